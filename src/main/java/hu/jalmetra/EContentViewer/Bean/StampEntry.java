/*
 * Mutable holder for one collected stamp: the object it was given for, its type, when it was
 * created and the race it belongs to, all set through setters.
 */
package hu.jalmetra.EContentViewer.Bean;

/** A stamp collected for an object (e.g. a sight found in a GPS hunt). */
public class StampEntry {
    /**
     * With no constructor, every field starts as null or 0 until its setter is called.
     */
    private String objectType;
    private int objectId;
    private String type;
    /**
     * Kept as the string it was given; nothing here parses it.
     */
    private String createdAt;
    private int raceId;

    public String getObjectType() {
        return objectType;
    }

    public void setObjectType(String objectType) {
        this.objectType = objectType;
    }

    public int getObjectId() {
        return objectId;
    }

    public void setObjectId(int objectId) {
        this.objectId = objectId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public int getRaceId() {
        return raceId;
    }

    public void setRaceId(int raceId) {
        this.raceId = raceId;
    }
}

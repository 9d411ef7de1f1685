/*
 * Holds one game station as Java-serializable data filled in through setters; only the id and the
 * task-to-level list can be read back here. setCoordinates turns android Pair points into plain
 * double arrays, so the whole object stays serializable, including its nested TaskToLevel entries
 * and its ImageGallery list.
 */
package hu.jalmetra.EContentViewer.Bean.Game;

import android.util.Pair;

import hu.jalmetra.EContentViewer.Bean.ImageGallery;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A station of a game: place, shape, QR code, gallery and the task it gives per level. */
public class GameItem implements Serializable {

    /**
     * Links a level id to the id of the task given on that level, together with that task's game
     * type; taskToLevels can hold any number of these.
     */
    public static class TaskToLevel implements Serializable {
        public int gameLevelId;
        public int gameTaskId;
        public int gameType;
    }

    private int id;
    private int gameId;
    private int order;
    private String name;
    private int typeId;
    private String shortDescription;
    private String longDescription;
    private String longDescriptionHTML;
    private double latitude;
    private double longitude;
    private int shapeType;
    private String qrCode;
    /** The shape's points as {first, second}; android.util.Pair is not Serializable. */
    private List<double[]> coordinates = new ArrayList<>();
    private String params;
    /**
     * Stays null until setGalleries runs, unlike coordinates and taskToLevels, which start as
     * empty lists.
     */
    private List<ImageGallery> galleries;
    /**
     * Starts empty, so getTaskToLevels returns a list even if no setter ran; setTaskToLevels
     * stores the caller's list as it is, null included.
     */
    private List<TaskToLevel> taskToLevels = new ArrayList<>();
    private boolean completed;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    public void setLongDescription(String longDescription) {
        this.longDescription = longDescription;
    }

    public void setLongDescriptionHTML(String longDescriptionHTML) {
        this.longDescriptionHTML = longDescriptionHTML;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setShapeType(int shapeType) {
        this.shapeType = shapeType;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public void setCoordinates(List<Pair<Double, Double>> pairs) {
        // A fresh list replaces the old one instead of clearing it, so earlier points are dropped;
        // an empty input leaves no points.
        coordinates = new ArrayList<>();
        // Each Pair's Double parts are unboxed into a two-element array, e.g. Pair(47.5, 19.04)
        // becomes {47.5, 19.04}; a null part or a null pairs list throws NullPointerException.
        for (Pair<Double, Double> pair : pairs)
            coordinates.add(new double[]{pair.first, pair.second});
    }

    public void setParams(String params) {
        this.params = params;
    }

    public void setGalleries(List<ImageGallery> galleries) {
        this.galleries = galleries;
    }

    public List<TaskToLevel> getTaskToLevels() {
        return taskToLevels;
    }

    public void setTaskToLevels(List<TaskToLevel> taskToLevels) {
        this.taskToLevels = taskToLevels;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }
}

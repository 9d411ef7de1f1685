/*
 * Keeps a latitude and longitude pair that belongs to a content; both values are set in the
 * constructor and only read afterwards.
 */
package hu.jalmetra.EContentViewer.db.Bean;

/** A position that belongs to a content. */
public class GpsCoordinates extends BeanBase {

    private double gpsLat;
    private double gpsLng;

    public GpsCoordinates(double gpsLat, double gpsLng) {
        this.gpsLat = gpsLat;
        this.gpsLng = gpsLng;
    }

    public double getGpsLat() {
        return gpsLat;
    }

    public double getGpsLng() {
        return gpsLng;
    }
}

/*
 * Compares two location fixes by age, accuracy and provider to choose which one to keep.
 */
package hu.jalmetra.EContentViewer.Util;

import android.location.Location;
import android.location.LocationManager;

/** Decides whether a new location fix is better than the current best one. */
public class LocationHelper {

    private static final long TWO_MINUTES = 2 * 60 * 1000;

    public LocationHelper(LocationManager locationManager) {
        // the comparison needs only the two fixes
    }

    public boolean isBetterLocation(Location location, Location currentBestLocation) {
        if (currentBestLocation == null) {
            return true;
        }
        // A fix more than two minutes newer always wins, and one more than two minutes older
        // always loses, whatever their accuracy.
        long timeDelta = location.getTime() - currentBestLocation.getTime();
        if (timeDelta > TWO_MINUTES) {
            return true;
        } else if (timeDelta < -TWO_MINUTES) {
            return false;
        }
        boolean isNewer = timeDelta > 0;
        // Accuracy is a radius in meters, so a smaller value is better. The cast truncates, e.g.
        // 20.7 against 20.0 gives 0, which counts as equal.
        int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
        boolean sameProvider = location.getProvider() == null
                ? currentBestLocation.getProvider() == null
                : location.getProvider().equals(currentBestLocation.getProvider());
        if (accuracyDelta < 0) {
            return true;
        } else if (isNewer && accuracyDelta <= 0) {
            return true;
        } else if (isNewer && accuracyDelta <= 200 && sameProvider) {
            return true;
        }
        return false;
    }
}

package hu.jalmetra.EContentViewer.Pages;

import android.location.Location;

/** A page that shows distances from the user's location. */
public interface LocationBased {

    /**
     * Gives the page the location its distances are measured from.
     */
    void setLocation(Location location);
}

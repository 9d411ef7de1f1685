package hu.jalmetra.EContentViewer.Pages;

/** The search page (not in this program); only its distance flag, which CPList resets, is kept. */
public class SearchPage {

    /**
     * Static and shared by the whole process; it is false at each launch.
     */
    public static boolean locationReady = false;
}

package hu.jalmetra.EContentViewer.Pages;

import hu.jalmetra.EContentViewer.db.Bean.Content;

import java.util.ArrayList;

/** A list page whose items are given to it instead of read from its children. */
public class CPDynamicList extends CPList {

    /**
     * Static, so every dynamic list page shares this one flag.
     */
    public static boolean locationReady = false;

    protected ArrayList<Content> listItems;

    public CPDynamicList(int id, String lang) {
        super(id, lang);
    }
}

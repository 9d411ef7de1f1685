package hu.jalmetra.EContentViewer.Pages;

/** The list item template of the event list. */
public class CPEventListItem extends ContentPage {

    /**
     * Adds nothing to ContentPage; its template renders as stored.
     */
    public CPEventListItem(int id, String lang) {
        super(id, lang);
    }
}

package hu.jalmetra.EContentViewer.Pages;

/** The list item template of the list pages. */
public class CPListItem extends ContentPage {

    /**
     * Adds nothing to ContentPage; its template renders as stored.
     */
    public CPListItem(int id, String lang) {
        super(id, lang);
    }
}

package hu.jalmetra.EContentViewer.Pages;

/** A plain content page (content type 1). */
public class CPContent extends ContentPage {

    /**
     * Renders exactly as ContentPage, with no overrides.
     */
    public CPContent(int id, String lang) {
        super(id, lang);
    }
}

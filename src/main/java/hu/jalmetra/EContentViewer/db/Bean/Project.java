package hu.jalmetra.EContentViewer.db.Bean;

/** A project of the app (a row of the projects table). */
public class Project extends BeanBase {

    private int id;
    private int help_page;
    private String rss_url;

    /**
     * All three values are fixed at construction. There are no setters, so a changed row needs a
     * new object.
     */
    public Project(int id, int help_page, String rss_url) {
        this.id = id;
        this.help_page = help_page;
        this.rss_url = rss_url;
    }

    public int getId() {
        return id;
    }

    public int getHelp_page() {
        return help_page;
    }

    /** The RSS feed address, relative to the server or absolute. */
    public String getRss_url() {
        return rss_url;
    }
}

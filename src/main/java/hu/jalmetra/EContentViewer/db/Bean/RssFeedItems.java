/*
 * Plain mutable holder for one RSS item: it is created empty and filled through its setters, each
 * of which stores the value as given with no check or conversion. Nothing ties the fields
 * together, so a caller must set projectId and lang itself to place the item in one project's feed
 * for one language.
 */
package hu.jalmetra.EContentViewer.db.Bean;

/** An item of a project's RSS feed (a row of the rss_feed_items table). */
public class RssFeedItems extends BeanBase {

    private String title;
    private String link;
    /**
     * Kept as a number rather than text; its unit is whatever the code calling setPubDate
     * supplies.
     */
    private long pubDate;
    private String description;
    private String organizer;
    private String imgPath;
    private int projectId;
    private String lang;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public long getPubDate() {
        return pubDate;
    }

    public void setPubDate(long pubDate) {
        this.pubDate = pubDate;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getOrganizer() {
        return organizer;
    }

    public void setOrganizer(String organizer) {
        this.organizer = organizer;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public int getProjectId() {
        return projectId;
    }

    public void setProjectId(int projectId) {
        this.projectId = projectId;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }
}

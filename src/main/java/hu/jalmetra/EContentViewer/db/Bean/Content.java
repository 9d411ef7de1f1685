/*
 * Holds one contents row: id, type, title, the body split into start and end parts, and the next
 * page and audio ids. Only the start part can be changed after construction.
 */
package hu.jalmetra.EContentViewer.db.Bean;

/** A page or list item in one language (a row of the contents table). */
public class Content extends BeanBase {

    private int id;
    /**
     * The type number that PageFactory maps to a page class, 1 to 9.
     */
    private int type;
    private String title;
    /**
     * ContentPage joins content_start and content_end, in that order, to make the page body.
     */
    private String content_start;
    private String content_end;
    private int nextPage;
    private int audioId;

    public Content(int id, int type, String title, String content_start, String content_end, int nextPage, int audioId) {
        this.id = id;
        this.type = type;
        this.title = title;
        this.content_start = content_start;
        this.content_end = content_end;
        this.nextPage = nextPage;
        this.audioId = audioId;
    }

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getContent_start() {
        return content_start;
    }

    public void setContent_start(String content_start) {
        this.content_start = content_start;
    }

    public String getContent_end() {
        return content_end;
    }

    public int getNextPage() {
        return nextPage;
    }

    public int getAudioId() {
        return audioId;
    }
}

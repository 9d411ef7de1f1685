package hu.jalmetra.EContentViewer.Pages;

import android.text.TextUtils;

import hu.jalmetra.EContentViewer.Enums;
import hu.jalmetra.EContentViewer.db.Bean.Content;
import hu.jalmetra.EContentViewer.db.DAO.ContentDAO;

/** A page rendered from a row of the contents table. */
public class ContentPage extends PageBase {

    private Content content;

    public ContentPage(int id, String lang) {
        super(id, lang);
    }

    /** The page's content, loaded on first use; null if there is no such content. */
    public Content getContent() {
        // The content is loaded lazily and cached. A null result is not cached, so each call
        // queries again until a row exists.
        if (content == null)
            content = ContentDAO.getInstance(getContext()).selectByPriKey(id, lang);
        return content;
    }

    @Override
    protected void renderTitle() {
        // Without content the title is empty. The title is HTML-encoded, while the body is
        // inserted as stored markup.
        setContentPart(Enums.PagePartName.ptnTitle, getContent() == null ? "" : TextUtils.htmlEncode(getContent().getTitle()));
    }

    @Override
    protected void renderBody() {
        setContentPart(Enums.PagePartName.ptnBody, getContent() == null ? "" : getContent().getContent_start() + getContent().getContent_end());
    }
}

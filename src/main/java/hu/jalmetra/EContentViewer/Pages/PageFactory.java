/*
 * Looks up a content row by id and language, reads its type and constructs the matching page
 * class. List pages get the ids or items they need from the DAOs. Types 1 to 9 are handled; any
 * other type raises ContentTypeNotSupportedException with the id and type in its message. The
 * about and event pages are built through their own methods, which a subclass can override.
 */
package hu.jalmetra.EContentViewer.Pages;

import android.content.Context;

import hu.jalmetra.EContentViewer.Exceptions;
import hu.jalmetra.EContentViewer.db.DAO.ContentDAO;
import hu.jalmetra.EContentViewer.db.DAO.ContentToContentDAO;
import hu.jalmetra.EContentViewer.db.DAO.EventInstanceDAO;
import hu.jalmetra.EContentViewer.db.DAO.GameDAO;
import hu.jalmetra.EContentViewer.db.DAO.OfferDAO;
import hu.jalmetra.EContentViewer.db.DAO.RssFeedItemsDAO;

/** Creates the page of a content by the content's type. */
public class PageFactory {

    /** The ordering the full lists start with (alphabetical). */
    static final int ORDER_ABC = -3;

    protected Context mCtx;

    public PageFactory(Context ctx) {
        mCtx = ctx;
    }

    public ContentPage createContentPage(int contentId, String lang) throws Exceptions.ContentTypeNotSupportedException {
        // The row is read here only for its type; the created page loads the content again through
        // its own getContent.
        int type = ContentDAO.getInstance(mCtx).selectByPriKey(contentId, lang).getType();
        switch (type) {
            case 1:
                return new CPContent(contentId, lang);
            case 2:
                return new CPList(contentId, lang);
            case 3:
                // An override of loadAboutPage must return a ContentPage, or this cast throws
                // ClassCastException.
                return (ContentPage) loadAboutPage(contentId, lang);
            case 4:
                // Event, offer and game lists get every id in the language and start in ORDER_ABC.
                // The RSS list instead gets the feed items themselves and no ordering.
                return new CPNativeEventList(contentId, lang, EventInstanceDAO.getInstance(mCtx).selectAllIds(lang), ORDER_ABC);
            case 5:
                return new CPOffers(contentId, lang, OfferDAO.getInstance(mCtx).selectAllIds(lang), ORDER_ABC);
            case 6:
                return new CPGameList(contentId, lang, GameDAO.getInstance(mCtx).selectAllIds(lang), ORDER_ABC);
            case 7:
                return new CPRssList(contentId, lang, RssFeedItemsDAO.getInstance(mCtx).selectAll(lang));
            case 8:
                return new CPListWithHighlightedItems(contentId, lang, true, true);
            case 9:
                // Type 9 gets the content's own children as its items, and contentId is passed a
                // second time as the last argument.
                return new MyCPDynamicList(contentId, lang, ContentToContentDAO.getInstance(mCtx).getChildren(contentId, lang), contentId);
            default:
                throw new Exceptions.ContentTypeNotSupportedException("Content " + contentId + " has the unsupported type " + type);
        }
    }

    public PageBase loadAboutPage(int contentId, String lang) {
        return new CPAbout(contentId, lang);
    }

    public PageBase loadEventPage(int eventInstanceId, int backtoMap, String lang) {
        return new CPNativeEvent(eventInstanceId, backtoMap, lang);
    }
}

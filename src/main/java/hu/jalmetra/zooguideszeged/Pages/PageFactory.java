package hu.jalmetra.zooguideszeged.Pages;

import android.content.Context;

import hu.jalmetra.EContentViewer.Exceptions;
import hu.jalmetra.EContentViewer.Pages.ContentPage;
import hu.jalmetra.EContentViewer.Pages.PageBase;
import hu.jalmetra.EContentViewer.db.DAO.ContentDAO;

/**
 * This project specific factory
 * creates custom pages from page types and ids
 *
 * @see PageBase
 */
public class PageFactory extends hu.jalmetra.EContentViewer.Pages.PageFactory {


    public PageFactory(Context appCtx) {
        super(appCtx);
    }

    @Override
    public PageBase loadAboutPage(int contentId, String gotoBackUrl) {
        return new CPAbout(contentId, gotoBackUrl);
    }

    @Override
    public PageBase loadEventPage(int eventId, int backtoMap, String gotoBackUrl) {
         return new CPNativeEvent(eventId, backtoMap, gotoBackUrl);
    }

    @Override
    public ContentPage createContentPage(int contentId, String gotoBackUrl) throws Exceptions.ContentTypeNotSupportedException {
        // Content type 1 gets the custom page; the content lookup runs first and throws on a
        // missing row, other types fall back to the base factory.
        return ContentDAO.getInstance(mCtx).selectByPriKey(contentId, gotoBackUrl).getType() == 1 ? new CPContent(contentId, gotoBackUrl) : super.createContentPage(contentId, gotoBackUrl);
    }

}

/*
 * Maps page requests to this app's page subclasses. About and event requests get CPAbout and
 * CPNativeEvent directly. Content requests first load the content row and pick CPContent for type
 * 1; any other type falls back to the inherited factory.
 */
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
    public PageBase loadAboutPage(int contentId, String lang) {
        return new CPAbout(contentId, lang);
    }

    @Override
    public PageBase loadEventPage(int eventInstanceId, int backtoMap, String lang) {
         return new CPNativeEvent(eventInstanceId, backtoMap, lang);
    }

    @Override
    public ContentPage createContentPage(int contentId, String lang) throws Exceptions.ContentTypeNotSupportedException {
        // A content row of type 1 yields CPContent; any other type goes to the inherited
        // createContentPage, which can throw ContentTypeNotSupportedException.
        return ContentDAO.getInstance(mCtx).selectByPriKey(contentId, lang).getType() == 1 ? new CPContent(contentId, lang) : super.createContentPage(contentId, lang);
    }

}

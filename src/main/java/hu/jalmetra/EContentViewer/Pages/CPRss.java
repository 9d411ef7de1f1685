/*
 * Shows one RSS feed item as a page. The constructor looks the item up by its link and publication
 * time, and renderBody fills the placeholders in the page's start HTML with the item's fields,
 * then appends the page's end HTML.
 */
package hu.jalmetra.EContentViewer.Pages;

import android.text.TextUtils;

import hu.jalmetra.EContentViewer.Enums;
import hu.jalmetra.EContentViewer.Util.DateUtil;
import hu.jalmetra.EContentViewer.Util.Toolkit;
import hu.jalmetra.EContentViewer.db.Bean.RssFeedItems;
import hu.jalmetra.EContentViewer.db.DAO.RssFeedItemsDAO;

public class CPRss extends CPContent {
	private RssFeedItems item;

	public CPRss(int id, String link, long pubDate, String lang) {
		super(id, lang);
		item = RssFeedItemsDAO.getInstance(this.context).selectByPk(link, pubDate);
	}
	
	@Override
	protected void renderBody() {
	    String body = "";
    	// With no content or an empty start HTML the body stays empty. Text fields go through
    	// TextUtils.htmlEncode so feed markup shows as plain text, and the link is used both as
    	// the href and as the visible text.
    	if (this.getContent() != null && !Toolkit.isNullOrEmpty(getContent().getContent_start()))
            body = getContent().getContent_start()
                    .replace("<!-- PH_TITLE_PH -->", TextUtils.htmlEncode(item.getTitle()))
                    .replace("<!-- PH_LINK_PH -->", "<a href=\"" + TextUtils.htmlEncode(item.getLink()) + "\" >" + TextUtils.htmlEncode(item.getLink()) + "</a>")
                    .replace("<!-- PH_DATE_PH -->", DateUtil.getInstance().formatDateAndTime(item.getPubDate()))
                    .replace("<!-- PH_DESCRIPTION_PH -->", TextUtils.htmlEncode(item.getDescription()))
                    .replace("<!-- PH_ORGANIZER_PH -->", TextUtils.htmlEncode(item.getOrganizer()))
                    + this.getContent().getContent_end();
	    
		this.setContentPart(Enums.PagePartName.ptnBody, body);
	}
}

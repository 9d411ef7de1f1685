/*
 * Renders a caller-supplied list of RSS feed items as one page: the page's start HTML, then one
 * filled-in list-item template per item, then the page's end HTML. Each item's li gets an inline
 * onclick that calls navigateRssContent with the item's link and publication time, the same pair
 * CPRss uses to look an item up, plus the full-content page id.
 */
package hu.jalmetra.EContentViewer.Pages;

import android.text.TextUtils;

import hu.jalmetra.EContentViewer.ApplicationContext;
import hu.jalmetra.EContentViewer.Enums;
import hu.jalmetra.EContentViewer.Util.DateUtil;
import hu.jalmetra.EContentViewer.db.Bean.RssFeedItems;

import java.util.List;

class CPRssList extends CPList {
    
	protected List<RssFeedItems> items;
	
	protected ContentPage listItem = null;
	
    protected int contentPageId = 0;
	
	public CPRssList(int id, String lang, List<RssFeedItems> items) {
		super(id, lang);
		this.items = items;
		
        this.listItem = new CPListItem(ApplicationContext.contentListItemPage, lang);
        this.contentPageId = ApplicationContext.contentFullPage;
	}
	
	@Override
	protected void renderBody() {
	    StringBuilder body = new StringBuilder();
	    
		if (this.getContent().getContent_start() != null)
            body.append(this.getContent().getContent_start());
		
        for (RssFeedItems r : items) {
            body.append(buildListItem(r));
        }
        
		if (this.getContent().getContent_end() != null)
		    body.append(this.getContent().getContent_end());
		
		this.setContentPart(Enums.PagePartName.ptnBody, body.toString());
	}
	
	protected String buildListItem(RssFeedItems item) {
		if (item == null)
			return "";
		
        String listItemStart = "";

        // If there is no usable template, listItemStart is empty and the item renders as nothing.
        if (this.listItem != null && this.listItem.getId() != 0 && this.listItem.getContent().getContent_start() != null)
            listItemStart = this.listItem.getContent().getContent_start();
        
        // Only a bare "<li>" is matched. For link a'b, pubDate 42 and contentPageId 5 the tag
        // becomes <li onclick="navigateRssContent('a\'b', 42, 5)">. A null link is written as the
        // text null through %s.
        String content_start = listItemStart.replace("<li>", String.format("<li onclick=\"navigateRssContent('%s', %d, %d)\">", escapeJsString(item.getLink()), item.getPubDate(), this.contentPageId));
        content_start = content_start.replace("<!-- PH_TITLE_PH -->", TextUtils.htmlEncode(item.getTitle()));
        content_start = content_start.replace("<!-- PH_LINK_PH -->", TextUtils.htmlEncode(item.getLink()));
        content_start = content_start.replace("<!-- PH_DATE_PH -->", DateUtil.getInstance().formatDateAndTime(item.getPubDate()));
        content_start = content_start.replace("<!-- PH_DESCRIPTION_PH -->", TextUtils.htmlEncode(item.getDescription()));
        content_start = content_start.replace("<!-- PH_ORGANIZER_PH -->", TextUtils.htmlEncode(item.getOrganizer()));
        
        return content_start;
	}

	// egyszeres idezojeles JS stringbe, dupla idezojeles HTML attributumon belul
	private static String escapeJsString(String value) {
		if (value == null)
			return null;
		// JavaScript escaping runs first, with backslashes handled before anything else so the
		// backslashes added later are not doubled. Then & is escaped before " so that &quot; is
		// not escaped again. For example, x"y is stored as x&quot;y in the HTML and the browser
		// decodes it back to x"y for the script.
		return value.replace("\\", "\\\\").replace("'", "\\'").replace("\r", "\\r").replace("\n", "\\n")
				.replace("&", "&amp;").replace("\"", "&quot;");
	}
}

package hu.jalmetra.EContentViewer.Pages;

import android.text.Html;
import android.text.TextUtils;

import hu.jalmetra.EContentViewer.ApplicationContext;
import hu.jalmetra.EContentViewer.Bean.EventParams;
import hu.jalmetra.EContentViewer.Enums;

/** The event page: the event page template (project param event_page) filled by buildEventHtml. */
public class CPNativeEvent extends ContentPage {

    public CPNativeEvent(int eventInstanceId, int backtoMap, String lang) {
        // The page's content is always the configured event page, whatever event is shown.
        super(ApplicationContext.getEventPage(), lang);
    }

    @Override
    protected void renderBody() {
        // Only content_start goes through buildEventHtml; content_end is appended as stored.
        // Without content the body is empty.
        setContentPart(Enums.PagePartName.ptnBody, getContent() == null ? ""
                : buildEventHtml(getContent().getContent_start()) + getContent().getContent_end());
    }

    /** Fills the event's data into the template; the base leaves it as it is. */
    protected String buildEventHtml(String html) {
        return html;
    }

    /** Puts the event's long description, as plain text (its markup dropped), in place of <!-- PH_DESCRIPTION_PH -->. */
    protected String renderDescription(EventParams ep, String html) {
        String description = ep.getLongDescription();
        // A null description empties the placeholder. Markup is stripped before encoding, e.g.
        // "<b>A & B</b>" becomes "A &amp; B".
        return html.replace("<!-- PH_DESCRIPTION_PH -->", description == null ? "" : TextUtils.htmlEncode(Html.fromHtml(description).toString().trim()));
    }
}

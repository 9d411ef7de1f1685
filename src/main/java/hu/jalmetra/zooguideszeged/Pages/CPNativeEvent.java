/*
 * Fills an event page template with live data for one event instance. The constructor loads the
 * instance by id. buildEventHtml then reads the instance's event, its params row, categories, all
 * instances of the event, images and parent and child links from the DAOs, and substitutes each
 * into an HTML-comment placeholder of the raw template. Date text comes from three formatters
 * created once per page. Placeholders whose data is absent are mostly left in place as HTML
 * comments, which a browser does not render, but the children, video, phone and email placeholders
 * are replaced with an empty string instead, as is the parent placeholder when there is no parent.
 */
package hu.jalmetra.zooguideszeged.Pages;

import hu.jalmetra.EContentViewer.ApplicationContext;
import hu.jalmetra.EContentViewer.Bean.EventCategory;
import hu.jalmetra.EContentViewer.Bean.EventParams;
import hu.jalmetra.EContentViewer.Util.Toolkit;
import hu.jalmetra.EContentViewer.db.Bean.Event;
import hu.jalmetra.EContentViewer.db.Bean.EventInstance;
import hu.jalmetra.EContentViewer.db.DAO.EventCategoryDAO;
import hu.jalmetra.EContentViewer.db.DAO.EventDAO;
import hu.jalmetra.EContentViewer.db.DAO.EventImageDAO;
import hu.jalmetra.EContentViewer.db.DAO.EventInstanceDAO;
import hu.jalmetra.EContentViewer.db.DAO.EventParamsDAO;
import hu.jalmetra.zooguideszeged.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Specialization of native event page
 * This class "fills" the event template html
 * with all the necessary live data.
 *

 * @see PageBase
 */

public class CPNativeEvent extends hu.jalmetra.EContentViewer.Pages.CPNativeEvent {

    public static final String KEDVENC_OFF = "kedvencek-gomb";
    public static final String KEDVENC_ON = "kedvencek-gomb_aktiv";

    //If a textual description of an event should be used as html
    //or simple textview
    protected boolean useLongDescriptionHtml = false;

    /**
     * Instance being shown, loaded once by the constructor; when no row matches the id it stays
     * null and buildEventHtml returns an empty string.
     */
    private EventInstance eventInstance;

    /**
     * The formatters use the default locale and time zone: sdf gives the date alone, sdfWithHour
     * the date followed by hours and minutes, and sdfTime only the 24-hour time, such as 09:30.
     */
    private SimpleDateFormat sdf;
    private SimpleDateFormat sdfWithHour;
    private SimpleDateFormat sdfTime;

    /**
     * backtoMap and lang go to the superclass unchanged; the inherited lang is later used for the
     * event, parent and instance lookups.
     */
    public CPNativeEvent(int eventInstanceId, int backtoMap, String lang) {
        super(eventInstanceId, backtoMap, lang);
        eventInstance = EventInstanceDAO.getInstance(context).getEventInstanceById(eventInstanceId);
        sdf = new SimpleDateFormat("yyyy. MM. dd.");
        sdfWithHour = new SimpleDateFormat("yyyy. MM. dd. HH:mm");
        sdfTime = new SimpleDateFormat("HH:mm");
    }


        /**
         * Returns rawHtml with its placeholders filled, or an empty string when the instance or
         * its params row is missing; rawHtml itself is unchanged because each String.replace
         * returns a new string.
         */
        @Override
        protected String buildEventHtml(String rawHtml) {
            String formattedHtml = "";
            if(eventInstance!=null) {
                // The instance stores its event id as a string, so it is parsed here, and a
                // non-numeric value throws NumberFormatException. The event becomes the selected
                // event in ApplicationContext before the params check, so it is set even when an
                // empty string is returned.
                Event event = EventDAO.getInstance(context).selectByPriKey(Integer.parseInt(eventInstance.getEventId()), lang);
                ApplicationContext.setSelectedEvent(event);
                // An event with no params row gives an empty string, as a missing instance does.
                EventParams eventParams = EventParamsDAO.getInstance(context).selectByEventId(event.getEventId());
                if (eventParams == null)
                    return formattedHtml;

                Date start = new Date(eventInstance.getStart());
                Date end = new Date(eventInstance.getEnd());

                Calendar startCal = Calendar.getInstance();
                Calendar endCal = Calendar.getInstance();
                startCal.setTime(start);
                endCal.setTime(end);
                // Compares calendar fields in the default time zone, so 09:00 and 23:00 on one day
                // count as the same day, while an instance running past midnight takes the
                // multi-day branch.
                boolean isSame = startCal.get(Calendar.YEAR) == endCal.get(Calendar.YEAR) &&
                        startCal.get(Calendar.MONTH) == endCal.get(Calendar.MONTH) &&
                        startCal.get(Calendar.DAY_OF_MONTH) == endCal.get(Calendar.DAY_OF_MONTH);

                // Indefinite events take precedence over the same-day check and show only the
                // start date followed by the localized indefinite label; the end placeholder is
                // not touched in this branch or the next.
                if (eventParams.isIndefinite()) {
                    formattedHtml = rawHtml.replace("<!-- PH_EVENT_START_PH -->", sdf.format(start) + " - " + getContext().getString(R.string.event_indefinite));
                } else if (isSame) {
                    // The ternary covers the whole right side: all-day events get just the date;
                    // otherwise a start of 10:00 and an end of 12:30 give the date and 10:00, then
                    // " - 12:30".
                    formattedHtml = rawHtml.replace("<!-- PH_EVENT_START_PH -->", eventParams.isAllDay() ? sdf.format(start) : sdfWithHour.format(start) + " - " + sdfTime.format(end));

                } else {
                    // Multi-day events fill separate start and end blocks; the time sub-div is
                    // added to each only when the event is not all-day.
                    String beginBlock;
                    String endBlock;
                    if (eventParams.isAllDay()) {
                        beginBlock = "<div class=\"begin\"><div>" + sdf.format(start) + "</div></div>";
                        endBlock = "<div class=\"end\"><div>" + sdf.format(end) + "</div></div>";
                    } else {
                        beginBlock = "<div class=\"begin\"><div>" + sdf.format(start) + "</div><div class=\"time\">" + sdfTime.format(start) + "</div></div>";
                        endBlock = "<div class=\"end\"><div>" + sdf.format(end) + "</div><div class=\"time\">" + sdfTime.format(end) + "</div></div>";
                    }
                    formattedHtml = rawHtml.replace("<!-- PH_EVENT_START_PH -->", beginBlock).replace("<!-- PH_EVENT_END_PH -->", endBlock);
                }

                formattedHtml = formattedHtml.replace("<!-- PH_TITLE_PH -->", event.getTitle());
                // The city is inserted with a leading space.
                formattedHtml = formattedHtml.replace("<!-- PH_LOCATION_PH -->",String.format(" %s", eventParams.getCity()));

                // Only the first category name is shown; with no categories the placeholder
                // remains as an HTML comment.
                List<EventCategory> categories = EventCategoryDAO.getInstance(getContext()).selectCategoriesToEvent(event.getEventId());
                if(categories!=null && !categories.isEmpty()){
                    formattedHtml = formattedHtml.replace("<!-- PH_CATEGORY_PH -->", categories.get(0).getName());
                }

                List<EventInstance> instances = EventInstanceDAO.getInstance(getContext()).selectByEventID(event.getEventId(), lang);
                // The recurrence list appears only when the event has more than one instance. Each
                // row is start date and time, a dash, the end date unless it equals the start
                // date, then the end time; a same-day 10:00 to 12:00 instance yields the date,
                // "10:00 -  12:00", with a double space where the end date was dropped.
                if(instances!=null && instances.size()>1){
                    StringBuilder value = new StringBuilder();
                    for(int i=0;i< instances.size();i++){
                        EventInstance instance = instances.get(i);
                        String instStart= sdf.format(new Date(instance.getStart()));
                        String instStartT= sdfTime.format(new Date(instance.getStart()));
                        String instEnd= sdf.format(new Date(instance.getEnd()));
                        String instEndT= sdfTime.format(new Date(instance.getEnd()));
                        value.append(instStart).append(" ").append(instStartT).append(" - ").append(instStart.equals(instEnd) ? "":instEnd).append(" ").append(instEndT).append("<br>");
                    }
                    // Wraps all rows in one breakable content div before substitution.
                    value = new StringBuilder("<div class=\"breakable content\">" + value + "</div>");
                    formattedHtml = formattedHtml.replace("<!-- PH_LIST_RECURRANCES_PH -->", value.toString());
                }
                // Description handling is inherited; it receives the params and the partly filled
                // html, and its return value replaces formattedHtml.
                formattedHtml = renderDescription(eventParams,formattedHtml);

                List<?> eventImages = EventImageDAO.getInstance(getContext()).selectImagesOfEvent(event.getEventId());
                // With at least one image the gallery button calls linkNative with show_gallery;
                // otherwise a disabled anchor with the same icon and label divs is inserted.
                String value = (eventImages!=null && !eventImages.isEmpty()) ? "<a onClick=\"linkNative('show_gallery')\"><div class=\"icon\"></div><div class=\"label\"></div></a>"
                    : "<a  class=\"disabled \"href=\"\"><div class=\"icon\"></div><div class=\"label\"></div></a>";
                formattedHtml = formattedHtml.replace("<!-- PH_BUTTONS_IMAGES_PH -->", value);

                // The directions button is inserted for every event and passes an empty argument
                // to linkNavigation.
                value ="<div class=\"round directions button\"><a onClick=\"linkNavigation('')\"><div class=\"icon\"></div><div class=\"label\"></div></a></div>";
                formattedHtml = formattedHtml.replace("<!-- PH_BUTTONS_DIRECTIONS_PH -->", value);

                // Joins city and address with a comma and a space.
                formattedHtml = formattedHtml.replace("<!-- PH_CONTACT_ADDRESS_PH -->", eventParams.getCity()+", "+eventParams.getAddress());

                List<String> phones = eventParams.getPhones();
                value = "";
                // Each phone becomes a tel: list item; with no phones the empty value clears the
                // placeholder. The email block below follows the same pattern with mailto: links.
                if(!phones.isEmpty()){
                    for(String phone:phones){
                        value+="<li class=\"item phonenumber\"><div class=\"icon\"></div><div class=\"content\"><a href=\"tel:"+phone+"\">"+phone+"</a></div></li>";
                    }
                }
                formattedHtml = formattedHtml.replace("<!-- PH_CONTACT_PHONE_PH -->", value);

                List<String> emails = eventParams.getEmails();
                value = "";
                if(!emails.isEmpty()){
                    for(String email:emails){
                        value+="<li class=\"item email\"><div class=\"icon\"></div><div class=\"content\"><a href=\"mailto:"+email+"\">"+email+"</a></div></li>";
                    }
                }
                formattedHtml = formattedHtml.replace("<!-- PH_CONTACT_EMAIL_PH -->", value);

                // The web, social link and ticket placeholders are replaced only when their URL is
                // non-empty; otherwise they remain as HTML comments.
                if (!Toolkit.isNullOrEmpty(eventParams.getHomepageUrl())) {
                    value = "<li class=\"item web\"><div class=\"icon\"></div><div class=\"content\"><a href=\""+eventParams.getHomepageUrl()+"\">"+eventParams.getHomepageUrl()+"</a></div></li>";
                    formattedHtml = formattedHtml.replace("<!-- PH_CONTACT_WEB_PH -->", value);
                }

                // A parent id of 0 means no parent and clears the placeholder; a nonzero id whose
                // event cannot be loaded leaves it untouched.
                if (eventParams.getParentId() == 0) {
                    formattedHtml = formattedHtml.replace("<!-- PH_PARENT_PH -->", "");
                } else {
                    Event parentEvent = EventDAO.getInstance(context).selectByPriKey(eventParams.getParentId(), lang);
                    if (parentEvent != null) {
                        formattedHtml = formattedHtml.replace("<!-- PH_PARENT_PH -->", parentEvent.getTitle());
                    }
                }

                List<EventInstance> children = EventInstanceDAO.getInstance(getContext()).selectEventInstancesByParentId(event.getEventId());
                // When any instance lists this event as its parent, the children placeholder shows
                // this event's own title rather than the children's.
                if (children.isEmpty()) {
                    formattedHtml = formattedHtml.replace("<!-- PH_CHILDREN_PH -->", "");
                } else {
                    formattedHtml = formattedHtml.replace("<!-- PH_CHILDREN_PH -->", event.getTitle());
                }

                if (!Toolkit.isNullOrEmpty(eventParams.getFacebookUrl())) {
                    value = "<div class=\"facebook simple white text block\"><a href=\""+eventParams.getFacebookUrl()+"\"><div class=\"icon\"></div><div class=\"content\"><div class=\"plain text action button\"></div></div></a></div>";
                    formattedHtml = formattedHtml.replace("<!-- PH_BLOCK_FACEBOOK_PH -->", value);
                }

                if(!Toolkit.isNullOrEmpty(eventParams.getFacebookEventUrl())){
                    value = "<div class=\"facebook-event simple white text block\"><a href=\""+eventParams.getFacebookEventUrl()+"\"><div class=\"icon\"></div><div class=\"content\"><div class=\"plain text action button\"></div></div></a></div>";
                    formattedHtml = formattedHtml.replace("<!-- PH_BLOCK_FACEBOOK-EVENT_PH -->", value);
                }

                if (!Toolkit.isNullOrEmpty(eventParams.getInstagramUrl())) {
                    value = "<div class=\"instagram simple white text block\"><a href=\""+eventParams.getInstagramUrl()+"\"><div class=\"icon\"></div><div class=\"content\"><div class=\"plain text action button\"></div></div></a></div>";
                    formattedHtml = formattedHtml.replace("<!-- PH_BLOCK_INSTAGRAM_PH -->", value);
                }

                StringBuilder builder = new StringBuilder();
                boolean hasYoutubeUrl=false;
                // Only the first video URL is used. Unlike the neighbouring link blocks, this
                // placeholder is replaced in both cases, with the block or with an empty string.
                if (eventParams.getYoutubeUrls() != null && !eventParams.getYoutubeUrls().isEmpty()) {
                    builder.append(eventParams.getYoutubeUrls().get(0));
                    hasYoutubeUrl = true;
                }

                value = "<div class=\"youtube simple white text block\"><a href=\""+builder.toString()+"\"><div class=\"icon\"></div><div class=\"content\"><div class=\"plain text action button\"></div></div></a></div>";
                formattedHtml = formattedHtml.replace("<!-- PH_BLOCK_YOUTUBE_PH -->", hasYoutubeUrl ? value: "");


                if (!Toolkit.isNullOrEmpty(eventParams.getTicketUrl())) {
                    value = "<div class=\"ticket simple white text block\"><a href=\""+eventParams.getTicketUrl()+"\"><div class=\"icon\"></div><div class=\"content\"><div class=\"plain text action button\"></div></div></a></div>";
                    formattedHtml = formattedHtml.replace("<!-- PH_BLOCK_TICKET_PH -->", value);
                }

            }

            // Still empty here when eventInstance was null, since every substitution sits inside
            // the null check.
            return formattedHtml;
        }
}

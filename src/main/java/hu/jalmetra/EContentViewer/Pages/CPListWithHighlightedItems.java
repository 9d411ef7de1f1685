/*
 * Renders a list page whose body gets cards for highlighted events and offers. renderBody lets the
 * parent class render first, then takes the body part, swaps a card-type-specific placeholder for
 * event cards and a fixed placeholder for offer cards, and stores the body back. Events and offers
 * come from DAOs in the page's language; each event card also pulls the event's instances and its
 * params JSON, whose title overrides the event's own. Every card links to navigateEventContent or
 * navigateOfferContent with an id and a target page from ApplicationContext, and shows a PNG named
 * after the id.
 */
package hu.jalmetra.EContentViewer.Pages;

import android.text.TextUtils;
import android.util.Log;

import hu.jalmetra.EContentViewer.ApplicationContext;
import hu.jalmetra.EContentViewer.Bean.EventParams;
import hu.jalmetra.EContentViewer.Bean.Offer;
import hu.jalmetra.EContentViewer.Enums;
import hu.jalmetra.EContentViewer.db.Bean.Event;
import hu.jalmetra.EContentViewer.db.Bean.EventInstance;
import hu.jalmetra.EContentViewer.db.DAO.EventDAO;
import hu.jalmetra.EContentViewer.db.DAO.EventInstanceDAO;
import hu.jalmetra.EContentViewer.db.DAO.EventParamsDAO;
import hu.jalmetra.EContentViewer.db.DAO.OfferDAO;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CPListWithHighlightedItems extends CPList {

    /**
     * TAG
     */
    private static final String TAG = "CPListWithHighlEvents";

    /**
     * Esemény szelektálási technikák
     */
    private static final String HIGHTLIGHTED_EVENT_SELECTION_MODE_PARAMS = "params";
    private static final String HIGHTLIGHTED_EVENT_SELECTION_MODE_CATEGORY = "category";

    /**
     * Esemény dobozok típusai (kártya nézet típusok)
     */
    private static final String EVENT_CARD_TYPE_LARGE = "large-card";
    private static final String EVENT_CARD_TYPE_SMALL = "small-card";

    public static boolean locationReady;

    /**
     * Mutassunk-e eseményeket
     */
    private boolean showEvents = false;

    /**
     * Mutassunk-e ajánlatokat
     */
    private boolean showOffers = false;

    /**
     * The two flags are set only here and are read by renderBody to decide which placeholders get
     * filled; with both false the body is stored back unchanged.
     */
    public CPListWithHighlightedItems(int id, String lang, boolean showEvents, boolean showOffers) {
        super(id, lang);
        this.showEvents = showEvents;
        this.showOffers = showOffers;
    }

    /**
     * Escapes HTML special characters so names and titles can be placed inside markup; a null
     * input stays null rather than becoming an empty string.
     */
    private static String htmlText(String s) {
        return s == null ? null : TextUtils.htmlEncode(s);
    }

    @Override
    protected void renderBody() {
        // The parent renders first, so the body part already holds the template with the
        // placeholders that the steps below replace.
        super.renderBody();

        // Esemény dobozok
        String placeholder = null;
        String cards = null;
        String body = getContentPart(Enums.PagePartName.ptnBody);

        if (showEvents) {
            List<Event> events = getEvents();

            if (events != null) {
                // The configured card type picks both the markup and the placeholder it replaces:
                // large-card fills the image gallery placeholder with one gallery block, and
                // small-card fills the highlighted event placeholder with a grid of mini cards.
                switch (ApplicationContext.EVENT_CARD_TYPE) {
                    case EVENT_CARD_TYPE_LARGE:
                        placeholder = "<!-- PH_IMAGE_GALLERY_PH -->";
                        cards = buildLargeCard(events);
                        break;

                    case EVENT_CARD_TYPE_SMALL:
                        placeholder = "<!-- PH_KIEMELT_ESEMENY_KARTYAK_PH -->";
                        cards = buildSmallCards(events);
                        break;

                    // For any other card type both strings are empty, and replacing an empty
                    // target with an empty string leaves the body as it was.
                    default:
                        placeholder = "";
                        cards = "";
                        break;
                }

                if (body != null) {
                    body = body.replace(placeholder, cards);
                }
            }
        }

        if (showOffers){
            List<Offer> offers = getOffers();
            // Offers are inserted independently of events, into their own placeholder; a null
            // offer list or a null body leaves the body untouched.
            placeholder = "<!-- PH_KIEMELT_AJANLAT_KARTYAK_PH -->";

            if (offers != null && body != null)
                body = body.replace(placeholder,buildOfferCards(offers));
        }


        // The body is written back even when no placeholder was filled, so a null body part is
        // passed on as null.
        setContentPart(Enums.PagePartName.ptnBody, body, false);
    }

    /**
     * Kiemelet események lekérdezése
     * @return eventek listája vagy null
     */
    protected List<Event> getEvents(){
        // Stays null when the selection mode matches neither known value, and renderBody then
        // skips the event cards.
        List<Event> results = null;

        // The mode decides whether highlighting comes from the events' params or from their
        // category; both queries use the page language.
        switch (ApplicationContext.HIGHLIGHED_SELECTION_MODE){
            case HIGHTLIGHTED_EVENT_SELECTION_MODE_PARAMS:
                results = EventDAO.getInstance(getContext()).selectParamsHighlightedEvents(lang);
                break;

            case HIGHTLIGHTED_EVENT_SELECTION_MODE_CATEGORY:
                results = EventDAO.getInstance(getContext()).selectCategoryHighlightedEvents(lang);
                break;
        }

        return results;
    }

    /**
     * Kiemelet ajánlatok lekérdezése
     * @return ajánlatok listája vagy null
     */
    protected List<Offer> getOffers(){
        // Highlighted offers are selected by category whatever the event selection mode is.
        return OfferDAO.getInstance(getContext()).selectCategoryHighlightedOffers(lang);
    }

    /**
     * Builds one mini card per event inside a single cards container, in the order of the list;
     * each card links to the first instance returned for the event and shows the earliest instance
     * start as its date.
     */
    protected String buildSmallCards(List<Event> events){
        StringBuilder sb = new StringBuilder();

        sb.append("<div class=\"cards\">");

        // Dates appear as year, month and day separated by dots, in the device's default time
        // zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy. MM. dd.");

        // An event with a null or empty instance list fails on instances.get(0) below, and that
        // ends the whole render. With no instances at all, minStart stays at Long.MAX_VALUE and is
        // formatted as a date.
        for (Event e: events){
            List<EventInstance> instances = EventInstanceDAO.getInstance(getContext()).selectByEventID(e.getEventId(), lang);
            EventParams ep = EventParamsDAO.getInstance(getContext()).selectByEventId(e.getEventId());
            // Start times are folded to their minimum so the card shows when the event first
            // begins; the end is folded to a maximum the same way.
            long minStart = Long.MAX_VALUE;
            long maxEnd = Long.MIN_VALUE;

            if (instances != null) {
                for (EventInstance ei : instances) {
                    minStart = Math.min(minStart, ei.getStart());
                    maxEnd = Math.max(maxEnd, ei.getEnd());
                }
            }

            String title = e.getTitle();

            // The title from the params JSON overrides the event's own title. If there are no
            // params, or they are not valid JSON or have no "title", the event title is kept.
            if (ep != null) {
                try{
                    JSONObject jsonObject = new JSONObject(ep.getParams());
                    title = jsonObject.getString("title");
                }catch (JSONException ex){
                    Log.d(TAG, "", ex);
                }
            }

            // The image is expected as a PNG named by the event id in the event images directory;
            // the path goes into the src attribute as it is.
            String eventImagePath = ApplicationContext.getEventImagesDir() + File.separator + e.getEventId() + ".png";

            sb
                    .append(String.format("<a onClick=\"navigateEventContent(%d, %d)\">", instances.get(0).getEventInstanceId(), ApplicationContext.getEventPage()))
                    .append("<div class=\"mini card\">")
                    .append("<div class=\"image\">")
                    .append("<img src=\"")
                    .append(eventImagePath)
                    .append("\"/>")
                    .append("</div>")
                    .append("<div class=\"content\">")
                    .append("<h1>")
                    .append(htmlText(title))
                    .append("</h1>")
                    .append("<h2 class=\"date\">")
                    .append(sdf.format(new Date(minStart)))
                    .append("</h2>")
                    .append("</div>")
                    .append("</div>")
                    .append("</a>");
        }

        sb.append("</div>");

        return sb.toString();
    }

    /**
     * Builds one gallery block with one item per event; titles and the linked instance are found
     * the same way as for the small cards, but no date is shown.
     */
    protected String buildLargeCard(List<Event> events){
        StringBuilder sb = new StringBuilder();

        // The opening block carries a fixed id and a progress pill group that come before all
        // items; the closing div after the loop ends it.
        sb.append("<div class=\"white image gallery block\" id=\"kiemelt-program\">")
                .append("<div class=\"pills group\">")
                .append("<div class=\"pill fixed progress\"></div>")
                .append("</div>");

        for (Event e: events){
            List<EventInstance> instances = EventInstanceDAO.getInstance(getContext()).selectByEventID(e.getEventId(), lang);
            EventParams ep = EventParamsDAO.getInstance(getContext()).selectByEventId(e.getEventId());
            long minStart = Long.MAX_VALUE;
            long maxEnd = Long.MIN_VALUE;

            if (instances != null) {
                for (EventInstance ei : instances) {
                    minStart = Math.min(minStart, ei.getStart());
                    maxEnd = Math.max(maxEnd, ei.getEnd());
                }
            }

            String title = e.getTitle();

            if (ep != null) {
                try{
                    JSONObject jsonObject = new JSONObject(ep.getParams());
                    title = jsonObject.getString("title");
                }catch (JSONException ex){
                    Log.d(TAG, "", ex);
                }
            }

            String eventImagePath = ApplicationContext.getEventImagesDir() + File.separator + e.getEventId() + ".png";

            // Each item links from its image to the first instance of the event on the event page;
            // the title is escaped before insertion.
            sb
                    .append(String.format("<div class=\"item\"><a onclick=\"navigateEventContent(%d, %d)\" class=\"image\">", instances.get(0).getEventInstanceId(), ApplicationContext.getEventPage()))
                    .append("<img src=\"")
                    .append(eventImagePath)
                    .append("\" />")
                    .append("</a>")
                    .append("<div class=\"header\">")
                    .append("<h1 class=\"title\">")
                    .append(htmlText(title))
                    .append("</h1>")
                    .append("</div></div>")
            ;
        }

        sb.append("</div>");

        return sb.toString();
    }

    /**
     * Builds one prize card per offer inside a cards container; unlike the event cards it needs no
     * further lookups, since the id, name and short description all come from the offer itself.
     */
    protected String buildOfferCards(List<Offer> offers){
        StringBuilder sb = new StringBuilder();

        sb.append("<div class=\"cards\">");

        for (Offer o : offers){

            // The click handler gets the offer id and the offer page id; the icon path is the
            // offer images directory, a separator, the id and .png, so an offer with id 12 shows
            // 12.png.
            sb.append(String.format("<a onclick=\"navigateOfferContent(%d, %d)\">", o.getId(), ApplicationContext.getOfferPage()))
                    .append("<div class=\"fluid prize card\">")
                    .append("<div class=\"image-ikon\">")
                    .append("<img src=\"")
                    .append(ApplicationContext.getOfferImagesDir())
                    .append(File.separator)
                    .append(o.getId())
                    .append(".png")
                    .append("\"/>")
                    .append("</div>")
                    .append("<div class=\"content\">")
                    .append("<h1 class=\"title\">")
                    .append(htmlText(o.getName()))
                    .append("</h1>")
                    .append("<div class=\"blank quarter divider\"></div>")
                    .append("<div class=\"description\"><span>")
                    .append(htmlText(o.getShortDescription()))
                    .append("</span></div>")
                    .append("</div>")
                    .append("</div>")
                    .append("</a>");
        }

        sb.append("</div>");

        return sb.toString();
    }
}

/*
 * Renders a list of event instances as HTML list items, given a list of instance ids and an
 * ordering. The filtered constructor loads each instance, the item template page, the date formats
 * and the saved item lists; renderBody writes the template start with the active ordering button
 * marked, then one item per instance from buildListItem, then the template end. Each item gets its
 * title, place, address, description, a date range, an optional distance and its favourite state
 * from the saved lists. renderDeviceReadyScript adds a click handler that reports favourite
 * toggles to the native plugin, using the event_id attribute set on each item.
 */
package hu.jalmetra.EContentViewer.Pages;

import android.location.Location;
import android.text.TextUtils;
import android.util.Pair;

import hu.jalmetra.EContentViewer.ApplicationContext;
import hu.jalmetra.EContentViewer.Bean.EventParams;
import hu.jalmetra.EContentViewer.Bean.ItemList;
import hu.jalmetra.EContentViewer.Enums;
import hu.jalmetra.EContentViewer.Prefs;
import hu.jalmetra.EContentViewer.R;
import hu.jalmetra.EContentViewer.Util.MyLocation;
import hu.jalmetra.EContentViewer.db.Bean.Event;
import hu.jalmetra.EContentViewer.db.Bean.EventInstance;
import hu.jalmetra.EContentViewer.db.DAO.ContentToContentDAO;
import hu.jalmetra.EContentViewer.db.DAO.EventDAO;
import hu.jalmetra.EContentViewer.db.DAO.EventInstanceDAO;
import hu.jalmetra.EContentViewer.db.DAO.EventParamsDAO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/*
  Native HTML-alapú események listát megjelenítő oldalt megtestesítő osztály
 */
public class CPNativeEventList extends CPList implements LocationBased {

    // Eseménylista típus azonosítója
    private final static int FILTERED_EVENTS = 123;

    // Kedvenc gombok CSS címkéi
    public static final String KEDVENC_ON = "kedvencek-gomb_aktiv";
    public static final String KEDVENC_OFF = "kedvencek-gomb";

    /**
     * Instances in the order of the ids given to the filtered constructor; a null entry is
     * rendered as an empty string.
     */
    private ArrayList<EventInstance> events;
    protected ContentPage mEventListItemPage = null;
    protected int contentPageId;
    protected long mActiveDay = 0;
    /**
     * Stays -1 unless the filtered constructor sets FILTERED_EVENTS; renderDeviceReadyScript
     * passes it to the plugin.
     */
    protected int mListType = -1;
    private List<ItemList> lists;
    /**
     * Ordering id chosen by the caller; renderBody compares it with the default and base orderings
     * to mark the active sort button.
     */
    private int ordering;
    private Location location;
    private SimpleDateFormat sdf;
    private SimpleDateFormat sdfWithHour;
    private SimpleDateFormat sdfHour;

    public CPNativeEventList(int id, String lang) {
        super(id, lang);
    }

    /**
     * Szűrt események listát kér le
     */
    public CPNativeEventList(int id, String lang, List<Integer> instanceIds, int orderBy) {
        this(id, lang);
        ordering = orderBy;

        // Instances are fetched one by one, so the list keeps the order of instanceIds, duplicates
        // included.
        EventInstanceDAO eidao = EventInstanceDAO.getInstance(context);
        events = new ArrayList<EventInstance>();

        for (Integer instanceId : instanceIds) {
            events.add(eidao.getEventInstanceById(instanceId));
        }

        // Szűrt eseménylista típus
        mListType = FILTERED_EVENTS;
        // Each item is built from this item page's template, and item clicks open the full content
        // page.
        mEventListItemPage = new CPEventListItem(ApplicationContext.contentListItemPage, lang);
        contentPageId = ApplicationContext.contentFullPage;

        sdf = new SimpleDateFormat("yyyy. MM. dd.");
        sdfWithHour = new SimpleDateFormat("yyyy. MM. dd. HH:mm");
        sdfHour = new SimpleDateFormat("HH:mm");

        // Saved lists of type and id pairs, used by buildListItem to mark favourites.
        lists = Prefs.getLists(getContext());
    }

    @Override
    public void setLocation(Location location) {
        this.location = location;
    }

    private static String htmlText(String s) {
        return s == null ? "" : TextUtils.htmlEncode(s);
    }

    /**
     * Returns an empty string for a null instance, or when the event or its params cannot be
     * found.
     */
    protected String buildListItem(EventInstance eventInstance) {
        String listItem = "";

        if (null == eventInstance) return "";

        Event e = EventDAO.getInstance(context).selectByPriKey(Integer.parseInt(eventInstance.getEventId()), lang);
        EventParams ep = EventParamsDAO.getInstance(context).selectByEventId(Integer.parseInt(eventInstance.getEventId()));

        if (e != null && ep != null) {
            // Without a template page with a non-zero id the template is empty, and every
            // replacement below leaves it empty.
            listItem = (mEventListItemPage != null && mEventListItemPage.getId() != 0) ? mEventListItemPage.getContent().getContent_start() : "";

            // The event_id attribute carries the instance id, which the device-ready script reads
            // from the closest li.
            listItem = listItem.replace("<li>", String.format("<li event_id=\"%d\" onclick=\"navigateEventContent(%d, %d)\">", eventInstance.getEventInstanceId(), eventInstance.getEventInstanceId(), contentPageId));
            listItem = listItem.replace("<!-- PH_TITLE_PH -->", htmlText(e.getTitle()));
            listItem = listItem.replace("<!-- PH_LOCATION_PH -->", htmlText(e.getLocation()));
            listItem = listItem.replace("<!-- PH_ADDRESS_PH -->", htmlText(ep.getCity() + ", " + ep.getAddress()));
            listItem = listItem.replace("<!-- PH_SHORT_DESCRIPTION_PH -->", htmlText(ep.getShortDescription()));

            // Dátum
            Date startDate = new Date(eventInstance.getStart());
            Date endDate = new Date(eventInstance.getEnd());
            boolean sameDay = false;

            Calendar startCal = Calendar.getInstance();
            Calendar endCal = Calendar.getInstance();
            startCal.setTime(startDate);
            endCal.setTime(endDate);

            // Start and end count as the same day when year, month and day of month match in the
            // default calendar.
            if (startCal.get(Calendar.YEAR) == endCal.get(Calendar.YEAR)
                    && startCal.get(Calendar.MONTH) == endCal.get(Calendar.MONTH)
                    && startCal.get(Calendar.DAY_OF_MONTH) == endCal.get(Calendar.DAY_OF_MONTH)) {
                sameDay = true;
            }

            String date = "";

            // Indefinite events show the start date and the localized indefinite label; all-day
            // events show one date or a date range; others show the start date and time and then
            // only the end time on the same day, so 10:00 to 12:30 ends in "- 12:30", or the full
            // end date and time otherwise.
            if (ep.isIndefinite() ) {
                date = sdf.format(startDate) + " - " + getContext().getString(R.string.event_indefinite);
            } else if (ep.isAllDay()) {
                date = sdf.format(startDate);

                if (!sameDay) date += " - " + sdf.format(endDate);
            } else {
                date = sdfWithHour.format(startDate) + " - ";

                if (sameDay) {
                    date += sdfHour.format(endDate);
                } else {
                    date += sdfWithHour.format(endDate);
                }
            }

            // The date placeholder is filled only when the instance's event id is not the string
            // 0.
            if (!eventInstance.getEventId().equals("0")) listItem = listItem.replace("<!-- PH_DATE_PH -->", date);

            // Távolság megjelenítése
            if (location != null) {
                // The distance runs from MyLocation.myLocation to the event coordinates and is
                // shown only after setLocation has received a non-null location.
                Location normalizedLocation = new Location("");
                normalizedLocation.setLatitude(e.getLatitude());
                normalizedLocation.setLongitude(e.getLongitude());

                float distance = MyLocation.myLocation.distanceTo(normalizedLocation);
                // From 1000 m up it shows kilometres with one decimal in the default locale, below
                // that whole metres: 1534 gives 1.5 km and 850.7 gives 850 m.
                String distanceStr = distance >= 1000 ? String.format("%.1f km", distance/1000) : (int) distance + " m";

                // The distance_hide class is renamed to distance at the same time as the value is
                // filled in.
                listItem = listItem.replace("@DISTANCE@", distanceStr).replace("distance_hide", "distance");
            }

            /*
            * A kedvenc gomb állapotát állítja be
            * 2: Esemény lista azonosítója
             */
            Pair<Integer, Integer> eventPair = new Pair<>(2, eventInstance.getEventInstanceId());

            // The first list that holds the pair (2, instance id) switches the favourite class to
            // its active form, and the search stops there.
            for (ItemList l : this.lists){
                boolean found = false;

                for(Pair<Integer, Integer> p : l.getItems()){
                    if (eventPair.first.equals(p.first) && eventPair.second.equals(p.second)){
                        found = true;
                        break;
                    }
                }

                if(found) {
                    listItem = listItem.replace(KEDVENC_OFF, KEDVENC_ON);
                    break;
                }
            }
        }

        return listItem;
    }

    /**
     * Felépíti a HTML oldalt
     */
    @Override
    protected void renderBody() {
        // A null template start gives a body with only the items.
        String content = getContent().getContent_start();
        String body = "";

        if (content != null) {
            int alapRendezes = ApplicationContext.getEsemenyekAlapRendezes(lang);
            // The default ordering is the first dynamic ordering id that differs from the base
            // ordering, and the alphabetical one when there is none. The boxed Integer compared to
            // an int is unboxed, so the values are compared.
            ArrayList<Integer> dinamikusListalapok = ContentToContentDAO.getInstance(ApplicationContext.getAppContext()).selectOrderingIds(ApplicationContext.getEsemenyekDinamikusListalap(lang), lang);
            int defaultOrdering = PageFactory.ORDER_ABC;

            // For ordering ids 5 and 7 with base ordering 5, the loop skips 5 and the default
            // becomes 7.
            for (int i = 0; i < dinamikusListalapok.size(); i++) {
                if (dinamikusListalapok.get(i) != alapRendezes) {
                    defaultOrdering = dinamikusListalapok.get(i);
                    break;
                }
            }

            // At most one sort button is marked: the ABC one for the default ordering, the cities
            // one for the base ordering or -4, and the nearest one for the three listed ids; any
            // other ordering marks none.
            if (ordering == defaultOrdering) {
                content = content.replace("abc-sorrend-gomb", "abc-sorrend-gomb_aktiv");
            } else if (ordering == alapRendezes || ordering == -4) {
                content = content.replace("varosok-gomb", "varosok-gomb_aktiv");
            } else if (ordering == 9999 || ordering == 91011121 || ordering == 12345678) {
                content = content.replace("legkozelebb-gomb", "legkozelebb-gomb_aktiv");
            }
            body += content;
        }

        // Items follow the template start in list order.
        for (EventInstance eventInstance : events) {
            body = body.concat(buildListItem(eventInstance));
        }

        content = body.concat(getContent().getContent_end());
        setContentPart(Enums.PagePartName.ptnBody, content);
    }

    /**
     * Kezeli a plugin-nal való kommunikációt a kedvencek megjelölése
     */
    @Override
    protected void renderDeviceReadyScript() {
        super.renderDeviceReadyScript();

        // The plugin call gets the page id, the clicked item's event_id and the list type, and the
        // handler then swaps off and on on the clicked element; returning false makes jQuery stop
        // the default action and the bubbling, so the li's navigateEventContent click does not
        // fire.
        String function = String.format("MyPlugin.addremoveMyEvent(%d, $(this).closest('li').attr('event_id'), %d);", id, mListType);
        String scriptContent = "$('.off,.on').click(function() {" + function +
                "   if ($(this).hasClass('off')) {" +
                "     $(this).removeClass('off').addClass('on');" +
                "   }" +
                "   else if ($(this).hasClass('on')) {" +
                "     $(this).removeClass('on').addClass('off');" +
                "   }" +
                "   return false;" +
                "});";

        setContentPart(Enums.PagePartName.ptnDeviceReadyScript, scriptContent);
    }


}

/*
 * Renders a list page from its content's start part, its child contents and its end part, and
 * keeps the rendered children in listItems. The children's next page ids are recorded per parent
 * in ApplicationContext.parentNextPages. When the static locationReady flag is set, children with
 * stored GPS coordinates are sorted by distance from the current location and get that distance
 * written into their HTML. The flag is then cleared here and in CPDynamicList and SearchPage, so
 * sorting applies to one render only.
 */
package hu.jalmetra.EContentViewer.Pages;

import android.location.Location;

import hu.jalmetra.EContentViewer.ApplicationContext;
import hu.jalmetra.EContentViewer.Enums;
import hu.jalmetra.EContentViewer.Util.MyLocation;
import hu.jalmetra.EContentViewer.db.Bean.Content;
import hu.jalmetra.EContentViewer.db.Bean.GpsCoordinates;
import hu.jalmetra.EContentViewer.db.DAO.ContentToContentDAO;
import hu.jalmetra.EContentViewer.db.DAO.GpsCoordinatesDAO;

import java.util.ArrayList;
import java.util.TreeMap;

public class CPList extends ContentPage {

    private static final String TAG = "CPList";
    public static boolean locationReady = false; /*ha kilistázandó contentekben van distance és a gps koordináták tárolva */
    /**
     * Holds the children as last rendered; null until renderBody runs.
     */
    ArrayList<Content> listItems;

    public CPList(int id, String lang) { super(id, lang); }

    /**
     * Returns the list of listitems
     */
    public ArrayList<Content> getListItems() {

        return listItems;
    }

    @Override
    protected void renderBody() {
        StringBuilder sb = new StringBuilder();

        if (getContent().getContent_start() != null)
            sb.append(getContent().getContent_start());

        // render listitems
        ContentToContentDAO ctcDAO = ContentToContentDAO.getInstance(getContext());
        ArrayList<Content> children = ctcDAO.getChildren(getContent().getId(), getLang());

        // Next pages are collected in child order, before any distance sorting.
        ArrayList<Integer> nextPages = new ArrayList<Integer>();
        for (Content item : children) {
            nextPages.add(item.getNextPage());
        }
        ApplicationContext.parentNextPages.append(getContent().getId(), nextPages);

        if (locationReady) {
            // fontos, hogy TreeMap-ot használjunk, mivel az automatikusan rendezi a kulcs szerint sorba az értékeket
            final TreeMap<Float, Content> distanceMap = new TreeMap<>();
            for (Content content : children) {
                GpsCoordinatesDAO gcDAO = GpsCoordinatesDAO.getInstance(ApplicationContext.getAppContext());
                GpsCoordinates gpsCoordinates = gcDAO.selectFirstByContentId(content.getId());
                // Children without coordinates are dropped from the sorted list, not just left
                // unsorted.
                if (gpsCoordinates == null) continue;

                Location childLocation =  new Location("");
                childLocation.setLatitude(gpsCoordinates.getGpsLat());
                childLocation.setLongitude(gpsCoordinates.getGpsLng());

                float distance = MyLocation.myLocation.distanceTo(childLocation);
                // Children at the same distance get the next keys up, so each stays, in its order.
                float key = distance;
                while (distanceMap.containsKey(key)) key = Math.nextUp(key);
                distanceMap.put(key, content);

                String distance_str;
                // Distances from 1000 m up are shown in kilometres with one decimal, e.g. 1534 m
                // gives 1.5 km (decimal mark per the default locale); shorter ones are truncated
                // to whole metres, e.g. 999.7 gives 999 m.
                if (distance >= 1000) {
                    distance /= 1000.0f;
                    distance_str = String.format("%.1f km", distance);
                }
                else {
                    distance_str = (int) distance + " m";
                }
                if (content.getContent_start() != null) {
                    // The @DISTANCE@ placeholder is filled and the distance_hide class switched to
                    // distance, changing the child's stored start part in place.
                    content.setContent_start(content.getContent_start().replace("@DISTANCE@", distance_str));
                    content.setContent_start(content.getContent_start().replace("distance_hide", "distance"));
                }
            }
            // TreeMap values come back in ascending key order, so the nearest child is first.
            children = new ArrayList<Content>(distanceMap.values());
            locationReady = false;
            CPDynamicList.locationReady = false;
            SearchPage.locationReady = false;
        }
        for (Content item : children) {
            if (item.getContent_start() != null) {
                sb.append(item.getContent_start());
            }
        }
        if (getContent().getContent_end() != null) {
            sb.append(getContent().getContent_end());
        }

        //Fill body
        String body = sb.toString();
        setContentPart(Enums.PagePartName.ptnBody, body);

        // fill list of items
        this.listItems = children;
    }
}

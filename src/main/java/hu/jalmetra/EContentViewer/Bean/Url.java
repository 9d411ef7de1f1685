package hu.jalmetra.EContentViewer.Bean;

import hu.jalmetra.EContentViewer.db.Bean.BeanBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"WeakerAccess", "unused"})
public class Url extends BeanBase {

    // Type codes are not in order of value; for example INNER_CONTEST is 16 while OUTER_CONTEST is
    // 15.
    public class Type {
        public static final int OTHER        = 10;
        public static final int INNER_CONTEST = 16;
        public static final int OUTER_CONTEST = 15;
        public static final int FACEBOOK     = 20;
        public static final int TWITTER      = 30;
        public static final int YOUTUBE      = 40;
        public static final int PINTEREST    = 50;
        public static final int INSTAGRAM    = 60;

        public static final int TICKET       = 70;
        public static final int BOOKURL      = 71;
        public static final int WEBSITE      = 80;
        public static final int WIKIPEDIA    = 90;
        public static final int DOWNLOAD_APP = 91;

        public static final int PRICES       = 100;
        public static final int OPENING_HOURS = 110;
    }

    /** Label for the display (the description inside an A-Tag) */
    public String label;
    /** Web URL */
    public String url;
    /** Type */
    public int    type;

    /**
     * Constructs a URL
     * @param label The label
     * @param url   The URL
     * @param type  The type
     */
    public Url(String label, String url, int type) {
        this.label = label;
        this.url   = url;
        this.type  = type;
    }

    /**
     * Filter a URL list to only contain items with a specified type.
     * @param urls  The URL list
     * @param type  The Type to filter by
     * @return The returned list only contains items of the specified type (or empty list)
     */
    public static List<Url> getUrlsByType(List<Url> urls, int type) {
        if (urls == null || urls.isEmpty()) {
            // The empty list returned here is immutable, so callers must not add to the result.
            return Collections.emptyList();
        }
        // Input order is kept; an empty list comes back when nothing matches.
        List<Url> result = new ArrayList<Url>();
        for (Url item : urls) {
            if (item.type == type)
                result.add(item);
        }
        return result;
    }

    /**
     * Return the first URL of a specified type in a list
     * @param urls  The URL list
     * @param type  The Type to filter by
     * @return The first URL or null
     */
    public static Url getFirstUrlByType(List<Url> urls, int type) {
        if (urls == null || urls.isEmpty()) {
            return null;
        }
        for (Url item : urls) {
            if (item.type == type) {
                return item;
            }
        }
        return null;
    }
}

/*
 * Formats epoch milliseconds as a date and time string through one lazily created shared instance;
 * each call builds its own formatter.
 */
package hu.jalmetra.EContentViewer.Util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

    private static DateUtil instance;

    public static DateUtil getInstance() {
        if (instance == null)
            instance = new DateUtil();
        return instance;
    }

    /** e.g. "2026. 12. 12. 08:30", in the device time zone */
    public String formatDateAndTime(long millis) {
        return new SimpleDateFormat("yyyy. MM. dd. HH:mm").format(new Date(millis));
    }
}

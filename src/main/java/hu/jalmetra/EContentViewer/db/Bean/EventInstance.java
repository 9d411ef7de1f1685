package hu.jalmetra.EContentViewer.db.Bean;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/** One occurrence of an event; an instance without end (indefinite event) has end 0. */
public class EventInstance extends BeanBase {

    private int eventInstanceId;
    private String eventId;
    private long start;
    private long end;

    /**
     * Both dates go through time(): absent or null gives 0, a number is taken as millis, and a
     * string is parsed.
     */
    public EventInstance(JSONObject o) throws JSONException {
        eventInstanceId = o.getInt("id");
        eventId = o.getString("event_id");
        start = time(o, "start_date");
        end = time(o, "end_date");
    }

    // The server sends "yyyy-MM-dd HH:mm:ss" in the device's time zone, the database keeps millis.
    private static long time(JSONObject o, String key) throws JSONException {
        // isNull is true for an absent key as well as for JSON null, so either one ends up as 0.
        if (o.isNull(key)) return 0;
        Object value = o.get(key);
        if (value instanceof Number) return ((Number) value).longValue();
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(value.toString()).getTime();
        } catch (ParseException e) {
            // Rethrown as JSONException so that the caller handles a bad date like any other
            // malformed record.
            throw new JSONException("Bad date in " + key + ": " + value);
        }
    }

    public int getEventInstanceId() {
        return eventInstanceId;
    }

    public String getEventId() {
        return eventId;
    }

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }
}

/*
 * An Event built from one downloaded JSON object: the Event constructor reads the shared fields,
 * then this constructor adds instances, params, image URLs and category ids. Each instance object
 * gets this event's id under event_id before it is passed to EventInstance.
 */
package hu.jalmetra.EContentViewer.Bean;

import hu.jalmetra.EContentViewer.db.Bean.Event;
import hu.jalmetra.EContentViewer.db.Bean.EventInstance;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** An event as downloaded: the event with its instances, params, image URLs and category ids. */
public class NativeEvent extends Event {

    /**
     * The lists start empty, but params stays null when the no-argument constructor is used.
     */
    private List<EventInstance> instances = new ArrayList<EventInstance>();
    private EventParams params;
    private List<String> images = new ArrayList<String>();
    private List<Integer> categoryIds = new ArrayList<Integer>();

    public NativeEvent() {
    }

    public NativeEvent(JSONObject o) throws JSONException {
        // super(o) runs first, so the inherited eventId has been set by the Event constructor
        // before the instances read it.
        super(o);
        JSONArray a = o.optJSONArray("instances");
        for (int i = 0; a != null && i < a.length(); i++) {
            JSONObject instance = a.getJSONObject(i);
            // Writes into the nested object itself, so the input JSON changes: each entry of its
            // instances array gains an event_id key.
            instance.put("event_id", eventId);
            instances.add(new EventInstance(instance));
        }
        // A missing params key gives an EventParams over an empty object, so after this
        // constructor getParams does not return null.
        params = new EventParams(o.has("params") ? o.getJSONObject("params") : new JSONObject());
        images = EventParams.strings(o, "images");
        // categories is optional; a missing array leaves categoryIds empty, and getInt throws for
        // an entry that is not a number.
        a = o.optJSONArray("categories");
        for (int i = 0; a != null && i < a.length(); i++) {
            categoryIds.add(a.getInt(i));
        }
    }

    public List<EventInstance> getInstances() {
        return instances;
    }

    public EventParams getParams() {
        return params;
    }

    public List<String> getImages() {
        return images;
    }

    public List<Integer> getCategoryIds() {
        return categoryIds;
    }
}

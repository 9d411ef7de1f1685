/*
 * Reads the details of an event from the server's JSON object into fields and keeps the whole
 * object's text in params. Each known key is read with an opt getter, so a missing key yields
 * false, 0, "" or an empty list instead of an error. The three list fields are built by strings(),
 * which turns a JSON array into a list of strings.
 */
package hu.jalmetra.EContentViewer.Bean;

import hu.jalmetra.EContentViewer.db.Bean.BeanBase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The details of an event, kept as the JSON object the server sends ("params" of an event). */
public class EventParams extends BeanBase {

    /**
     * The full JSON text, including keys that no field reads.
     */
    private String params;
    private boolean allDay;
    private boolean indefinite;
    private boolean highlighted;
    private int parentId;
    private String city;
    private String address;
    private String shortDescription;
    private String longDescription;
    private List<String> phones;
    private List<String> emails;
    private String homepageUrl;
    private String facebookUrl;
    private String facebookEventUrl;
    private String instagramUrl;
    private List<String> youtubeUrls;
    private String ticketUrl;

    public EventParams(JSONObject o) throws JSONException {
        params = o.toString();
        allDay = o.optBoolean("all_day");
        indefinite = o.optBoolean("indefinite");
        highlighted = o.optBoolean("highlighted");
        // 0 when parent_id is missing or not a number.
        parentId = o.optInt("parent_id");
        city = o.optString("city");
        address = o.optString("address");
        shortDescription = o.optString("short_description");
        longDescription = o.optString("long_description");
        // Phones, emails and YouTube URLs are never null: a missing array gives an empty list.
        phones = strings(o, "phones");
        emails = strings(o, "emails");
        homepageUrl = o.optString("homepage_url");
        facebookUrl = o.optString("facebook_url");
        facebookEventUrl = o.optString("facebook_event_url");
        instagramUrl = o.optString("instagram_url");
        youtubeUrls = strings(o, "youtube_urls");
        ticketUrl = o.optString("ticket_url");
    }

    /** The strings of the array o[key]; empty when it is missing. */
    static List<String> strings(JSONObject o, String key) throws JSONException {
        List<String> list = new ArrayList<String>();
        // optJSONArray returns null when the key is missing or not an array, which ends the loop
        // at once; {"phones":["1","2"]} gives [1, 2].
        JSONArray a = o.optJSONArray(key);
        for (int i = 0; a != null && i < a.length(); i++) {
            list.add(a.getString(i));
        }
        return list;
    }

    public String getParams() {
        return params;
    }

    public boolean isAllDay() {
        return allDay;
    }

    public boolean isIndefinite() {
        return indefinite;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public int getParentId() {
        return parentId;
    }

    public String getCity() {
        return city;
    }

    public String getAddress() {
        return address;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public String getLongDescription() {
        return longDescription;
    }

    public List<String> getPhones() {
        return phones;
    }

    public List<String> getEmails() {
        return emails;
    }

    public String getHomepageUrl() {
        return homepageUrl;
    }

    public String getFacebookUrl() {
        return facebookUrl;
    }

    public String getFacebookEventUrl() {
        return facebookEventUrl;
    }

    public String getInstagramUrl() {
        return instagramUrl;
    }

    public List<String> getYoutubeUrls() {
        return youtubeUrls;
    }

    public String getTicketUrl() {
        return ticketUrl;
    }
}

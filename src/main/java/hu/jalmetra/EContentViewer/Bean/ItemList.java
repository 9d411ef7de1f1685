/*
 * Named list of (kind, id) pairs, stored in JSON as an object with name and items, where each item
 * is an array of two numbers. removeItem and the list returned by getItems change the same stored
 * list.
 */
package hu.jalmetra.EContentViewer.Bean;

import android.util.Pair;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A list the user keeps (the first one is the GPS hunt list); items are (kind, id) pairs: kind 0 a
 * sight, 2 an event instance.
 */
public class ItemList {

    private String name;
    /**
     * Pairs compare by value, so removeItem drops the first stored pair equal to its argument,
     * e.g. new Pair(0, 42) removes a stored (0, 42); it returns false when none matches.
     */
    private List<Pair<Integer, Integer>> items = new ArrayList<Pair<Integer, Integer>>();

    public ItemList(String name) {
        this.name = name;
    }

    public List<Pair<Integer, Integer>> getItems() {
        return items;
    }

    public boolean removeItem(Pair<Integer, Integer> item) {
        return items.remove(item);
    }

    public JSONObject toJson() throws JSONException {
        JSONArray array = new JSONArray();
        for (Pair<Integer, Integer> item : items)
            array.put(new JSONArray().put(item.first).put(item.second));
        return new JSONObject().put("name", name).put("items", array);
    }

    public static ItemList fromJson(JSONObject o) throws JSONException {
        ItemList list = new ItemList(o.getString("name"));
        // Unlike the game beans, name and items are both required here: getString and getJSONArray
        // throw JSONException when either is missing, and getInt throws for an item array shorter
        // than two.
        JSONArray array = o.getJSONArray("items");
        for (int i = 0; i < array.length(); i++)
            list.items.add(new Pair<Integer, Integer>(array.getJSONArray(i).getInt(0), array.getJSONArray(i).getInt(1)));
        return list;
    }
}

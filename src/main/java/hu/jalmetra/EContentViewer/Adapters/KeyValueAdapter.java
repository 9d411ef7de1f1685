/*
 * Adapts a key to title Hashtable for a spinner-style list: the keys are copied and sorted once in
 * the constructor. Each row shows the title, and getValue returns the key. For
 * {"b":"Beta","a":"Alpha"} the keys become [a, b], row 0 shows Alpha and getValue(0) is "a".
 */
package hu.jalmetra.EContentViewer.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

/** Lists the titles of a key -> title table, ordered by key. */
public class KeyValueAdapter extends BaseAdapter {

    private final Context context;
    private final Hashtable<String, String> data;
    /**
     * Sorted snapshot of the keys; later changes to data are not reflected in the order or the
     * count.
     */
    private final List<String> keys;

    public KeyValueAdapter(Context context, Hashtable<String, String> data) {
        this.context = context;
        this.data = data;
        keys = new ArrayList<String>(data.keySet());
        Collections.sort(keys);
    }

    @Override
    public int getCount() {
        return keys.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the title, while getValue below returns the key.
        return data.get(keys.get(position));
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they change if the key set is rebuilt.
        return position;
    }

    public String getValue(int position) {
        return keys.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Views are reused when given; the platform dropdown layout's root is a TextView,
            // which is why the cast below works.
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
        }
        ((TextView) convertView).setText((String) getItem(position));
        return convertView;
    }
}

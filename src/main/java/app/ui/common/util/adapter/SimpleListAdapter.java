/*
 * A BaseAdapter backed by the public items list, which callers change directly; nothing here
 * notifies the list view after a change. Each row is the platform's one-line item layout, recycled
 * through convertView, and shows String.valueOf of the item, so a null item reads "null".
 */
package app.ui.common.util.adapter;

import android.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over {@link #items}, showing each item's text in a one-line row.
 */
public class SimpleListAdapter<T> extends BaseAdapter {

    public final List<T> items = new ArrayList<>();

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes when items before it are
        // inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // Inflated only when there is no recycled row to reuse; attachToRoot is false because
            // the list view adds the row itself.
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) view.findViewById(R.id.text1)).setText(String.valueOf(getItem(position)));
        return view;
    }
}

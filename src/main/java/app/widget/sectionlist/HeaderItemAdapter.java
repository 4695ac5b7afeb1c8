/*
 * A list adapter whose rows carry header ids; rows with equal ids form one group that shares a
 * header view.
 */
package app.widget.sectionlist;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * 适合用于显示有标题分组的数据的Adapter.
 */
public interface HeaderItemAdapter extends ListAdapter {

    long getHeaderId(int position);

    View getHeaderView(int position, View convertView, ViewGroup parent);

}

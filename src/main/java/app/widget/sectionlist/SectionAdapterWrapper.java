/*
 * Presents a plain ListAdapter as a SectionAdapter that has no sections. Item calls are forwarded
 * to the wrapped adapter, section counts are always zero and section views are null.
 */
package app.widget.sectionlist;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

public class SectionAdapterWrapper extends BaseAdapter
        implements SectionAdapter {

    public ListAdapter adapter;

    /**
     * Relays change and invalidation events from the wrapped adapter to this adapter's own
     * observers, so attached lists refresh.
     */
    public DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            notifyDataSetInvalidated();
        }
    };

    public SectionAdapterWrapper(ListAdapter adapter) {
        this.adapter = adapter;
        // A null adapter is accepted here; getCount then reports 0 and getItem returns null.
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
    }

    @Override
    public int getCount() {
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return adapter == null ? null : adapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return adapter.getItemId(position);
    }

    @Override
    public int getItemViewType(int position) {
        return adapter.getItemViewType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return adapter.getView(position, convertView, parent);
    }

    @Override
    public int getViewTypeCount() {
        return adapter.getViewTypeCount();
    }

    @Override
    public boolean hasStableIds() {
        return adapter.hasStableIds();
    }

    @Override
    public int getSectionCount() {
        // Reports no sections, and the other section methods return 0 or null for any index.
        return 0;
    }

    @Override
    public int getSectionItemCount(int section) {
        return 0;
    }

    @Override
    public View getSectionView(int section, View convertView, ViewGroup parent) {
        return null;
    }
}

/*
 * Turns a HeaderItemAdapter into a SectionAdapter by grouping rows that share a header id into
 * sections. Item methods are forwarded unchanged to the wrapped adapter. The sections array holds
 * each group's first position and its row count. DataObserver rebuilds that array whenever the
 * wrapped data changes, before this adapter notifies its own observers.
 */
package app.widget.sectionlist;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 将一个HeaderItemAdapter转换为SectionAdapter.
 */
public class PinnedHeaderAdapter extends BaseAdapter
        implements SectionAdapter {

    public HeaderItemAdapter adapter;
    public Section[] sections;

    public PinnedHeaderAdapter(HeaderItemAdapter adapter) {
        this.adapter = adapter;
        // The observer keeps the sections in step with any later change to the wrapped adapter.
        this.adapter.registerDataSetObserver(new DataObserver());
        sections = buildSections(adapter);
    }

    @Override
    public View getSectionView(int section, View convertView, ViewGroup parent) {
        int headerPos = 0;
        // A section index out of range falls back to the header of position 0.
        if (section >= 0 && section < sections.length) {
            headerPos = sections[section].getPosition();
        }
        return adapter.getHeaderView(headerPos, convertView, parent);
    }

    public Section[] buildSections(HeaderItemAdapter adapter) {
        // The map finds an existing section by its header id, while the list keeps the sections in
        // order of first appearance.
        Map<Long, Section> sectionMap = new HashMap<>();
        List<Section> sectionList = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            long headerId = adapter.getHeaderId(i);

            Section section = sectionMap.get(headerId);
            if (section == null) {
                // A section's position is the first row with that header id. Example: ids 1,1,2,1
                // give a section at 0 with count 3 and a section at 2 with count 1, because a
                // repeated id joins its earlier section even when the rows are not adjacent.
                section = new Section(i);
                sectionList.add(section);
            }
            section.incrementCount();
            sectionMap.put(headerId, section);
        }

        return sectionList.toArray(new Section[sectionList.size()]);
    }

    @Override
    public int getSectionCount() {
        return sections.length;
    }

    @Override
    public int getSectionItemCount(int section) {
        // An index out of range reads the count of section 0.
        int sectionIdx = section < 0 || section >= sections.length ? 0 : section;
        return sections[sectionIdx].getCount();
    }

    @Override
    public int getCount() {
        return adapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return adapter.getItem(position);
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

    public static class Section {

        public int count;

        public int position;  // Position of the first item

        public Section(int position) {
            this.position = position;
            count = 0;
        }

        public int getCount() {
            return count;
        }

        public int getPosition() {
            return position;
        }

        public void incrementCount() {
            count++;
        }
    }

    public final class DataObserver extends DataSetObserver {
        public DataObserver() {}

        @Override
        public void onChanged() {
            // Sections are rebuilt before notifying, so observers that query section data see the
            // new grouping.
            sections = buildSections(adapter);
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            sections = buildSections(adapter);
            notifyDataSetInvalidated();
        }
    }
}

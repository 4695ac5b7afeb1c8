package app.widget.sectionlist;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface SectionAdapter extends ListAdapter {

    int getSectionCount();

    int getSectionItemCount(int section);

    /**
     * Return the header view of a section
     *
     * @see android.widget.Adapter#getView
     * @param section The index of the section whose header should be created
     */
    View getSectionView(int section, View convertView, ViewGroup parent);
}

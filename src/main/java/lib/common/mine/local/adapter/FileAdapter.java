package lib.common.mine.local.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tellaza.pad.mine.R;

import java.util.ArrayList;
import java.util.BitSet;

/**
 * Grid adapter of local files (by path), shown as thumbnails. In edit mode a tap toggles an item's
 * selection (a bit per position); the listener hears the selected count and whether the list is
 * empty.
 */
public abstract class FileAdapter extends BaseAdapter {

    public interface AdapterListener {
        void onSelectedCountChanged(int count);

        void onEmptyChanged(boolean isEmpty);
    }

    protected final Context context;
    protected final ArrayList<String> files;
    private final BitSet selected = new BitSet();
    private AdapterListener listener;
    private boolean editMode;
    private int columnWidth;

    protected FileAdapter(Context context, ArrayList<String> files) {
        this.context = context;
        this.files = files;
    }

    public void setListener(AdapterListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return files == null ? 0 : files.size();
    }

    @Override
    public String getItem(int position) {
        return files.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public boolean isEditMode() {
        return editMode;
    }

    /** Entering or leaving edit mode clears the selection. */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        selected.clear();
        notifyDataSetChanged();
    }

    /** The edit mode, and whether the grid comes back from playing a file (see subclasses). */
    public void refreshMode(boolean isSelectMode, boolean playStateFlag) {
        setEditMode(isSelectMode);
    }

    public void toggleSelection(int position) {
        selected.set(position, !selected.get(position));
        notifyDataSetChanged();
    }

    public boolean isAllSelected() {
        return getCount() > 0 && selected.cardinality() == getCount();
    }

    /** Selects every item (true) or none. */
    public void setAllSelected(boolean all) {
        selected.clear();
        if (all) {
            selected.set(0, getCount());
        }
        notifyDataSetChanged();
    }

    public void setSelectable(boolean selectAll) {
        setAllSelected(selectAll);
    }

    /** A bit per position, set for the selected items. */
    public BitSet getSelectedBits() {
        return (BitSet) selected.clone();
    }

    public void setColumnWidth(int width) {
        columnWidth = width;
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        // drop the bits of items that are gone
        if (selected.length() > getCount()) {
            selected.clear(getCount(), selected.length());
        }
        super.notifyDataSetChanged();
        if (listener != null) {
            listener.onSelectedCountChanged(selected.cardinality());
            listener.onEmptyChanged(getCount() == 0);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.file_manager_grid_item, parent, false);
        if (columnWidth > 0) {
            view.setLayoutParams(new AbsListView.LayoutParams(columnWidth, columnWidth * 9 / 16));
        }
        ImageView thumb = view.findViewById(R.id.thumb);
        String path = getItem(position);
        if (!path.equals(thumb.getTag())) {
            thumb.setTag(path);
            ImageLoader.getInstance().displayImage("file://" + path, thumb);
        }
        View check = view.findViewById(R.id.check);
        check.setVisibility(editMode ? View.VISIBLE : View.GONE);
        check.setSelected(selected.get(position));
        TextView label = view.findViewById(R.id.label);
        label.setText(labelOf(position));
        return view;
    }

    /** The text under an item. */
    protected abstract String labelOf(int position);
}

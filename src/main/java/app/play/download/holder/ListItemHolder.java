package app.play.download.holder;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The views of one list row, inflated once and found once by id; kept as the row's tag so a
 * recycled row keeps its holder.
 */
public final class ListItemHolder {

    private final View rootView;
    private final SparseArray<View> views = new SparseArray<>();

    private ListItemHolder(View rootView) {
        this.rootView = rootView;
        rootView.setTag(this);
    }

    /** The holder of a recycled row, or a new row of the layout. */
    public static ListItemHolder obtain(int layoutId, View convertView, Context context, ViewGroup parent) {
        if (convertView != null && convertView.getTag() instanceof ListItemHolder) {
            return (ListItemHolder) convertView.getTag();
        }
        return new ListItemHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
    }

    public View getRootView() {
        return rootView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = rootView.findViewById(id);
            views.put(id, view);
        }
        return (T) view;
    }
}

package app.message.holder;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The views of one list row, found once and kept in the row's tag.
 */
public final class AdapterViewHolder {

    private final View convertView;
    private final SparseArray<View> views = new SparseArray<>();

    private AdapterViewHolder(View convertView) {
        this.convertView = convertView;
        convertView.setTag(this);
    }

    /** The holder of a recycled row, or of a new row inflated from the layout. */
    public static AdapterViewHolder get(int layoutId, View convertView, Context context, ViewGroup parent) {
        if (convertView != null && convertView.getTag() instanceof AdapterViewHolder) {
            return (AdapterViewHolder) convertView.getTag();
        }
        return new AdapterViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
    }

    public View getConvertView() {
        return convertView;
    }

    public View getView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = convertView.findViewById(id);
            views.put(id, view);
        }
        return view;
    }
}

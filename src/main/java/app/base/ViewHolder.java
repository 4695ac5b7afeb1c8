/*
 * Row holder for list adapters. obtain either inflates a new row and tags it with a fresh holder,
 * or reads the holder back from a recycled row. findView caches child lookups by id.
 */
package app.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ViewHolder {

    public View rootView;
    public SparseArray<View> views;

    public static ViewHolder obtain(int layoutId, View convertView, Context context, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // attachToRoot is false, so the parent only supplies layout params and the row itself
            // is returned for the adapter to hand back.
            convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
            convertView.setTag(holder);
            holder.rootView = convertView;
            holder.views = new SparseArray<>();
        } else {
            // A recycled view must come from obtain; any other tag gives a ClassCastException or a
            // null holder.
            holder = (ViewHolder) convertView.getTag();
        }
        return holder;
    }

    public View findView(int id){
        View view = views.get(id);
        // On a miss, this falls back to findViewById and stores the result, so a second findView
        // for the same id skips the tree search. An id that is not found stores null and is
        // searched again next time.
        if(view == null){
            view = rootView.findViewById(id);
            views.put(id, view);
        }
        return view;
    }

    public View getRootView(){
        return rootView;
    }
}

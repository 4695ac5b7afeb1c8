/*
 * Generic base adapter for list views. It keeps the data in a list and, in getView, gets a new or
 * recycled row holder from ViewHolder.obtain. It then passes that holder, the item and its
 * position to the subclass's bindView to fill in.
 */
package app.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter{

    public List<T> items;
    public int layoutId;
    public Context context;
    public int lastPosition;

    public BaseListAdapter(int layoutId, List<T> items, Context context){
        this.items = items;
        this.layoutId = layoutId;
        this.context = context;
    }

    public void addAll(List<T> items){
        if(items != null){
            // This appends to the list passed in at construction, so the caller's list changes
            // too. The adapter does not notify its observers itself.
            this.items.addAll(items);
        }
    }

    public void clear(){
        items.clear();
        lastPosition = 0;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Item ids are just positions, so an item's id changes when items before it are added or
        // removed.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // When a recycled view is passed in, its root is returned again. bindView must therefore
        // set every field it uses, or old content will show.
        ViewHolder holder = ViewHolder.obtain(layoutId, view, context, viewGroup);
        final T t = getItem(i);
        bindView(holder, t, i, viewGroup);
        return holder.getRootView();
    }

    public abstract void bindView(ViewHolder holder, T t, int position, ViewGroup viewGroup);

    public void setItems(List<T> newItems) {
        // This is skipped when given the same list object. Otherwise clear() would empty that list
        // before addAll copied it back, leaving the adapter empty.
        if (newItems != items) {
            clear();
            addAll(newItems);
        }
    }

}

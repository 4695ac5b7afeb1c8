/*
 * Base adapter for swipeable rows. It owns the item list, builds or reuses each row through
 * ListItemHolder, registers the row with SwipeItemMangerImpl and leaves the row content to the
 * subclass's bindView. The swipe manager calls onOpen and onClose, which track the position and
 * layout of the single open row. Tapping a row's front child reports the tap to the listener and
 * then closes that row.
 */
package app.play.download.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.play.download.holder.ListItemHolder;
import app.play.download.swipe.SwipeItemController;
import app.play.download.swipe.SwipeLayoutIdProvider;

import com.tellaza.pad.message.swipe.SwipeLayout;
import com.tellaza.pad.message.swipe.implments.SwipeItemMangerImpl;

import java.util.List;

public abstract class SwipeItemAdapter<T> extends BaseAdapter implements SwipeLayoutIdProvider, SwipeItemController, SwipeItemMangerImpl.SwipeCallback {

    /**
     * id is the clicked view's id, type is 0 for the front tap sent from getView, and position is
     * the row index.
     */
    public interface OnItemActionListener {
        void onItemAction(int id, int type, int position);
    }

    public int itemCount;
    public final List<T> items;
    public final int layoutId;
    public final Context context;
    public OnItemActionListener listener;

    public final SwipeItemMangerImpl swipeManager = new SwipeItemMangerImpl(this);
    /**
     * -1 means no row is open.
     */
    public int openPosition = -1;
    public SwipeLayout openedLayout;

    public SwipeItemAdapter(int layoutId, List<T> items, Context context) {
        this.items = items;
        this.layoutId = layoutId;
        this.context = context;
        this.notifyDataSetChanged();
    }

    public SwipeItemAdapter(int layoutId, List<T> items, Context context, OnItemActionListener listener) {
        this(layoutId, items, context);
        this.listener = listener;
    }

    public List<T> getItems() {
        return items;
    }

    /**
     * Skips when given the list already held, because clearing it first would also empty the
     * source and add nothing back.
     */
    public void setItems(List<T> newItems) {
        if (newItems != this.items) {
            clearItems();
            addAllItems(newItems);
        }
    }

    public final void addAllItems(List<T> newItems) {
        items.addAll(newItems);
    }

    public void clearItems() {
        items.clear();
        itemCount = 0;
    }

    @Override
    public void onClose(int position, SwipeLayout swipeLayout) {
        if (openPosition == position)
            openPosition = -1;
    }

    @Override
    public void onOpen(int position, SwipeLayout swipeLayout) {
        openPosition = position;
        openedLayout = swipeLayout;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when items are added or removed.
        return position;
    }

    public void closeItem(int position) {
        swipeManager.closeItem(position);
    }

    @Override
    public final View getView(final int position, View convertView, ViewGroup parent) {
        ListItemHolder viewHolder = ListItemHolder.obtain(layoutId, convertView, context, parent);
        // A new view is registered with the swipe manager; a recycled one is rebound to its new
        // position.
        if (convertView == null) {
            swipeManager.initialize(viewHolder.getRootView(),position);
        } else {
            swipeManager.updateConvertView(viewHolder.getRootView(),position);
        }
        //此处回调出swipe的id，交给具体的实现类方法，防止和现在控件的的swipe id 以外的id 重复
         final SwipeLayout swipeLayout = (SwipeLayout) viewHolder.getRootView().findViewById(getSwipeLayoutResourceId(position));

        if (swipeLayout != null) {
            boolean isSwipEnabled = isSwipeEnabled(position);
            swipeLayout.setSwipeEnabled(isSwipeEnabled(position));
            // A row that cannot swipe is closed if the manager still has it open.
            if(!isSwipEnabled && swipeManager.isOpen(position)) {
                swipeManager.closeItem(position);
            }
            // The first child is taken as the row's front view.
            swipeLayout.getChildAt(0).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int id = v.getId();

                    if (listener != null) {
                        listener.onItemAction(id, 0, position);
                    }

                    // Closes the layout directly and in the manager and clears the open position,
                    // so the tapped row is shut after the listener has run.
                    swipeLayout.close();
                    closeItem(position);
                    openPosition = -1;

                }
            });
        }
        // Content is bound last, after swipe setup.
        this.bindView(viewHolder, getItem(position), position, parent);
        return viewHolder.getRootView();
    }

    public abstract boolean isSwipeEnabled(int position);

    public abstract void bindView(ListItemHolder holder, T item, int position, ViewGroup parent);
}

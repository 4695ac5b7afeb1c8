/*
 * Generic BaseAdapter for list rows that contain a SwipeLayout. getView inflates or reuses each
 * row through AdapterViewHolder and registers it with SwipeItemMangerImpl. It then enables swiping
 * per row via isSwipeEnabled, wires the SwipeLayout's first child as a button reporting to
 * OnSwipeButtonClickListener, and finally calls bindView. The manager's open and close callbacks
 * keep openPosition and openSwipeLayout pointing at the open row, which closeOpenItem uses to shut
 * it.
 */
package app.message.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.message.holder.AdapterViewHolder;
import app.message.swipe.callback.PositionMapper;
import app.message.swipe.callback.SwipeTag;

import com.tellaza.pad.message.swipe.SwipeLayout;
import com.tellaza.pad.message.swipe.implments.SwipeItemMangerImpl;

import java.util.List;

public abstract class SwipeListAdapter<T> extends BaseAdapter
        implements SwipeTag, PositionMapper, SwipeItemMangerImpl.SwipeCallback {
    public Context context;
    public int layoutId;
    public List<T> items;
    public SwipeItemMangerImpl swipeManager = new SwipeItemMangerImpl(this);
    /**
     * -1 means no row is open; it is set by onSwipeOpened and reset on close or on a button click.
     */
    public int openPosition = -1;
    public int lastPosition;
    public SwipeLayout openSwipeLayout;
    public OnSwipeButtonClickListener listener;

    public SwipeListAdapter(int layoutId, List<T> items, Context context) {
        super();
        this.items = items;
        this.layoutId = layoutId;
        this.context = context;
        notifyDataSetChanged();
    }

    public abstract void bindView(AdapterViewHolder holder, T itemData, int position, ViewGroup parent);

    public abstract boolean isSwipeEnabled(int position);

    public SwipeListAdapter(int layoutId, List<T> items, Context context, OnSwipeButtonClickListener listener) {
        this(layoutId, items, context);
        this.listener = listener;
    }

    @Override
    public void onSwipeClosed(int position, SwipeLayout layout) {
        // Clears only when the closed row is the tracked one, so closing another row leaves the
        // open row tracked.
        if (openPosition == position) {
            openPosition = -1;
        }
    }

    @Override
    public void onSwipeOpened(int position, SwipeLayout layout) {
        openPosition = position;
        openSwipeLayout = layout;
    }

    @Override
    public int getCount() {
        // A null list counts as empty. getItem then returns null, but on a real list an
        // out-of-range position throws.
        return null == items ? 0 : items.size();
    }

    @Override
    public T getItem(int i) {

        return null == items ? null : items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public final View getView(final int position, View convertView, ViewGroup parent) {

        AdapterViewHolder holder = null;
        // A new row is initialized with the swipe manager, and a recycled row is updated so the
        // manager tracks its new position.
        if (null == convertView) {
            holder = AdapterViewHolder.get(layoutId, convertView, context, parent);
            swipeManager.initialize(holder.getConvertView(), position);
        } else {
            holder = AdapterViewHolder.get(layoutId, convertView, context, parent);
            swipeManager.updateConvertView(holder.getConvertView(), position);
        }

        // mapPosition supplies the SwipeLayout's view id; rows without one skip the swipe setup.
        final SwipeLayout swipeLayout = (SwipeLayout) holder.getConvertView().findViewById(mapPosition(position));
        if (null != swipeLayout) {
            final boolean  open = isSwipeEnabled(position);
            swipeLayout.setSwipeEnabled(open);
            // A row that became non-swipeable while open is closed so it doesn't stay revealed.
            if (!open && swipeManager.isOpen(position)) {
                swipeManager.closeItem(position);
            }
            View v = swipeLayout.getChildAt(0);
            // The first child acts as the action button: it reports its view id, button index 0
            // and the row position, then closes the row and clears openPosition.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != getListener(SwipeListAdapter.this)) {
                        getListener(SwipeListAdapter.this).onSwipeButtonClick(v.getId(), 0, position);
                    }
                    swipeLayout.close();
                    closeItem(position);
                    openPosition = SwipeListAdapter.setOpenPosition(SwipeListAdapter.this, -1);
                }
            });

        }

        bindView(holder, getItem(position), position, parent);
        return holder.getConvertView();
    }

    public static OnSwipeButtonClickListener getListener(SwipeListAdapter swipeListAdapter) {
        return swipeListAdapter.listener;
    }

    public static int setOpenPosition(SwipeListAdapter swipeListAdapter, int i) {
        swipeListAdapter.openPosition = i;
        return i;
    }

    /**
     * Appends to the existing list, so items must be non-null here.
     */
    public void addItems(List<T> items) {
        this.items.addAll(items);
    }

    public void clearItems() {
        this.items.clear();
        lastPosition = 0;
    }

    public void closeItem(int pos) {
        swipeManager.closeItem(pos);
    }

    public List<T> getItems() {
        return items;
    }

    public final boolean hasOpenItem() {
        return openPosition != -1;
    }

    /**
     * Copies the given list into the existing one. The identity check matters: if the argument
     * were this.items, clearItems would empty it before addAll. Neither this method nor addItems
     * or clearItems calls notifyDataSetChanged.
     */
    public void setItems(List<T> items) {
        if (items != this.items) {
            clearItems();
            addItems(items);
        }
    }

    /**
     * Closes the tracked layout and clears the manager's record of it. Returns whether a row was
     * open; when none was, it returns false and changes nothing.
     */
    public boolean closeOpenItem() {
        boolean isOpen = hasOpenItem();
        if (isOpen) {
            openSwipeLayout.close();
            swipeManager.clearOpenItem(openPosition);
            openPosition = -1;
        }
        return isOpen;
    }

    public interface OnSwipeButtonClickListener {
        void onSwipeButtonClick(int viewId, int buttonId, int pos);
    }


}

/*
 * Base RecyclerView adapter that hands swipe open/close handling to a SwipeItemManager built with
 * this adapter as its IndexCallback. The reset hook redraws every row through
 * notifyDataSetChanged, and the other methods forward to the manager.
 */
package com.tellaza.pad.playback.ui.swipe.adapters;

import androidx.recyclerview.widget.RecyclerView;

import app.swipe.callback.IndexCallback;
import app.swipe.manager.SwipeItemManager;

import com.tellaza.pad.playback.ui.swipe.util.Attributes;

public abstract class RecyclerSwipeAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> implements IndexCallback {

    public SwipeItemManager itemManager = new SwipeItemManager(this);

    @Override
    public void reset() {
        super.notifyDataSetChanged();
    }

    public void closeAllItems() {
        itemManager.closeAllItems();
    }

    public void openItem(int position) {
        itemManager.openItem(position);
    }

    public void setMode(Attributes.Mode mode) {
        itemManager.setMode(mode);
    }
}

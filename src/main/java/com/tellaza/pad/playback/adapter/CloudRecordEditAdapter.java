/*
 * Holds the grid's rows in one list and lets each row's view type pick its holder. Binding gives
 * every holder the shared click listener and its row. The list is only replaced or cleared as a
 * whole, with a full refresh after each change.
 */
package com.tellaza.pad.playback.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.common.view.common_view.widget.roll.BaseViewHolder;
import com.tellaza.pad.playback.bean.ClouldRecordNewInfo;
import com.tellaza.pad.playback.ui.holder.CloudRecordEditTitleHolder;
import com.tellaza.pad.playback.ui.holder.ClouldRecordEditContentHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The cloud record edit grid: hour titles (view type 2) and records (view type 1); the records'
 * taps (chosen or not) go to the item click listener.
 */
public class CloudRecordEditAdapter extends RecyclerView.Adapter<BaseViewHolder<ClouldRecordNewInfo, String>> {
    public final List<ClouldRecordNewInfo> items = new ArrayList<>();
    private final Context context;
    private BaseViewHolder.ViewHolderCallback itemClickListener;

    public CloudRecordEditAdapter(Context context) {
        this.context = context;
    }

    /**
     * Takes effect from the next bind on; rows already on screen keep the listener they were bound
     * with.
     */
    public void setItemClickListener(BaseViewHolder.ViewHolderCallback listener) {
        this.itemClickListener = listener;
    }

    public void setItems(List<ClouldRecordNewInfo> list) {
        // Copying first keeps the new rows even when the argument is this adapter's own items
        // list, which clear would otherwise empty.
        List<ClouldRecordNewInfo> copy = new ArrayList<>(list);
        items.clear();
        items.addAll(copy);
        notifyDataSetChanged();
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getViewType();
    }

    @NonNull
    @Override
    public BaseViewHolder<ClouldRecordNewInfo, String> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Type 2 makes a title holder; every other type, including 0, makes a record holder.
        if (viewType == 2) {
            return CloudRecordEditTitleHolder.create(parent, inflater, viewType, context);
        }
        return ClouldRecordEditContentHolder.create(parent, inflater, viewType, context);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder<ClouldRecordNewInfo, String> holder, int position) {
        // Holders are reused, so the listener is set again on each bind.
        holder.setListener(itemClickListener);
        holder.updateData(position, items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}

/*
 * Binds a list of DATA items to BaseViewHolder subclasses and forwards attach, detach and recycle
 * events to the matching holder hooks. Binding calls the holder's updateData and then its
 * background colouring, in that order. setItems swaps in a new list, runs the subclass's
 * onDataSet, then diffs the old list against the new one with the subclass's DiffUtil callback and
 * dispatches the changes to this adapter.
 */
package com.common.view.common_view.widget.roll;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseCommonAdapter<DATA> extends RecyclerView.Adapter<BaseViewHolder> {
    public static final String TAG = "LC_ui_mobilecommon_" + BaseCommonAdapter.class.getSimpleName();
    public List<DATA> items = new ArrayList<>();
    public LayoutInflater inflater;
    public BaseViewHolder.ViewHolderCallback clickListener;

    /**
     * Empties the current list in place without any notify call, so the shown rows change only on
     * the next notify or rebind.
     */
    public void clearItems() {
        items.clear();
    }

    public DATA getItem(int index) {
        // Out-of-range indexes give null rather than throwing; with 3 items, index 3 or -1 returns
        // null.
        return index < 0 || index >= items.size() ? null : items.get(index);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder viewHolder, int position) {
        viewHolder.updateData(position, getItem(position));
        viewHolder.applyBackgroundColor(position);
    }

    @NonNull
    @Override
    public abstract BaseViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType);

    @Override
    public int getItemCount() {
        // setItems can store a null list, and that counts as zero items.
        return items == null ? 0 : items.size();
    }

    @Override
    public void onViewAttachedToWindow(@NonNull BaseViewHolder holder) {
        holder.onAttached();
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull BaseViewHolder holder) {
        holder.onDetached();
    }

    @Override
    public void onViewRecycled(@NonNull BaseViewHolder holder) {
        holder.onRecycled();
    }

    public void setItems(List<DATA> datas) {
        // The old list is kept only for the diff; the new list is stored as passed, without a
        // copy.
        List<DATA> old = items;
        items = datas;
        onDataSet();
        // The diff runs after items is replaced, so the counts RecyclerView reads while updates
        // are dispatched already match the new list.
        DiffUtil.DiffResult callback = DiffUtil.calculateDiff(createDiffCallback(old, items));
        callback.dispatchUpdatesTo(this);
    }

    public void setItemClickListener(BaseViewHolder.ViewHolderCallback holderCallback) {
        clickListener = holderCallback;
    }
    public abstract void onDataSet();

    public abstract DiffUtil.Callback createDiffCallback(List<DATA> old, List<DATA> items);
}

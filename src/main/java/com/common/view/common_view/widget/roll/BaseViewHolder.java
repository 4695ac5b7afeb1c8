/*
 * Gives each row a fixed lifecycle: the constructor runs onPreInit, createView, onViewReady and
 * setupClick in that order. Binding either applies data at once or defers the onDataUpdated
 * refresh until resume, which LcRecyclerView calls when scrolling goes idle. updateVisibility
 * turns visibility and scroll-state changes into onShown or onHidden calls. Clicks go to
 * onItemClick unless shouldIntercept returns true.
 */
package com.common.view.common_view.widget.roll;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.fileutil.Logger;

public abstract class BaseViewHolder<DATA, PERSONALIZED> extends RecyclerView.ViewHolder implements View.OnClickListener {
    public static final String TAG = "LC_ui_mobilecommon_" + BaseViewHolder.class.getSimpleName();
    /**
     * Background colours cycled by adapter position in applyBackgroundColor.
     */
    public static final int[] itemColors = {
            Color.parseColor("#60567c23"),
            Color.parseColor("#60c1aa23"),
            Color.parseColor("#60a4cc1a"),
            Color.parseColor("#60896788"),
            Color.parseColor("#60cb679a"),
            Color.parseColor("#600aa1bb"),
            Color.parseColor("#604490bc"),
    };
    /**
     * True until the first updateData, which always binds immediately and calls onDataUpdated.
     */
    public boolean needsInit = true;
    public boolean pending = false;
    public DATA data;
    public int viewType = 0;
    public Context context;
    /**
     * Set when data was bound while a refresh was deferred; resume consumes it.
     */
    public boolean hasNewData = false;
    public ViewHolderCallback listener;
    /**
     * Starts at -1, which matches no RecyclerView scroll state, so the first updateVisibility call
     * always counts as a state change.
     */
    public int scrollState = -1;
    public boolean visible = false;

    /**
     * The hooks run inside this super constructor, so a subclass's own field initializers have not
     * run yet when they execute; context and viewType are already set.
     */
    public BaseViewHolder(View view, int vt, Context c) {
        super(view);
        context = c;
        viewType = vt;
        onPreInit();
        createView(view);
        onViewReady(view);
        setupClick();
    }

    public void markHasNewData() {
        hasNewData = true;
    }

    public abstract void onDataUpdated();

    /**
     * The flag is cleared before onDataUpdated runs, so each deferred change refreshes once,
     * however many times resume is called.
     */
    public void resume() {
        if (hasNewData) {
            hasNewData = false;
            onDataUpdated();
        }
        if (pending) {
            clearPending();
        }
    }

    public void clearPending() {
        pending = false;
    }

    public void setListener(ViewHolderCallback cb) {
        listener = cb;
    }

    public final void updateData(int position, DATA dt) {
        Logger.log(TAG, "update start : position=" + position + " (mData != null)::" + (data != null) + " !isSameData(mData, data)::" + !isSameData2(data, dt) + " ,needinit == " + needsInit);
        // The first bind, or any bind when shouldSkipUpdate returns true, applies the data and
        // runs onDataUpdated at once, clearing any pending deferred refresh.
        if (shouldSkipUpdate() || needsInit) {
            hasNewData = false;
            data = dt;
            onBindData(dt);
            onDataUpdated();
            needsInit = false;
        } else if (!isSameData2(data, dt)) {
            Logger.log(TAG, "isSameData ?");
            markHasNewData();
            data = dt;
            onBindData(dt);
            hasNewData = true;
        }
        Logger.log(TAG, "update end-- position:" + position + ",hasNewData:" + hasNewData + " data:" + dt);
    }

    // Reports shown/hidden when visibility changes, or, while visible, when settling starts or ends.
    public void updateVisibility(boolean isVisible, int state, int aFlag) {
        // attrs codes: 4 became visible, 8 became hidden, 1 settling started, 2 settling ended.
        // Example: a new holder (visible false, state -1) called with (true, 0, 10) gets code 4,
        // stores state 0 and calls onScrollStateChanged(0), then onShown(0, 10).
        int attrs = 0;
        boolean update = false;
        if (visible != isVisible) {
            visible = isVisible;
            update = true;
            attrs = visible ? 4 : 8;
        }

        int old = scrollState;
        if (old != state) {
            // Settle transitions count only for a holder that is already visible and whose
            // visibility did not change in this call.
            if (!update && visible) {
                boolean scrolling = (old == RecyclerView.SCROLL_STATE_IDLE || old == RecyclerView.SCROLL_STATE_DRAGGING)
                        && state == RecyclerView.SCROLL_STATE_SETTLING;
                if (scrolling) {
                    update = true;
                    attrs = 1;
                }
                // If both checks failed, update stays false and no callback fires, even though the
                // state was stored.
                boolean stopping = old == RecyclerView.SCROLL_STATE_SETTLING
                        && (state == RecyclerView.SCROLL_STATE_DRAGGING
                        || state == RecyclerView.SCROLL_STATE_IDLE);
                if (stopping) {
                    update = true;
                    attrs = 2;
                }
            }

            // The stored state is updated on every change, whether or not the holder is visible.
            scrollState = state;
            onScrollStateChanged(state);
        }

        if (update) {
            // Codes 1 and 4 both map to onShown; codes 2 and 8 both map to onHidden.
            switch (attrs) {
                case 1:
                case 4:
                    onShown(state, aFlag);
                    break;
                case 2:
                case 8:
                    onHidden(state, aFlag);
                    break;
                default:
                    break;
            }
        }
    }

    public void onShown(int state, int aFlag) {
    }

    public void onScrollStateChanged(int state) {
    }

    public void onHidden(int state, int aFlag) {
    }

    public abstract void createView(View view);

    public abstract void onBindData(DATA dt);

    public abstract boolean isSameData2(DATA mData, DATA data);

    public boolean shouldSkipUpdate() {
        return false;
    }

    public void onAttached() {
    }

    public void onDetached() {
    }

    public void onRecycled() {
    }
    public void onPreInit(){}
    public void onViewReady(View v) {
    }
    public void onItemClick() {
    }
    public boolean shouldIntercept() {
        return false;
    }
    public void onScrollStart(){
    }

    public void setupClick() {
        itemView.setOnClickListener(this);
    }

    public boolean shouldColorize() {
        return false;
    }

    /**
     * The position wraps around the colour list; with 7 colours, position 9 uses index 2.
     */
    public void applyBackgroundColor(int i) {
        if (shouldColorize()) {
            itemView.setBackgroundColor(itemColors[i % itemColors.length]);
        }
    }

    public DATA getData() {
        return data;
    }

    public int getScrollState() {
        return scrollState;
    }

    @Override
    public void onClick(View v) {
        if (shouldIntercept()) {
            shouldIntercept();
        } else {
            onItemClick();
        }
    }

    public interface ViewHolderCallback {
        void onItemVisibilityChanged(BaseViewHolder viewHolder, boolean visible);

        void onItemClicked(BaseViewHolder viewHolder);
    }
}

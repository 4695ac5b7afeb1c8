/*
 * Tracks scroll state and passes it to the visible BaseViewHolder rows. Each scroll-state change
 * stores whether the list is idle and posts a single reused StateRunnable. The runnable resumes
 * holders when idle and calls onScrollStart otherwise, reports grid positions to the
 * ScrollStateListener, and then dispatches visibility unless the scrolling flag is set. setAdapter
 * and setLayoutManager also keep typed references that the holder and click paths use.
 */
package com.common.view.common_view.widget.roll;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import app.fileutil.Logger;

import java.lang.ref.SoftReference;

@SuppressWarnings("unchecked")
public class LcRecyclerView<LayoutManager extends RecyclerView.LayoutManager, PERSONALIZED> extends RecyclerView {
    public static final String TAG = "LC_ui_mobilecommon_" + LcRecyclerView.class.getSimpleName();
    public LayoutManager layoutManager;
    public BaseCommonAdapter adapter;
    public boolean isIdle = true;
    /**
     * Read through isScrollingView by StateRunnable to decide whether holder visibility is
     * dispatched.
     */
    public volatile boolean scrolling = false;
    /**
     * A single instance is reused, so removing and re-posting it keeps at most one run pending.
     */
    public StateRunnable stateRunnable = new StateRunnable(this);
    public ScrollStateListener scrollStateListener;
    public SparseIntArray positionMap = new SparseIntArray();

    public interface ScrollStateListener<DATA> {
        void onHolderScrollUpdate(int adapterPosition, int firstVisiblePosition, int firshCompletelyVisiblePosition, int LastVisiblePosition, int LastCompletelyVisiblePosition, DATA data, boolean isIdle);
    }

    public LcRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public LcRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initScrollListener();
    }

    public final void initScrollListener() {
        this.addOnScrollListener(new OnScrollListener() {
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                handleScrollStateChange(newState);
            }
        });
        // With a null item animator, adapter updates, including DiffUtil dispatches from setItems,
        // appear without item animations.
        this.setItemAnimator((RecyclerView.ItemAnimator) null);
    }

    /**
     * With a GridLayoutManager, every BaseViewHolder child is reported to scrollStateListener,
     * which must then be set, because it is called without a null check. The visible-range queries
     * are the same for every child. With other managers the logged positions stay 0.
     */
    public void resumeOrPauseViewHolders(boolean is_idle_state) {
        int count = this.getChildCount();
        Logger.log(TAG, "resumeOrPauseViewHolders , is_idle_state == " + is_idle_state + " ,count == " + count);
        int j = 0;
        int k = 0;
        int m = 0;

        for (int i = 0; i < count; ++i) {
            View holder_view = this.getChildAt(i);
            RecyclerView.ViewHolder holder = this.getChildViewHolder(holder_view);
            if (holder != null && holder instanceof BaseViewHolder) {
                if (layoutManager instanceof GridLayoutManager) {
                    j = ((GridLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();
                    k = ((GridLayoutManager) layoutManager).findFirstVisibleItemPosition();
                    int last = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
                    int l = ((GridLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition();
                    m = holder.getAdapterPosition();
                    scrollStateListener.onHolderScrollUpdate(m, k, j, last, l, ((BaseViewHolder) holder).getData(), is_idle_state);
                }
                Logger.log(TAG, "resumeOrPauseViewHolders , Holder's Adapter_position == " + m + " ,firstComletelyVisiblePosition == " + j + " , firstVisiblePosition == " + k);
                if (is_idle_state) {
                    Logger.log(TAG, "resumeOrPauseViewHolders ,resumeAfterScroll");
                    ((BaseViewHolder) holder).resume();
                } else {
                    Logger.log(TAG, "resumeOrPauseViewHolders ,pauseStartScroll");
                    ((BaseViewHolder) holder).onScrollStart();
                }
            }
        }

    }

    public void handleScrollStateChange(int scrollState) {
        Logger.log(TAG, "scrollStateChange == " + scrollState);
        // Only SCROLL_STATE_IDLE (0) counts as idle; dragging and settling both pause holders.
        isIdle = scrollState == 0;
        // With no children the loop has nothing to visit, so it runs at once. Otherwise the work
        // is posted to the view's message queue, so it runs after the current scroll callback
        // returns and uses the latest idle value.
        if (getChildCount() == 0) {
            Logger.log(TAG, "getChildCount == 0");
            resumeOrPauseViewHolders(this.isIdle);
        } else {
            Logger.log(TAG, "getChildCount != 0");
            stateRunnable.setIdle(isIdle);
            this.removeCallbacks(stateRunnable);
            this.postDelayed(stateRunnable, 0L);
        }
    }

    public final void notifyHoldersVisibility(boolean visible, int allFlags) {
        // Each holder gets its own stored scroll state, so the scroll branch of updateVisibility
        // sees no change. Only a change in visibility fires onShown or onHidden (codes 4 or 8).
        for (int i = getChildCount() - 1; i >= 0; --i) {
            RecyclerView.ViewHolder holder = getChildViewHolder(getChildAt(i));
            if (holder != null && holder instanceof BaseViewHolder) {
                BaseViewHolder holder2 = (BaseViewHolder) holder;
                updateHolderVisibility(holder2, visible, holder2.getScrollState(), allFlags);
            }
        }

    }

    public final void updateHolderVisibility(BaseViewHolder holder, boolean isVisible, int scrollState, int allFlags) {
        if (holder != null) {
            holder.updateVisibility(isVisible, scrollState, allFlags);
        }
    }

    public int getFocusedPosition() {
        View focused = this.getFocusedChild();
        if (focused == null) {
            // -1 means no child has focus.
            return -1;
        } else {
            RecyclerView.ViewHolder holder = this.getChildViewHolder(focused);
            return holder != null ? holder.getAdapterPosition() : -1;
        }
    }

    public float getTopFadingEdgeStrength() {
        // The top fading edge is drawn fully while scrolling and not at all when idle, where
        // fading edges are enabled.
        return this.isIdle ? 0.0F : 1.0F;
    }

    public void setAdapter(@Nullable RecyclerView.Adapter adapter) {
        super.setAdapter(adapter);
        // Any other adapter type is still set on RecyclerView but leaves the stored adapter
        // unchanged.
        if (adapter instanceof BaseCommonAdapter) {
            this.adapter = (BaseCommonAdapter) adapter;
        }

    }

    /**
     * Needs a BaseCommonAdapter set first, because the stored adapter is used without a null
     * check.
     */
    public void setItemClickLintener(BaseViewHolder.ViewHolderCallback holderCallback) {
        adapter.setItemClickListener(holderCallback);
    }

    public void setLayoutManager(RecyclerView.LayoutManager layout) {
        super.setLayoutManager(layout);
        this.layoutManager = (LayoutManager) layout;
    }


    public void setmScrollstateLintener(ScrollStateListener scrollStateLintener) {
        this.scrollStateListener = scrollStateLintener;
    }

    /**
     * Smooth scroller that places the target item at the top edge of the list.
     */
    public static class TopLinearSmoothScroller extends LinearSmoothScroller {
        public TopLinearSmoothScroller(Context context) {
            super(context);
        }

        public int getVerticalSnapPreference() {
            return SNAP_TO_START;
        }
    }

    // Applies the latest scroll state to the visible holders; holds the view only softly.
    public static class StateRunnable implements Runnable {
        public boolean idle;
        public SoftReference<LcRecyclerView> viewRef;

        public StateRunnable(LcRecyclerView view) {
            viewRef = new SoftReference<>(view);
        }

        public void setIdle(boolean idle) {
            this.idle = idle;
        }

        public void run() {
            Logger.log(TAG, "StateRunnable start!!!");
            // Stops when the view has already been reclaimed, so a late post does nothing.
            if (viewRef == null || viewRef.get() == null) {
                Logger.log(TAG, "StateRunnable check failed , stop running!!!");
                return;
            }
            viewRef.get().resumeOrPauseViewHolders(idle);
            // Visibility is dispatched only when scrolling is false, and the holders are then
            // reported as visible, with flags 10.
            if (!LcRecyclerView.isScrollingView(viewRef.get())) {
                dispatchHolderState(viewRef.get(), !LcRecyclerView.isScrollingView(viewRef.get()), 10);
            }

        }
    }

    /**
     * The idle argument arrives at notifyHoldersVisibility as the visible flag, and visibility as
     * the flags passed on to the holders.
     */
    public static void dispatchHolderState(LcRecyclerView view, boolean idle, int visibility) {
        view.notifyHoldersVisibility(idle, visibility);
    }

    public static boolean isScrollingView(LcRecyclerView view) {
        return view.scrolling;
    }
}

package com.common.view.common_view.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.lc.refresh.listview.PullToRefreshBase;

/**
 * A RecyclerView that can be pulled to refresh at its top (down) or its end (up).
 */
public class PullToRefreshRecyclerView extends PullToRefreshBase<RecyclerView> {

    public PullToRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public RecyclerView createRefreshableView(Context context, AttributeSet attrs) {
        RecyclerView recyclerView = new RecyclerView(context, attrs);
        // the id in the layout names this wrapper, not the list inside
        recyclerView.setId(NO_ID);
        return recyclerView;
    }

    @Override
    public boolean isReadyForPullStart() {
        return !refreshableView.canScrollVertically(-1);
    }

    @Override
    public boolean isReadyForPullEnd() {
        return !refreshableView.canScrollVertically(1);
    }

    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }
}

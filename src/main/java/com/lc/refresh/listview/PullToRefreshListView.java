/*
 * Wraps a ListView built from the same attributes and answers the base class's two readiness
 * checks from the adapter and the on-screen rows. A pull down may start only when row 0 is visible
 * with its top at or below the top padding. A pull up may start only when the last row is visible
 * with its bottom inside the bottom padding.
 */
package com.lc.refresh.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView that can be pulled to refresh: at its first row (pull down) or its last row (pull up).
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    private boolean scrollEmptyView = true;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView list = new ListView(context, attrs);
        // Gives the list the platform's android.R.id.list id, so lookups by that id find it.
        list.setId(android.R.id.list);
        return list;
    }

    public void setAdapter(ListAdapter adapter) {
        refreshableView.setAdapter(adapter);
    }

    /**
     * Whether the list's empty view may be pulled too; when not, a pull needs a non-empty list.
     */
    public void setScrollEmptyView(boolean doScroll) {
        scrollEmptyView = doScroll;
    }

    private boolean isEmpty() {
        ListAdapter adapter = refreshableView.getAdapter();
        return adapter == null || adapter.isEmpty();
    }

    @Override
    public boolean isReadyForPullStart() {
        if (isEmpty()) {
            return scrollEmptyView;
        }
        if (refreshableView.getFirstVisiblePosition() > 0) {
            return false;
        }
        // With row 0 first on screen, child 0 is that row; a null child means nothing is laid out
        // yet and counts as ready.
        View first = refreshableView.getChildAt(0);
        return first == null || first.getTop() >= refreshableView.getPaddingTop();
    }

    @Override
    public boolean isReadyForPullEnd() {
        if (isEmpty()) {
            return scrollEmptyView;
        }
        int last = refreshableView.getCount() - 1;
        if (refreshableView.getLastVisiblePosition() < last) {
            return false;
        }
        // The last child on screen is the last row here; a null child counts as ready.
        View lastChild = refreshableView.getChildAt(refreshableView.getChildCount() - 1);
        return lastChild == null || lastChild.getBottom() <= refreshableView.getHeight() - refreshableView.getPaddingBottom();
    }

    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }
}

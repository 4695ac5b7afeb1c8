package common.platform.refresh.helper;

import com.lc.refresh.listview.Mode;
import com.lc.refresh.listview.PullToRefreshBase;

/**
 * Lets a fling (not a drag) that runs past the top or the end of a pull-to-refresh view show its
 * header or footer a little, as an overscroll; the scrolling view calls it from overScrollBy.
 */
public final class OverscrollHelper {

    private OverscrollHelper() {
    }

    /**
     * @param deltaY how far the view is asked to scroll
     * @param scrollY where it is now
     * @param scrollRange the furthest it can scroll
     * @param fuzzyThreshold how far past an edge still counts as at the edge
     * @param scaleFactor how much of the overshoot the header (footer) shows
     */
    public static void overScrollBy(PullToRefreshBase<?> view, int deltaX, int scrollX, int deltaY, int scrollY,
                                    int scrollRange, int fuzzyThreshold, float scaleFactor, boolean isTouchEvent) {
        if (isTouchEvent || view.isRefreshing()) {
            return;
        }
        Mode mode = view.getMode();
        int newScroll = deltaY + scrollY;
        if (newScroll < -fuzzyThreshold) {
            if (mode == Mode.PULL_FROM_START || mode == Mode.BOTH) {
                view.showOverscroll(Mode.PULL_FROM_START, Math.round(scaleFactor * newScroll));
            }
        } else if (newScroll > scrollRange + fuzzyThreshold) {
            if (mode == Mode.PULL_FROM_END || mode == Mode.BOTH) {
                view.showOverscroll(Mode.PULL_FROM_END, Math.round(scaleFactor * (newScroll - scrollRange)));
            }
        } else if (Math.abs(newScroll) <= fuzzyThreshold || Math.abs(newScroll - scrollRange) <= fuzzyThreshold) {
            view.resetOverscroll();
        }
    }
}

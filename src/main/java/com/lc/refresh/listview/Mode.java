package com.lc.refresh.listview;

/**
 * Which ends of a PullToRefreshBase can be pulled to refresh.
 */
public enum Mode {
    /** No pull at all. */
    DISABLED,
    /** Pull down from the top (start). */
    PULL_FROM_START,
    /** Pull up from the bottom (end). */
    PULL_FROM_END,
    /** Both ends. */
    BOTH;

    boolean permitsPullToRefresh() {
        return this != DISABLED;
    }

    boolean showHeaderLoadingLayout() {
        return this == PULL_FROM_START || this == BOTH;
    }

    boolean showFooterLoadingLayout() {
        return this == PULL_FROM_END || this == BOTH;
    }
}

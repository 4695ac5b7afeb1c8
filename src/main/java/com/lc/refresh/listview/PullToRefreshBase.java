package com.lc.refresh.listview;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * A scrolling view (list, recycler, web page) with a header above and a footer below: pulling the
 * view down at its top (or up at its end, as the mode allows) shows the header (footer); released
 * once pulled past its height, it refreshes and calls the listener until onRefreshComplete().
 * Subclasses create the view and tell when it is at its top or end.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** The direction the view scrolls in. */
    public enum Orientation {
        VERTICAL
    }

    /** Called when a pull (either end) was released to refresh. */
    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /** Called when the top was pulled down, or the end pulled up, to refresh. */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, OVERSCROLLING
    }

    /** A pull moves the header by the finger's distance divided by this. */
    private static final float FRICTION = 2.0f;
    private static final String STATE_SUPER = "ptr_super";
    private static final String STATE_MODE = "ptr_mode";

    protected final T refreshableView;
    private final LoadingLayout header;
    private final LoadingLayout footer;
    private final int touchSlop;
    private Mode mode = Mode.PULL_FROM_START;
    private Mode currentMode = Mode.PULL_FROM_START;
    private State state = State.RESET;
    private boolean beingDragged;
    private float initialY;
    private float lastY;
    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2<T> onRefreshListener2;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = new LoadingLayout(context, true);
        footer = new LoadingLayout(context, false);
        refreshableView = createRefreshableView(context, attrs);
        addView(header, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        addView(refreshableView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        addView(footer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        header.setShownHeight(0);
        footer.setShownHeight(0);
    }

    /** Creates the scrolling view this layout wraps. */
    public abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the view shows its first content at the top, so a pull down may start. */
    public abstract boolean isReadyForPullStart();

    /** Whether the view shows its last content at the bottom, so a pull up may start. */
    public abstract boolean isReadyForPullEnd();

    public abstract Orientation getPullToRefreshScrollDirection();

    public T getRefreshableView() {
        return refreshableView;
    }

    public Mode getMode() {
        return mode;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
        currentMode = mode == Mode.BOTH ? Mode.PULL_FROM_START : mode;
        if (state != State.REFRESHING) {
            setState(State.RESET);
        }
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
        onRefreshListener2 = null;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener2 = listener;
        onRefreshListener = null;
    }

    public boolean isRefreshing() {
        return state == State.REFRESHING;
    }

    /** Shows the header refreshing and calls the listener, as a released pull from the top would. */
    public void setRefreshing() {
        if (!isRefreshing()) {
            currentMode = mode.showHeaderLoadingLayout() || !mode.showFooterLoadingLayout() ? Mode.PULL_FROM_START : Mode.PULL_FROM_END;
            setState(State.REFRESHING);
            callRefreshListener();
        }
    }

    /** Ends the refresh: the header (footer) closes. */
    public void onRefreshComplete() {
        if (isRefreshing()) {
            setState(State.RESET);
        }
    }

    /** The labels of the header (includeStart) and/or the footer (includeEnd). */
    public ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
        return new ILoadingLayout() {
            @Override
            public void setPullLabel(CharSequence label) {
                if (includeStart) header.setPullLabel(label);
                if (includeEnd) footer.setPullLabel(label);
            }

            @Override
            public void setReleaseLabel(CharSequence label) {
                if (includeStart) header.setReleaseLabel(label);
                if (includeEnd) footer.setReleaseLabel(label);
            }

            @Override
            public void setRefreshingLabel(CharSequence label) {
                if (includeStart) header.setRefreshingLabel(label);
                if (includeEnd) footer.setRefreshingLabel(label);
            }
        };
    }

    /** Subclass hook: saves the wrapped view's own state. */
    public void onSaveInstanceState(Bundle state) {
    }

    /** Subclass hook: restores what onSaveInstanceState(Bundle) saved. */
    public void onRestoreInstanceState(Bundle state) {
    }

    @Override
    protected final Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        onSaveInstanceState(bundle);
        bundle.putInt(STATE_MODE, mode.ordinal());
        bundle.putParcelable(STATE_SUPER, super.onSaveInstanceState());
        return bundle;
    }

    @Override
    protected final void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            setMode(Mode.values()[bundle.getInt(STATE_MODE, mode.ordinal())]);
            super.onRestoreInstanceState(bundle.getParcelable(STATE_SUPER));
            onRestoreInstanceState(bundle);
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    private boolean isReadyForPull() {
        switch (mode) {
            case PULL_FROM_START:
                return isReadyForPullStart();
            case PULL_FROM_END:
                return isReadyForPullEnd();
            case BOTH:
                return isReadyForPullStart() || isReadyForPullEnd();
            default:
                return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!mode.permitsPullToRefresh()) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            beingDragged = false;
            return false;
        }
        if (action != MotionEvent.ACTION_DOWN && beingDragged) {
            return true;
        }
        if (action == MotionEvent.ACTION_DOWN) {
            if (isReadyForPull()) {
                initialY = lastY = event.getY();
                beingDragged = false;
            }
        } else if (action == MotionEvent.ACTION_MOVE) {
            // while refreshing the view keeps its touches for itself
            if (isRefreshing()) {
                return true;
            }
            if (isReadyForPull()) {
                float diff = event.getY() - lastY;
                if (Math.abs(diff) > touchSlop) {
                    if (mode.showHeaderLoadingLayout() && diff >= 1f && isReadyForPullStart()) {
                        lastY = event.getY();
                        beingDragged = true;
                        currentMode = Mode.PULL_FROM_START;
                    } else if (mode.showFooterLoadingLayout() && diff <= -1f && isReadyForPullEnd()) {
                        lastY = event.getY();
                        beingDragged = true;
                        currentMode = Mode.PULL_FROM_END;
                    }
                }
            }
        }
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mode.permitsPullToRefresh()) {
            return false;
        }
        if (isRefreshing()) {
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (isReadyForPull()) {
                    initialY = lastY = event.getY();
                    return true;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (beingDragged) {
                    lastY = event.getY();
                    pullEvent();
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (beingDragged) {
                    beingDragged = false;
                    if (state == State.RELEASE_TO_REFRESH && (onRefreshListener != null || onRefreshListener2 != null)) {
                        setState(State.REFRESHING);
                        callRefreshListener();
                    } else {
                        setState(State.RESET);
                    }
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    /** Follows the finger: shows the pulled part of the header (footer) and its label. */
    private void pullEvent() {
        LoadingLayout layout = currentMode == Mode.PULL_FROM_END ? footer : header;
        float distance = currentMode == Mode.PULL_FROM_END ? initialY - lastY : lastY - initialY;
        int pulled = Math.max(0, Math.round(distance / FRICTION));
        layout.setShownHeight(pulled);
        if (pulled >= layout.getContentSize()) {
            if (state != State.RELEASE_TO_REFRESH) {
                state = State.RELEASE_TO_REFRESH;
                layout.releaseToRefresh();
            }
        } else if (state != State.PULL_TO_REFRESH) {
            state = State.PULL_TO_REFRESH;
            layout.pullToRefresh();
        }
    }

    /** A fling past the top (end) shows that much of the header (footer); OverscrollHelper calls it. */
    public void showOverscroll(Mode side, int amount) {
        if (isRefreshing()) {
            return;
        }
        state = State.OVERSCROLLING;
        LoadingLayout layout = side == Mode.PULL_FROM_END ? footer : header;
        layout.pullToRefresh();
        layout.setShownHeight(Math.min(Math.abs(amount), layout.getContentSize()));
    }

    /** The fling came back inside the content: the overscroll closes. */
    public void resetOverscroll() {
        if (state == State.OVERSCROLLING) {
            setState(State.RESET);
        }
    }

    private void setState(State newState) {
        state = newState;
        if (newState == State.REFRESHING) {
            LoadingLayout layout = currentMode == Mode.PULL_FROM_END ? footer : header;
            LoadingLayout other = layout == header ? footer : header;
            other.setShownHeight(0);
            layout.refreshing();
            layout.setShownHeight(layout.getContentSize());
        } else if (newState == State.RESET) {
            header.reset();
            footer.reset();
            header.setShownHeight(0);
            footer.setShownHeight(0);
        }
    }

    private void callRefreshListener() {
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        } else if (onRefreshListener2 != null) {
            if (currentMode == Mode.PULL_FROM_END) {
                onRefreshListener2.onPullUpToRefresh(this);
            } else {
                onRefreshListener2.onPullDownToRefresh(this);
            }
        }
    }
}

/*
 * Lays out a row in which the last child (the surface) slides horizontally over the earlier
 * children, which are pinned to the right edge. A horizontal drag becomes an offset through
 * setOffset, which clamps it, shows or hides the views behind, requests layout and notifies the
 * SwipeListeners; onLayout then places the surface at that offset. On release the row snaps fully
 * open or closed, depending on whether it passed half the behind width. The down position,
 * downOffset and dragging flag are shared by onInterceptTouchEvent and onTouchEvent, so a down
 * event must reach one of them before later moves are judged.
 */
package com.tellaza.pad.message.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A row that slides open: its last child is the surface, the children before it lie behind the
 * surface at the right edge and show when the surface is dragged left (open). The views behind
 * stay hidden, and take no taps, while the row is closed.
 */
public class SwipeLayout extends ViewGroup {

    /** Callbacks of a row's swipe; every one does nothing unless overridden. */
    public interface SwipeListener {
        default void onStart(SwipeLayout layout) {
        }

        default void onOpen(SwipeLayout layout) {
        }

        default void onClose(SwipeLayout layout) {
        }

        default void onClosed(SwipeLayout layout) {
        }

        default void onSwiping(SwipeLayout layout, float dx, float dy) {
        }

        default void onPositionChanged(SwipeLayout layout, int left, int top) {
        }

        default void onSwipeProgress(SwipeLayout layout, int edgeFlag, int left) {
        }

        default void onHandRelease(SwipeLayout layout) {
        }

        default void onHandRelease(SwipeLayout layout, float xvel, float xpos) {
        }
    }

    /** Callbacks of a drag on the row. */
    public interface OnSwipeListener {
        void onSwipe(SwipeLayout layout);

        void onUpdate(SwipeLayout layout, int direction, int startX);

        void onRelease(SwipeLayout layout, float offsetX, float offsetY);
    }

    /**
     * Notified in the order added; a listener added twice is called twice.
     */
    private final List<SwipeListener> listeners = new ArrayList<>();
    /**
     * At most one, replaced by each set; null means none.
     */
    private OnSwipeListener onSwipeListener;
    /**
     * Minimum horizontal travel in pixels before a drag starts, scaled for the display.
     */
    private final int touchSlop;
    private boolean swipeEnabled = true;
    /** The surface's offset: 0 closed, -(width of the views behind) open. */
    private int offset;
    /**
     * Touch position at ACTION_DOWN, in this view's coordinates.
     */
    private float downX;
    private float downY;
    /**
     * A drag is relative to where the surface was at touch down, so an open row can be dragged
     * shut.
     */
    private int downOffset;
    /**
     * True from startDrag until ACTION_UP or ACTION_CANCEL.
     */
    private boolean dragging;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void addSwipeListener(SwipeListener listener) {
        listeners.add(listener);
    }

    public void removeSwipeListener(SwipeListener listener) {
        listeners.remove(listener);
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        onSwipeListener = listener;
    }

    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
    }

    public boolean isSwipeEnabled() {
        return swipeEnabled;
    }

    public boolean isOpen() {
        // The non-zero check means a row with no views behind (width 0) never counts as open.
        return offset != 0 && offset == -behindWidth();
    }

    /** Slides the surface open (the views behind show). */
    public void open() {
        // onOpen is sent on every call, even when the row was already open.
        setOffset(-behindWidth());
        for (SwipeListener listener : listeners) {
            listener.onOpen(this);
        }
    }

    /** Slides the surface back over the views behind. */
    public void close() {
        // Captured before the reset so onClosed fires only when the surface actually moves back;
        // onClose fires on every call.
        boolean wasOpen = offset != 0;
        for (SwipeListener listener : listeners) {
            listener.onClose(this);
        }
        setOffset(0);
        if (wasOpen) {
            for (SwipeListener listener : listeners) {
                listener.onClosed(this);
            }
        }
    }

    private View surface() {
        // Null for an empty layout.
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    private int behindWidth() {
        // The widest behind child, not the sum, because all are right-aligned and overlap: widths
        // 80 and 120 give 120, so open means offset -120. It is 0 before the first measure.
        int width = 0;
        for (int i = 0; i < getChildCount() - 1; i++) {
            width = Math.max(width, getChildAt(i).getMeasuredWidth());
        }
        return width;
    }

    private void setOffset(int value) {
        // With a behind width of 120, a value of -200 becomes -120 and a value of 30 becomes 0.
        offset = Math.max(-behindWidth(), Math.min(0, value));
        for (int i = 0; i < getChildCount() - 1; i++) {
            // Hidden while closed so the views behind take no taps.
            getChildAt(i).setVisibility(offset == 0 ? INVISIBLE : VISIBLE);
        }
        // Needed because onLayout reads offset to place the surface.
        requestLayout();
        for (SwipeListener listener : listeners) {
            listener.onPositionChanged(this, offset, 0);
            listener.onSwipeProgress(this, 0, offset);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        View surface = surface();
        if (surface != null) {
            // The surface's own height is used unless the parent fixes the height exactly.
            measureChild(surface, widthMeasureSpec, heightMeasureSpec);
            height = surface.getMeasuredHeight();
        }
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        }
        int childHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = child.getLayoutParams();
            // The surface always gets the full width; views behind are sized by their own layout
            // width against the parent spec.
            int childWidth = i == getChildCount() - 1 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
                    : getChildMeasureSpec(widthMeasureSpec, 0, lp.width);
            child.measure(childWidth, childHeight);
            // Keeps the views behind hidden while closed, as setOffset does.
            if (i < getChildCount() - 1 && offset == 0) {
                child.setVisibility(INVISIBLE);
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        for (int i = 0; i < getChildCount() - 1; i++) {
            View child = getChildAt(i);
            // Each view behind is right-aligned at full height.
            child.layout(width - child.getMeasuredWidth(), 0, width, height);
        }
        View surface = surface();
        if (surface != null) {
            // With width 400 and offset -120, the surface spans -120 to 280, uncovering the right
            // 120 pixels.
            surface.layout(offset, 0, offset + width, height);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!swipeEnabled) {
            // Disabled: children get every touch and nothing is dragged.
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                downOffset = offset;
                dragging = false;
                // Returns false so children still receive the down event and taps keep working.
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                // Takes the gesture only when horizontal travel exceeds both the slop and the
                // vertical travel: with slop 8, dx 12 and dy 5 it starts a drag, while dx 12 and
                // dy 20 leaves it to a vertical scroller.
                if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(event.getY() - downY)) {
                    startDrag();
                }
                // Returning true takes the rest of the gesture from the child, so later moves
                // reach onTouchEvent.
                return dragging;
            default:
                return false;
        }
    }

    private void startDrag() {
        dragging = true;
        if (getParent() != null) {
            // Keeps a scrolling parent from taking the gesture for the rest of the drag.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        for (SwipeListener listener : listeners) {
            listener.onStart(this);
        }
        if (onSwipeListener != null) {
            onSwipeListener.onSwipe(this);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!swipeEnabled) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                downOffset = offset;
                // A down here means no child consumed it; returning true keeps the move events
                // coming.
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                // Unlike the intercept path, there is no vertical comparison here.
                if (!dragging && Math.abs(dx) > touchSlop) {
                    startDrag();
                }
                if (dragging) {
                    // With downOffset -120 (open) and dx +50, the offset becomes -70.
                    setOffset(downOffset + (int) dx);
                    for (SwipeListener listener : listeners) {
                        listener.onSwiping(this, dx, event.getY() - downY);
                    }
                    if (onSwipeListener != null) {
                        // Direction is -1 for a left drag and 1 otherwise; startX is the down x,
                        // truncated.
                        onSwipeListener.onUpdate(this, dx < 0 ? -1 : 1, (int) downX);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    for (SwipeListener listener : listeners) {
                        listener.onHandRelease(this);
                        // The velocity is always passed as 0, and the offset as the position.
                        listener.onHandRelease(this, 0, offset);
                    }
                    if (onSwipeListener != null) {
                        onSwipeListener.onRelease(this, offset, 0);
                    }
                    // Integer half of the behind width: with 120 the threshold is -60, so -70
                    // opens and -50 closes.
                    if (offset < -behindWidth() / 2) {
                        open();
                    } else {
                        close();
                    }
                }
                return true;
            default:
                return true;
        }
    }
}

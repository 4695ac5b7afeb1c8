package com.tellaza.pad.message.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A list row that swipes open: its last child (the surface) slides left to show the children under
 * it (the actions, as wide as the first child). A swipe past half the width opens the row, a
 * shorter one closes it again; the listener hears both.
 */
public class SwipeLayout extends FrameLayout {

    /** Hears the row open and close. */
    public interface SwipeListener {
        void onOpen(SwipeLayout layout);

        void onClose(SwipeLayout layout);
    }

    private boolean swipeEnabled = true;
    private boolean open;
    private float downX;
    private float downY;
    private boolean dragging;
    private final int touchSlop;
    private SwipeListener listener;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSwipeListener(SwipeListener listener) {
        this.listener = listener;
    }

    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
    }

    public boolean isOpen() {
        return open;
    }

    private View surface() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    private int actionsWidth() {
        return getChildCount() < 2 ? 0 : getChildAt(0).getWidth();
    }

    public void open() {
        View surface = surface();
        if (surface != null) {
            surface.setTranslationX(-actionsWidth());
        }
        if (!open) {
            open = true;
            if (listener != null) {
                listener.onOpen(this);
            }
        }
    }

    public void close() {
        View surface = surface();
        if (surface != null) {
            surface.setTranslationX(0);
        }
        if (open) {
            open = false;
            if (listener != null) {
                listener.onClose(this);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!swipeEnabled) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swipeEnabled || surface() == null) {
            return super.onTouchEvent(ev);
        }
        float dx = ev.getX() - downX;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float start = open ? -actionsWidth() : 0;
                surface().setTranslationX(Math.max(-actionsWidth(), Math.min(0, start + dx)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (-surface().getTranslationX() > actionsWidth() / 2f) {
                    open();
                } else {
                    close();
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}

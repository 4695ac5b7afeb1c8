/*
 * Draws a wheel of text rows around a fixed point. initialPosition is the item at the centre when
 * scrollOffset is zero, and scrollOffset counts pixels scrolled past it, one item per itemHeight.
 * Drags change scrollOffset directly, while fling and snap run as repeating tasks on one scheduler
 * thread; stopScrolling cancels the running task before a new one starts or a finger goes down.
 * When scrolling ends, onScrollStopped turns the offset into a new initialPosition and resets the
 * offset. With loopEnabled, indexes wrap around the list; without it, rows past either end are
 * skipped and the selection is clamped.
 */
package com.tellaza.pad.playback.ui.loopview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import app.playback.popup.loop.FlingGestureListener;
import app.playback.popup.loop.FlingRunnable;
import app.playback.popup.loop.ItemSelectedNotifier;
import app.playback.popup.loop.LoopHandler;
import app.playback.popup.loop.OnItemSelectedListener;
import app.playback.popup.loop.ScrollStopRunnable;

/**
 * A wheel picker: a vertical list of text items, the one in the middle selected. Dragging scrolls
 * it, a fling keeps it moving (FlingRunnable), and when it stops it snaps to the nearest item
 * (ScrollStopRunnable) and tells the listener (ItemSelectedNotifier). Redraw, snap and stop
 * requests go through LoopHandler (1000 / 2000 / 3000).
 */
public class LoopView extends View {

    public enum ACTION { CLICK, FLING, DRAG }

    public final LoopHandler handler = new LoopHandler(this);
    public int scrollOffset;
    public boolean loopEnabled;
    /**
     * Row height is this factor times the text height, so 2.0 leaves a text-high gap in each row.
     */
    public float spacingFactor = 2.0f;
    public float textHeight;
    public int initialPosition;
    public List<String> items = new ArrayList<>();
    public OnItemSelectedListener itemSelectedListener;

    /**
     * There is a single thread, so a fling task and a snap task never run at the same time.
     */
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    private ScheduledFuture<?> future;
    private final GestureDetector gestureDetector;
    private final Paint outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint();
    private int visibleCount = 7;
    private float textSizePx;
    private float lastY;
    private int selectedIndex;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new FlingGestureListener(this));
        setTextSize(16f);
        outerPaint.setColor(0xFF8f8f8f);
        centerPaint.setColor(0xFF2c2c2c);
        applyStyle();
    }

    public void setItems(List<String> list) {
        items = list;
        if (initialPosition >= list.size()) {
            initialPosition = Math.max(0, list.size() - 1);
        }
        scrollOffset = 0;
        invalidate();
    }

    public void setCurrentPosition(int position) {
        if (position < 0 || position >= items.size()) {
            return;
        }
        initialPosition = position;
        scrollOffset = 0;
        selectedIndex = position;
        invalidate();
    }

    public void setListener(OnItemSelectedListener listener) {
        itemSelectedListener = listener;
    }

    public int getSelectedItem() {
        return selectedIndex;
    }

    public void setItemsVisibleCount(int count) {
        visibleCount = count;
    }

    /**
     * This only stores the pixel size; applyStyle must follow for the paints and the row height to
     * change.
     */
    public void setTextSize(float sp) {
        textSizePx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }

    public void setDividerColor(int color) {
        dividerPaint.setColor(color);
    }

    public void setOuterTextColor(int color) {
        outerPaint.setColor(color);
    }

    public void setCenterTextColor(int color) {
        centerPaint.setColor(color);
    }

    /** Applies the text size to both paints and measures the item height from it. */
    public void applyStyle() {
        outerPaint.setTextSize(textSizePx);
        centerPaint.setTextSize(textSizePx);
        Paint.FontMetrics fm = centerPaint.getFontMetrics();
        textHeight = fm.descent - fm.ascent;
        requestLayout();
    }

    private float itemHeight() {
        return spacingFactor * textHeight;
    }

    public void startFling(float velocityY) {
        stopScrolling();
        future = executor.scheduleWithFixedDelay(new FlingRunnable(this, velocityY), 0, 5, TimeUnit.MILLISECONDS);
    }

    public void stopScrolling() {
        if (future != null && !future.isCancelled()) {
            future.cancel(true);
            future = null;
        }
    }

    /** Snaps to the nearest item. */
    public void smoothScroll(ACTION action) {
        stopScrolling();
        float h = itemHeight();
        // This is the offset within the current row, signed like scrollOffset; past half a row it
        // becomes the distance to the next row. With a 60 px row, 130 gives off 10 and a move of
        // -10 to 120, while 170 gives 50, then -10, and a move of +10 to 180.
        int off = h <= 0 ? 0 : (int) (scrollOffset % h);
        if (Math.abs(off) > h / 2) {
            off = off > 0 ? (int) (off - h) : (int) (off + h);
        }
        future = executor.scheduleWithFixedDelay(new ScrollStopRunnable(this, -off), 0, 10, TimeUnit.MILLISECONDS);
    }

    /** The wheel came to rest: the item in the middle is selected. */
    public void onScrollStopped() {
        if (items.isEmpty()) {
            return;
        }
        float h = itemHeight();
        // Rounds the offset to whole rows: initialPosition 5, scrollOffset 130 and a 60 px row
        // give 5 + round(2.17) = 7.
        int index = initialPosition + (h <= 0 ? 0 : Math.round(scrollOffset / h));
        int size = items.size();
        // Looping also wraps negative indexes, so -1 in 24 items becomes 23; otherwise the index
        // is clamped to 0..size-1.
        index = loopEnabled ? ((index % size) + size) % size : Math.max(0, Math.min(size - 1, index));
        selectedIndex = index;
        initialPosition = index;
        scrollOffset = 0;
        invalidate();
        if (itemSelectedListener != null) {
            postDelayed(new ItemSelectedNotifier(this), 200L);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (itemHeight() * visibleCount);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (items.isEmpty()) {
            return;
        }
        float h = itemHeight();
        float centerY = getHeight() / 2f;
        // shift truncates towards zero and rest keeps the offset's sign, so shift * h + rest
        // equals scrollOffset, and each row is drawn at its item's place minus the partial scroll.
        int shift = h <= 0 ? 0 : (int) (scrollOffset / h);
        float rest = h <= 0 ? 0 : scrollOffset % h;
        // Draws one row more than half on each side so rows sliding in at the edges appear; 7
        // visible rows give i from -4 to 4.
        int half = visibleCount / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = initialPosition + shift + i;
            if (loopEnabled) {
                index = ((index % items.size()) + items.size()) % items.size();
            } else if (index < 0 || index >= items.size()) {
                continue;
            }
            String text = items.get(index);
            float y = centerY + i * h - rest;
            // Only the row within half a row of the centre, between the dividers, gets the centre
            // colour.
            Paint paint = Math.abs(y - centerY) < h / 2 ? centerPaint : outerPaint;
            float x = (getWidth() - paint.measureText(text)) / 2f;
            // The baseline is lowered by a third of the text height to centre the glyphs roughly
            // on y.
            canvas.drawText(text, x, y + textHeight / 3f, paint);
        }
        canvas.drawLine(0, centerY - h / 2, getWidth(), centerY - h / 2, dividerPaint);
        canvas.drawLine(0, centerY + h / 2, getWidth(), centerY + h / 2, dividerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                stopScrolling();
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Uses raw screen coordinates. A finger moving up gives a positive dy, which
                // raises scrollOffset and brings later items to the centre.
                float dy = lastY - event.getRawY();
                lastY = event.getRawY();
                scrollOffset += (int) dy;
                invalidate();
                break;
            default:
                // Any other action, such as up or cancel, snaps the wheel to the nearest row.
                smoothScroll(ACTION.DRAG);
                break;
        }
        return true;
    }
}

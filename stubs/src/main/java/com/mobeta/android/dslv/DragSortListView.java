// Stand-in for DragSortListView (com.mobeta.android.dslv; not served by Maven Central): only the members this app calls.
package com.mobeta.android.dslv;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * A ListView whose rows can be dragged to a new place. A {@link DragSortController} set as its
 * touch listener starts, moves and ends a drag; while dragging, the FloatViewManager's float view
 * is drawn under the finger, and on release the DropListener gets the old and new positions
 * (the adapter itself is not reordered here).
 */
public class DragSortListView extends ListView {

    /**
     * Makes and drops the view drawn under the finger while a row is dragged.
     */
    public interface FloatViewManager {
        View onCreateFloatView(int position);

        void onDragFloatView(View floatView, Point location, Point touch);

        void onDestroyFloatView(View floatView);
    }

    public interface DropListener {
        void drop(int from, int to);
    }

    private FloatViewManager floatViewManager;
    private DropListener dropListener;
    private View floatView;
    private int dragFrom = INVALID_POSITION;
    private int floatTop;
    private final Point floatLocation = new Point();
    private final Point touchPoint = new Point();

    public DragSortListView(Context context) {
        super(context);
    }

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragSortListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setFloatViewManager(FloatViewManager manager) {
        floatViewManager = manager;
    }

    public void setDropListener(DropListener listener) {
        dropListener = listener;
    }

    boolean isDragging() {
        return floatView != null;
    }

    /**
     * Starts dragging the row at a list position (headers included) touched at (x, y).
     */
    boolean startDrag(int position, int x, int y) {
        if (floatViewManager == null || isDragging() || position < getHeaderViewsCount()
                || position >= getCount() - getFooterViewsCount()) {
            return false;
        }
        View view = floatViewManager.onCreateFloatView(position);
        if (view == null) {
            return false;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        int width = params != null && params.width > 0 ? params.width : getWidth();
        int heightSpec = params != null && params.height > 0
                ? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        floatView = view;
        dragFrom = position;
        moveDrag(x, y);
        return true;
    }

    void moveDrag(int x, int y) {
        if (!isDragging()) {
            return;
        }
        floatTop = y - floatView.getMeasuredHeight() / 2;
        floatLocation.set(0, floatTop);
        touchPoint.set(x, y);
        floatViewManager.onDragFloatView(floatView, floatLocation, touchPoint);
        invalidate();
    }

    /**
     * Ends the drag; when dropped on another row, the DropListener gets both data positions.
     */
    void stopDrag(int x, int y, boolean drop) {
        if (!isDragging()) {
            return;
        }
        View view = floatView;
        floatView = null;
        floatViewManager.onDestroyFloatView(view);
        invalidate();
        int to = pointToPosition(x, y);
        if (to == INVALID_POSITION) {
            View first = getChildAt(0);
            to = first != null && y < first.getTop() ? getFirstVisiblePosition() : getLastVisiblePosition();
        }
        int last = getCount() - getFooterViewsCount() - 1;
        to = Math.max(getHeaderViewsCount(), Math.min(to, last));
        int from = dragFrom;
        dragFrom = INVALID_POSITION;
        if (drop && dropListener != null && from != to) {
            dropListener.drop(from - getHeaderViewsCount(), to - getHeaderViewsCount());
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (floatView != null) {
            int save = canvas.save();
            canvas.translate(0, floatTop);
            floatView.draw(canvas);
            canvas.restoreToCount(save);
        }
    }
}

// Stand-in for DragSortListView (com.mobeta.android.dslv; not served by Maven Central): only the members this app calls.
package com.mobeta.android.dslv;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

/**
 * The touch listener of a DragSortListView: a press on a row's drag handle (the view with the
 * drag handle id, or the whole row when none is set) starts a drag, moving drags, lifting drops.
 */
public class DragSortController extends SimpleFloatViewManager implements View.OnTouchListener {

    private final DragSortListView listView;
    private int dragHandleId;

    public DragSortController(DragSortListView listView) {
        super(listView);
        this.listView = listView;
    }

    public void setDragHandleId(int id) {
        dragHandleId = id;
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                int position = listView.pointToPosition(x, y);
                return position != AdapterView.INVALID_POSITION && onHandle(position, x, y)
                        && listView.startDrag(position, x, y);
            case MotionEvent.ACTION_MOVE:
                if (listView.isDragging()) {
                    listView.moveDrag(x, y);
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listView.isDragging()) {
                    listView.stopDrag(x, y, ev.getActionMasked() == MotionEvent.ACTION_UP);
                    return true;
                }
                return false;
            default:
                return listView.isDragging();
        }
    }

    private boolean onHandle(int position, int x, int y) {
        View row = listView.getChildAt(position - listView.getFirstVisiblePosition());
        if (row == null) {
            return false;
        }
        View handle = dragHandleId == 0 ? row : row.findViewById(dragHandleId);
        if (handle == null || handle.getVisibility() != View.VISIBLE) {
            return false;
        }
        Rect rect = new Rect();
        handle.getDrawingRect(rect);
        listView.offsetDescendantRectToMyCoords(handle, rect);
        return rect.contains(x, y);
    }
}

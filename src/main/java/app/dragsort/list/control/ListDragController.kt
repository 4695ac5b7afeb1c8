package app.dragsort.list.control

import com.mobeta.android.dslv.DragSortController
import com.mobeta.android.dslv.DragSortListView

/**
 * Drags a sort list's rows by their handle, drawn on a background colour while dragged.
 */
class ListDragController(listView: DragSortListView?) : DragSortController(listView) {

    fun setDragHandle(id: Int) {
        setDragHandleId(id)
    }

    fun setFloatBackground(color: Int) {
        setBackgroundColor(color)
    }
}

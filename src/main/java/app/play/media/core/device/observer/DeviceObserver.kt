package app.play.media.core.device.observer

import java.util.Observable
import java.util.Observer

/**
 * Observer of the gestures on the windows of a multi-window view (DeleteView notifies them):
 * clicks, double clicks, selection, zoom, zoom focus and moves, by window index.
 */
open class DeviceObserver : Observer {
    override fun update(o: Observable?, arg: Any?) {
        val event = arg as? Event ?: return
        when (event.kind) {
            Kind.CLICK -> onClick(event.index)
            Kind.DOUBLE_CLICK -> onDoubleClick(event.index)
            Kind.SELECTED -> onSelected(event.index)
            Kind.ZOOM -> onZoom(event.index, event.scale)
            Kind.ZOOM_FOCUS -> onZoomFocus(event.index, event.zoomFocusType)
            Kind.MOVE -> onMove(event.index, event.direction)
        }
    }

    enum class Kind { CLICK, DOUBLE_CLICK, SELECTED, ZOOM, ZOOM_FOCUS, MOVE }

    class Event(val kind: Kind, val index: Int, val scale: Float = 1f, val zoomFocusType: String = "", val direction: Int = -1)

    open fun onClick(index: Int) {}
    open fun onDoubleClick(index: Int) {}
    open fun onSelected(index: Int) {}
    open fun onZoom(index: Int, scale: Float) {}
    open fun onZoomFocus(index: Int, zoomFocusType: String) {}
    open fun onMove(index: Int, direction: Int) {}
}

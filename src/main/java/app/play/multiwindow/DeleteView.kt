/*
 * Turns each multi-window gesture callback into a DeviceObserver.Event and broadcasts it through
 * java.util.Observable to the observers added here. Each observer's update dispatches the event by
 * its kind.
 */
package app.play.multiwindow

import android.view.View
import app.play.media.core.device.observer.DeviceObserver
import app.play.media.core.device.observer.DeviceObserver.Event
import app.play.media.core.device.observer.DeviceObserver.Kind
import com.lc.media.components.ui.live.LCVideoView
import java.util.Observable

/**
 * The delete area of a multi-window view (a window dragged onto it goes); it also passes the
 * windows' gestures on to its observers.
 */
class DeleteView(val view: View) : Observable(), LCVideoView.MultiGestureCallback {

    /**
     * setChanged must come first: Observable.notifyObservers does nothing unless the changed flag
     * is set, and it clears the flag after notifying.
     */
    private fun send(event: Event) {
        setChanged()
        notifyObservers(event)
    }

    override fun notifyClick(index: Int) = send(Event(Kind.CLICK, index))

    override fun notifyDoubleClick(index: Int) = send(Event(Kind.DOUBLE_CLICK, index))

    override fun notifySelected(index: Int) = send(Event(Kind.SELECTED, index))

    /**
     * Only the field of its kind is set; the others keep Event's defaults (scale 1, empty focus
     * type, direction -1).
     */
    override fun notifyZoom(index: Int, scale: Float) = send(Event(Kind.ZOOM, index, scale = scale))

    override fun notifyZoomFocus(index: Int, zoomFocusType: String) = send(Event(Kind.ZOOM_FOCUS, index, zoomFocusType = zoomFocusType))

    override fun notifyMove(index: Int, direction: Int) = send(Event(Kind.MOVE, index, direction = direction))

    fun addObserver(observer: DeviceObserver) = super.addObserver(observer)
}

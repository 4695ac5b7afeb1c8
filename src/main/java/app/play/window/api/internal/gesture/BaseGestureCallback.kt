package app.play.window.api.internal.gesture

import android.view.MotionEvent

/**
 * Holds a window's gesture callback; a multi-finger gesture is taken by the window itself.
 */
open class BaseGestureCallback {
    private var callback: GestureCallback? = null

    fun getCallback(): GestureCallback? = callback

    fun setCallback(callback: GestureCallback?) {
        this.callback = callback
    }

    /** Whether the window takes the touch from its children: a second finger (a pinch). */
    open fun shouldIntercept(event: MotionEvent?): Boolean = (event?.pointerCount ?: 0) > 1
}

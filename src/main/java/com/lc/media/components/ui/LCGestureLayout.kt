/*
 * Hosts child views and adds its own gesture handling on top. Touch events go to the children
 * first, and only events they leave unconsumed reach a CellWindowGestureListener, through a
 * GestureDetector and the listener's own long-press timer. The listener reads this layout's
 * current size to scale drag distances, and callers reach it through setGestureEnabled and
 * setGestureCallback.
 */
package com.lc.media.components.ui

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.widget.FrameLayout
import app.play.window.api.internal.gesture.GestureCallback
import com.lc.media.components.ui.gesture.CellWindowGestureListener

class LCGestureLayout(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(
    context,
    attrs,
    defStyleAttr
) {
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Anonymous subclass that returns the layout's width and height at the moment each drag sample
     * is scaled.
     */
    private val gestureListener: CellWindowGestureListener =
        object : CellWindowGestureListener() {
            override fun getViewHeight(): Int {
                return height
            }

            override fun getViewWidth(): Int {
                return width
            }
        }
    private val gestureDetector: GestureDetector =
        GestureDetector(context, gestureListener)
    /**
     * Set when shouldIntercept approves a down or pointer-down. It then swallows every event until
     * ACTION_UP clears it, so those events skip the detector and the long-press timer.
     */
    private var intercepting = false
    fun setGestureEnabled(support: Boolean) {
        gestureListener.setLocked(support)
    }

    /**
     * Returns true in every case so the layout keeps receiving the event stream. Interception, the
     * detector, the timer and endGesture run only when the children's dispatch returned false.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (!super.dispatchTouchEvent(ev)) {
            val defaultIntercept = gestureListener.shouldIntercept(ev)
            gestureListener.checkMultiTouch(ev)
            val action = ev?.action?.and(0xff)
            if (action == MotionEvent.ACTION_POINTER_DOWN || action == MotionEvent.ACTION_DOWN) {
                if (defaultIntercept) {
                    intercepting = true
                }
            } else if (action == MotionEvent.ACTION_UP) {
                if (intercepting) {
                    intercepting = false
                    return true
                }
            }
            if (intercepting) {
                return true
            }
            gestureListener.updateLongPressTimer(ev)
            gestureDetector.onTouchEvent(ev)
            // Ends the gesture when the last finger lifts, passing this event as both start and
            // end and zero for both velocities.
            if (ev.action == MotionEvent.ACTION_UP && ev.pointerCount == 1) {
                gestureListener.endGesture(ev, ev, 0f, 0f)
            }
            super.dispatchTouchEvent(ev)
        }
        return true
    }

    fun setGestureCallback(callback: GestureCallback?) {
        gestureListener.setCallback(callback)
    }
}

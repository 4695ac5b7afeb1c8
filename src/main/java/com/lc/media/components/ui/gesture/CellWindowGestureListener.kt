/*
 * Turns detector callbacks and raw touch events into higher-level calls on a BaseGestureCallback:
 * taps, a 300 ms double-tap check, a 450 ms long-press timeout, swipe direction and normalized
 * drag translation. Mutable flags shared across calls describe one gesture. onDown clears them,
 * onScroll latches currentDirection and drives updateTranslate, and endGesture, called on the
 * final ACTION_UP, picks how the gesture ends and resets the direction. The long-press timer is a
 * Handler message that updateLongPressTimer schedules and that movement, release, a second pointer
 * or a double tap cancel. Subclasses supply the view size used for scaling.
 */
package com.lc.media.components.ui.gesture

import android.os.Handler
import android.os.Message
import android.view.GestureDetector
import android.view.MotionEvent
import app.play.window.api.internal.gesture.BaseGestureCallback
import com.lc.media.components.log.LCMediaLogger
import java.lang.ref.Reference
import java.lang.ref.WeakReference

abstract class CellWindowGestureListener() : BaseGestureCallback(), GestureDetector.OnGestureListener,
    GestureDetector.OnDoubleTapListener {
    /**
     * Time of the previous single-pointer down. 0 means no tap is waiting for a partner; onScroll
     * and a detected double tap reset it to 0.
     */
    var lastTapTime: Long = 0
    /**
     * Becomes true once beginTranslate has accepted a drag in updateTranslate, and is required by
     * finishTranslate.
     */
    var translating = false
    /**
     * Records whether beginTranslate accepted the drag, and selects finishTranslate in endGesture.
     */
    var translateAllowed = false
    var flingPending = false
    var flingInProgress = false
    /**
     * Last raw position seen by updateTranslate. Both values at 0 mean no sample has been recorded
     * yet.
     */
    var lastRawX = 0f
    var lastRawY = 0f
    /**
     * Raw position of the down that started the long-press timer, used by hasMovedBeyondSlop.
     */
    var pressRawX = 0f
    var pressRawY = 0f
    private var locked = false
    /**
     * Direction code from detectDirection, latched for the current gesture; -1 while no direction
     * has been found.
     */
    var currentDirection: Int = -1

    /**
     * Created on first use, so the Handler binds to the Looper of the thread that first touches
     * it.
     */
    private val longPressHandler: LongPressHandler by lazy {
        LongPressHandler(this)
    }

    /**
     * Ends the current gesture and notifies the callback.
     * @param e1 The event where the gesture started.
     * @param e2 The event where the gesture finished.
     * @param velocityX The horizontal value passed on to the callback.
     * @param velocityY The vertical value passed on to the callback.
     * @return true if translation was disabled and the gesture was ended directly, false otherwise.
     */
    fun endGesture(
        e1: MotionEvent?,
        e2: MotionEvent?,
        velocityX: Float,
        velocityY: Float
    ): Boolean {
        LCMediaLogger.log(4, "apptest", "doEndTask")
        // First path: with translation disabled and not locked, the gesture ends at once with the
        // current direction and returns true.
        if (getCallback()?.isTranslateEnabled() == false && !locked) {
            getCallback()?.onGestureEnd(e1, e2, velocityX, velocityY, currentDirection, false)
            currentDirection = -1
            return true
        }
        // Second path: no direction was found and no translation was accepted, so the gesture ends
        // without finishing anything; currentDirection is already -1 here.
        if (currentDirection == -1 && !translateAllowed) {
            getCallback()?.onGestureEnd(e1, e2, velocityX, velocityY, currentDirection, false)
            return false
        }
        LCMediaLogger.log(4, "apptest", "doEndTask:" + currentDirection)
        // Third path: a pending fling or an accepted translation is finished, otherwise the
        // callback only receives onGestureEnd.
        if (flingPending) {
            finishFling(e1, e2, velocityX, velocityY, currentDirection)
            flingPending = false
        } else if (translateAllowed) {
            finishTranslate(e1, e2, velocityX, velocityY, currentDirection)
            translateAllowed = false
        } else {
            getCallback()?.onGestureEnd(e1, e2, velocityX, velocityY, currentDirection, false)
        }
        currentDirection = -1
        return false
    }

    abstract fun getViewWidth(): Int

    abstract fun getViewHeight(): Int

    fun finishFling(
        e1: MotionEvent?, e2: MotionEvent?, velocityX: Float, velocityY: Float,
        direction: Int
    ) {
        // Acts only when both flags are set. The callback gets onGestureEnd, with the last
        // argument true, only when canFinishFling returns false.
        if (flingInProgress && flingPending) {
            LCMediaLogger.log(4, "apptest", "translate:onFlingEnd")
            if (getCallback()?.canFinishFling(direction) == false) {
                getCallback()?.onGestureEnd(e1, e2, velocityX, velocityY, direction, true)
            }
            flingInProgress = false
            flingPending = false
        }
    }

    fun finishTranslate(
        e1: MotionEvent?,
        e2: MotionEvent?,
        velocityX: Float,
        velocityY: Float,
        direction: Int
    ) {
        // Follows the same rule as finishFling. When called from endGesture, direction equals
        // currentDirection, so either value reaches the callback.
        if (translating && translateAllowed) {
            LCMediaLogger.log(4, "apptest", "onTranslateEnd")
            if (getCallback()?.canFinishTranslate(direction) == false) {
                getCallback()?.onGestureEnd(e1, e2, velocityX, velocityY, currentDirection, true)
            }
            translateAllowed = false
            translating = false
        }
    }

    fun updateTranslate(
        direction: Int,
        e1: MotionEvent?,
        e2: MotionEvent,
        velocityX: Float,
        velocityY: Float
    ): Boolean {
        // While translating is false, each call asks beginTranslate. A refusal reports
        // onTranslateStart and leaves translating false, so the next scroll asks again.
        if (!translating) {
            lastRawX = 0f
            lastRawY = 0f
            translateAllowed = getCallback()?.beginTranslate() == true
            if (translateAllowed) {
                LCMediaLogger.log(4, "apptest", "translate:onTranslateBegin")
                translating = true
            } else {
                getCallback()?.onTranslateStart(e1, e2, velocityX, velocityY, direction)
            }
        } else if (translateAllowed) {
            // The first sample after beginTranslate only records the position. A sample at exactly
            // raw (0, 0) is also treated as a first sample.
            if (lastRawX == 0f && lastRawY == 0f) {
                lastRawX = e2.rawX
                lastRawY = e2.rawY
                return false
            }
            var dx = e2.rawX - lastRawX
            var dy = e2.rawY - lastRawY
            val baseViewWidth = getViewWidth()
            val baseViewHeight = getViewHeight()
            // Scales pixels so the full view width or height spans 2 units, and flips y so upward
            // is positive. On a 1000 px wide view, a 250 px move right gives dx 0.5; on an 800 px
            // tall view, a 200 px move down gives dy -0.5.
            dx *= 2f / baseViewWidth
            dy *= 2f / baseViewHeight
            dy *= -1f
            lastRawX = e2.rawX
            lastRawY = e2.rawY
            getCallback()?.onTranslate(dx, dy)
        }
        return translateAllowed
    }

    /**
     * Returns the swipe direction: 0 up, 1 down, 2 left, 3 right,
     * 4 left-up, 5 left-down, 6 right-up, 7 right-down, -1 if none.
     */
    fun detectDirection(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Int {
        // Thresholds in pixels for travel (35) and in the velocity arguments (15). onScroll passes
        // scroll distances in place of velocities.
        val flingBase = 35
        val flingMinVelocity = 15
        var direction: Int
        // A straight direction needs travel past 35 on one axis and under 70 on the other. For
        // example, moving from x 200 to x 150 with a y change of 30 and |velocityX| of 20 yields
        // 2.
        direction = if (e1!!.x - e2.x > flingBase && Math.abs(velocityX) > flingMinVelocity && Math.abs(
                e1.y - e2.y
            ) < flingBase * 2
        ) {
            2
        } else if (e2.x - e1.x > flingBase && Math.abs(velocityX) > flingMinVelocity && Math.abs(
                e1.y - e2.y
            ) < flingBase * 2
        ) {
            3
        } else if (e1.y - e2.y > flingBase && Math.abs(velocityY) > flingMinVelocity && Math.abs(
                e1.x - e2.x
            ) < flingBase * 2
        ) {
            0
        } else if (e2.y - e1.y > flingBase && Math.abs(velocityY) > flingMinVelocity && Math.abs(
                e1.x - e2.x
            ) < flingBase * 2
        ) {
            1
        } else {
            -1
        }
        // The diagonal checks run afterwards and override a straight result. For example, moving
        // from (200, 200) to (150, 150) with both velocities at 20 first passes the left test (y
        // change 50 < 70), then becomes 4.
        if (e1.x - e2.x > flingBase && Math.abs(velocityX) > flingMinVelocity && e1.y - e2.y > flingBase && Math.abs(
                velocityY
            ) > flingMinVelocity
        ) {
            direction = 4
        } else if (e2.x - e1.x > flingBase && Math.abs(velocityX) > flingMinVelocity && e1.y - e2.y > flingBase && Math.abs(
                velocityY
            ) > flingMinVelocity
        ) {
            direction = 6
        } else if (e1.x - e2.x > flingBase && Math.abs(velocityX) > flingMinVelocity && e2.y - e1.y > flingBase && Math.abs(
                velocityY
            ) > flingMinVelocity
        ) {
            direction = 5
        } else if (e2.x - e1.x > flingBase && Math.abs(velocityX) > flingMinVelocity && e2.y - e1.y > flingBase && Math.abs(
                velocityY
            ) > flingMinVelocity
        ) {
            direction = 7
        }
        return direction
    }


// =================OnGestureListener===============
    override fun onDown(e: MotionEvent): Boolean {
        LCMediaLogger.log(4, TAG, "onDown")
        // Each new down clears the fling and translate flags. currentDirection keeps whatever
        // endGesture or a double tap last set.
        flingInProgress = false
        translating = false
        flingPending = false
        translateAllowed = false
        getCallback()?.onPress(e)
        if (lastTapTime == 0L) {
            lastTapTime = System.currentTimeMillis()
        } else {
            val tapTime = System.currentTimeMillis()
            // A second single-pointer down within 300 ms of the last one counts as a double tap.
            // The pending long-press message is dropped, and lastTapTime returns to 0 so a third
            // tap starts a new pair.
            if (tapTime - lastTapTime < 300 && (e != null && e.pointerCount == 1)) {
                if (longPressHandler.hasMessages(6)) {
                    longPressHandler.removeMessages(6)
                }
                getCallback()?.onDoubleTap()
                lastTapTime = 0
                currentDirection = -1
                return true
            } else {
                lastTapTime = tapTime
            }
        }
        return false
    }

    override fun onShowPress(e: MotionEvent) {
        LCMediaLogger.log(4, TAG, "onShowPress")
    }

    override fun onSingleTapUp(e: MotionEvent): Boolean {
        LCMediaLogger.log(4, TAG, "onSingleTapUp")
        getCallback()?.onSingleTap(e)
        return true
    }

    override fun onScroll(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float): Boolean {
        LCMediaLogger.log(4, TAG, "onScroll")
        // Only single-pointer scrolls count. Clearing lastTapTime keeps a drag followed by a tap
        // from being read as a double tap.
        if (e1 != null && e2 != null && (e1.pointerCount <= 1 && e2.pointerCount <= 1)) {
            lastTapTime = 0
            val direction = detectDirection(e1, e2, distanceX, distanceY)
            // The first scroll that finds a direction latches it. Later scrolls keep that
            // direction until endGesture resets it.
            if (currentDirection == -1) {
                currentDirection = direction
            }
            // When locked is true, the translate path runs even if the callback reports
            // translation disabled.
            if (getCallback()?.isTranslateEnabled() == true || locked) {
                updateTranslate(currentDirection, e1, e2, distanceX, distanceY)
            } else {
                getCallback()?.onTranslateStart(e1, e2, distanceX, distanceY, currentDirection)
            }
        }
        return false
    }

    /**
     * The detector's own long press is ignored; onLongPressTimeout comes from LongPressHandler
     * instead.
     */
    override fun onLongPress(e: MotionEvent) {}
    override fun onFling(e1: MotionEvent, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
        LCMediaLogger.log(4, TAG, "onFling")
        return false
    }

    override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
        LCMediaLogger.log(4, TAG, "onSingleTapConfirmed")
        return false
    }

    override fun onDoubleTap(e: MotionEvent): Boolean {
        LCMediaLogger.log(4, TAG, "onDoubleTap")
        return false
    }

    override fun onDoubleTapEvent(e: MotionEvent): Boolean {
        LCMediaLogger.log(4, TAG, "onDoubleTapEvent")
        return false
    }

    /**
     * Called from dispatch for each event that is not intercepted. The 450 ms timer is scheduled
     * only when none is pending, and movement beyond the slop or a release cancels it.
     */
    fun updateLongPressTimer(e: MotionEvent?) {
        val action = e?.action?.and(0xFF)
        if (action == MotionEvent.ACTION_DOWN) {
            if (!longPressHandler.hasMessages(6)) {
                val msg = Message()
                msg.what = MSG_LONG_PRESS_TIMEOUT
                longPressHandler.sendMessageDelayed(msg, 450L)
                pressRawX = e!!.rawX
                pressRawY = e.rawY
            }
        } else if (action == MotionEvent.ACTION_MOVE) {
            if (hasMovedBeyondSlop(e!!)) {
                if (longPressHandler.hasMessages(6)) {
                    longPressHandler.removeMessages(6)
                }
            }
        } else if (action == MotionEvent.ACTION_UP) {
            if (longPressHandler.hasMessages(6)) {
                longPressHandler.removeMessages(6)
            }
        }
    }

    private fun hasMovedBeyondSlop(e: MotionEvent): Boolean {
        val dx = e.rawX - pressRawX
        val dy = e.rawY - pressRawY
        // Compares the squared distance with 300, so the slop radius is about 17.3 px in raw
        // coordinates.
        return dx * dx + dy * dy > 300
    }

    /**
     * Holds the listener through a weak reference, so a queued timeout does not keep it alive. If
     * the listener has been collected, the message is dropped.
     */
    class LongPressHandler(lcCellWindow: CellWindowGestureListener) : Handler() {
        private val listenerRef: Reference<CellWindowGestureListener> =
            WeakReference(lcCellWindow)

        override fun handleMessage(msg: Message) {
            val windowReq = listenerRef.get()
            if (MSG_LONG_PRESS_TIMEOUT == msg.what) {
                windowReq?.getCallback()?.onLongPressTimeout()
                return
            }
        }
    }

    fun getLongPressHandler(): Handler {
        return longPressHandler
    }

    /**
     * A second pointer cancels the pending long press. A null event counts as zero pointers.
     */
    fun checkMultiTouch(e: MotionEvent?) {
        val events = e?.pointerCount ?: 0
        if (events > 1 && longPressHandler.hasMessages(MSG_LONG_PRESS_TIMEOUT)) {
            longPressHandler.removeMessages(MSG_LONG_PRESS_TIMEOUT)
        }
    }

    /**
     * Also affects endGesture and onScroll: when true, translation proceeds and ends through
     * updateTranslate even if the callback reports it disabled.
     */
    fun setLocked(locked: Boolean) {
        this.locked = locked
    }


    companion object { // CellWindowGestureListener

        private const val TAG = "CellWindowGestureListener"

        /**
         * The what value of the timeout message. The checks in updateLongPressTimer and onDown use
         * the literal 6, which must stay equal to this constant.
         */
        private const val MSG_LONG_PRESS_TIMEOUT = 6
    }
}

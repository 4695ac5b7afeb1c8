package app.play.window.api.internal.gesture

import android.view.MotionEvent

/**
 * What a play window does with the gestures on it (CellWindowGestureListener reports them).
 * Directions: 0 up, 1 down, 2 left, 3 right, 4 left-up, 5 left-down, 6 right-up, 7 right-down,
 * -1 none.
 */
interface GestureCallback {
    /** Whether a scroll moves (translates) the picture. */
    fun isTranslateEnabled(): Boolean

    /** A scroll starts moving the picture: false refuses. */
    fun beginTranslate(): Boolean

    /** The picture moves by dx, dy (the window spans 2 units each way, y up). */
    fun onTranslate(dx: Float, dy: Float)

    /** A scroll that does not move the picture (e.g. a PTZ swipe), in its direction. */
    fun onTranslateStart(e1: MotionEvent?, e2: MotionEvent?, velocityX: Float, velocityY: Float, direction: Int)

    /** The gesture ended; translated: it had moved the picture. */
    fun onGestureEnd(e1: MotionEvent?, e2: MotionEvent?, velocityX: Float, velocityY: Float, direction: Int, translated: Boolean)

    /** Whether a fling in this direction ends by itself (false: onGestureEnd follows). */
    fun canFinishFling(direction: Int): Boolean

    fun canFinishTranslate(direction: Int): Boolean

    fun onPress(e: MotionEvent?)

    fun onSingleTap(e: MotionEvent?)

    fun onDoubleTap()

    fun onLongPressTimeout()
}

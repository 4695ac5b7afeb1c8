package com.tellaza.pad.ui

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.tellaza.pad.annotation.Direction
import kotlin.math.atan2
import kotlin.math.hypot
import kotlin.math.min

/**
 * The PTZ joystick of the live player: a touch in one of its eight sectors turns the camera that
 * way (started true) until the finger lifts or moves to another sector (started false).
 */
class Rudder @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    var onRudderListener: ((Direction, Boolean) -> Unit)? = null
    private var current: Direction? = null

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                val direction = directionOf(event.x - width / 2f, event.y - height / 2f)
                if (direction != current) {
                    current?.let { onRudderListener?.invoke(it, false) }
                    current = direction
                    direction?.let { onRudderListener?.invoke(it, true) }
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                current?.let { onRudderListener?.invoke(it, false) }
                current = null
            }
        }
        return true
    }

    /** Eight 45° sectors around the centre (screen y grows downwards); the centre itself is none. */
    private fun directionOf(dx: Float, dy: Float): Direction? {
        if (hypot(dx, dy) < min(width, height) / 10f) return null
        val angle = (Math.toDegrees(atan2(-dy.toDouble(), dx.toDouble())) + 360) % 360
        return when (((angle + 22.5) / 45).toInt() % 8) {
            0 -> Direction.Right
            1 -> Direction.Right_up
            2 -> Direction.Up
            3 -> Direction.Left_up
            4 -> Direction.Left
            5 -> Direction.Left_down
            6 -> Direction.Down
            else -> Direction.Right_down
        }
    }
}

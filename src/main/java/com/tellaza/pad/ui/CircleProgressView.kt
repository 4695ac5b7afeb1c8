/*
 * Draws a stroked arc behind the text view's own number, with its length set by current out of
 * max.
 */
package com.tellaza.pad.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A countdown's seconds in a ring that empties as they run out: setMax at the start, setCurrent on
 * each tick.
 */
class CircleProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {
    private var max = 0
    private var current = 0
    private val ring = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 4f
    }
    private val bounds = RectF()

    fun setMax(max: Int) {
        this.max = max
        // Starts full, with both the ring and the text showing max.
        setCurrent(max)
    }

    fun setCurrent(current: Int) {
        this.current = current
        text = current.toString()
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        if (max > 0) {
            ring.color = currentTextColor
            val inset = ring.strokeWidth
            // Inset by the stroke width so the ring stays inside the view.
            val size = minOf(width, height) - 2 * inset
            bounds.set((width - size) / 2, (height - size) / 2, (width + size) / 2, (height + size) / 2)
            // Starts at twelve o'clock and sweeps clockwise: current 4 of max 10 gives 144
            // degrees. The float factor keeps the division from truncating.
            canvas.drawArc(bounds, -90f, 360f * current / max, false, ring)
        }
        super.onDraw(canvas)
    }
}

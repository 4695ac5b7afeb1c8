/*
 * Draws a vertical column of 27 labels, A to Z then "#", one per equal-height row, and turns
 * touches into row indexes. onMeasure widens the view by its end padding and sets barWidth and
 * itemHeight, and onDraw uses both to place each label. onTouchEvent maps a touch's y position to
 * a row, reports that row's label to the listener and highlights it, while setCurrentChoice
 * highlights a label chosen in code.
 */
package com.tellaza.login.component.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.common.view.R

class IndexBar : View {
    var listener: OnIndexChangedListener? = null

    val sections = arrayOf(
        "A", "B", "C", "D", "E",
        "F", "G", "H", "I", "J",
        "K", "L", "M", "N", "O",
        "P", "Q", "R", "S", "T",
        "U", "V", "W", "X", "Y", "Z", "#"
    )

    var barWidth = 0
    var itemHeight = 0
    /**
     * Index of the highlighted label; -1 highlights none, and ACTION_UP leaves it unchanged.
     */
    private var currentChoice = -1

    /**
     * 画笔
     */
    private val paint: Paint

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        val typeface: Typeface = Typeface.DEFAULT
        paint = Paint().apply {
            this.typeface = typeface
            isAntiAlias = true
            textSize = resources.displayMetrics.scaledDensity * 8
        }
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {}

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val length = sections.size
        for (i in 0 until length) {
            val color: Int =
                if (i == currentChoice) R.color.c10
                else R.color.c41
            paint.color = resources.getColor(color)
            val bounds = Rect()
            paint.getTextBounds(sections[i], 0, 1, bounds)
            val xPos = barWidth / 2.0f - bounds.width() / 2 - paddingEnd
            // Row i is centred at itemHeight/2 + itemHeight*i, used as the text baseline; with
            // itemHeight 20, "C" (i = 2) is drawn at y = 50.
            val yPos = itemHeight / 2.0f + itemHeight * i
            canvas?.drawText(sections[i], xPos, yPos, paint)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        barWidth = measuredWidth + paddingEnd
        // Integer division: a measured height of 540 gives rows of 20 pixels, and any remainder is
        // left unused at the bottom.
        itemHeight = measuredHeight / sections.size
        setMeasuredDimension(measuredWidth + paddingEnd, measuredHeight)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (null == event) {
            return super.onTouchEvent(event)
        }
        val action = event.action
        // Scales y by the full height to a row index: with height 540, y = 100 gives 100/540*27 =
        // 5, which is "F". toInt truncates toward zero, and results outside the array are filtered
        // out below.
        val newChoice = ((event.y / height) * sections.size).toInt()
        val oldChoice = currentChoice
        when (action) {
            MotionEvent.ACTION_UP -> {
                invalidate()
            }
            else -> if (oldChoice != newChoice) {
                // The listener fires only when the row changes and the index falls inside the
                // array, so moving within one row or past either end reports nothing.
                if (newChoice >= 0 && newChoice < sections.size) {
                    listener?.onIndexChanged(sections[newChoice])
                    currentChoice = newChoice
                    invalidate()
                }
            }
        }
        return true
    }

    /**
     * Every entry that does not match sets the choice to the last index, until a match breaks the
     * loop. So "b" selects 1, and an unknown label falls back to "#".
     */
    fun setCurrentChoice(s: String) {
        for (i in sections.indices) {
            if (s.equals(sections[i], ignoreCase = true)) {
                currentChoice = i
                break
            } else {
                currentChoice = sections.lastIndex
            }
        }
        invalidate()
    }

    fun setOnIndexChangedListener(listener: OnIndexChangedListener) {
        this.listener = listener
    }

    /**
     * 回调接口
     */
    interface OnIndexChangedListener {
        fun onIndexChanged(section: String?)
    }
}

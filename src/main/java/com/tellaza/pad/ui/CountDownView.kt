/*
 * Shows an image that is swapped for a circular progress view while a countdown runs, then
 * restored when the count ends or is stopped. startCountDown cancels any running timer and starts
 * a java.util.Timer task, which posts each one-second tick to the UI thread to show and decrement
 * countDown. stopCountDown cancels the timer and swaps the views back, and detaching from the
 * window calls it too. Taps on either child go to onCountDownListener, and isSelected reports true
 * while a countdown is showing.
 */
package com.tellaza.pad.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.common.view.R.color
import com.common.view.R.dimen
import com.tellaza.pad.base.R
import java.util.Timer
import java.util.TimerTask

@SuppressLint("ResourceAsColor")
class CountDownView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private lateinit var countDownText: CircleProgressView
    private lateinit var countDownImage: ImageView
    private var timer: Timer? = null
    private var timerTask: TimerTask? = null
    /**
     * Seconds left. Each tick decrements it, even the tick that stops the countdown, so it ends at
     * -1.
     */
    var countDown = 0
    private val drawable: Drawable?
    private val textColor: Int
    private val textSize: Float

    public fun setControlsEnabled(enable: Boolean) {
        countDownImage.isEnabled = enable
        countDownText.isEnabled = enable
    }

    init {
        var a = context.obtainStyledAttributes(
            attrs,
            R.styleable.CountDownView
        )
        drawable = a.getDrawable(R.styleable.CountDownView_count_down_src)
        textColor = a.getColor(R.styleable.CountDownView_count_down_color, context.resources.getColor(color.c10))
        textSize = a.getDimension(
            R.styleable.CountDownView_count_down_size,
            context.resources.getDimension(dimen.sp_t5)
        )
        a.recycle()
        initView(context)
    }

    fun initView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.play_modele_countdown_layout, this)
        countDownImage = findViewById(R.id.iv_sirenOrwhiteLight)
        if (drawable != null) {
            countDownImage.setImageDrawable(drawable)
        }
        countDownText = findViewById(R.id.tv_countDown)
        countDownText.setTextColor(textColor)
        // getDimension already returns pixels, so the size is passed on unconverted.
        countDownText.setTextSize(0, textSize)

        // The lambdas read onCountDownListener at click time, so a listener assigned after
        // inflation still takes effect.
        countDownImage.setOnClickListener { onCountDownListener(it) }
        countDownText.setOnClickListener { onCountDownListener(it) }
    }

    fun startCountDown(count: Int) {
        // A count of zero or less is ignored, and any countdown already running keeps going.
        if (count <= 0) return
        countDown = count
        // Cancels an earlier timer first. The visibility reset it does is overridden by the next
        // two lines.
        stopCountDown()
        countDownText.setMax(countDown)
        countDownImage.visibility = View.INVISIBLE
        countDownText.visibility = View.VISIBLE
        timer = Timer()
        // Ticks once per second on the UI thread until the count reaches zero
        val task = object : TimerTask() {
            override fun run() {
                // The Timer runs on its own thread, so view changes are posted to the UI thread.
                post {
                    // With count 3, the ticks at 0, 1 and 2 seconds show 3, 2 and 1. The tick at 3
                    // seconds finds 0 and stops.
                    if (countDown > 0) {
                        countDownText.setCurrent(countDown)
                    } else {
                        stopCountDown()
                    }
                    --countDown
                }
            }
        }
        timerTask = task
        timer?.schedule(task, 0, 1000)
    }

    public fun stopCountDown() {
        timer?.cancel()
        timer = null
        timerTask?.cancel()
        timerTask = null
        countDownImage.visibility = View.VISIBLE
        countDownText.visibility = View.INVISIBLE
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopCountDown()
    }

    var onCountDownListener: (View) -> Unit = {}

    /**
     * Whether the siren or light this view switches is on; off shows the dimmed image and keeps
     * the view from being selected.
     */
    var isOpen: Boolean = false
        set(value) {
            field = value
            if (!value) countDownImage.isSelected = false
        }

    /**
     * Only startCountDown makes the text visible, so this is true while the image is selected or a
     * countdown is showing.
     */
    override fun isSelected(): Boolean {
        return if (countDownImage.isSelected) {
            true
        } else {
            countDownText.visibility == View.VISIBLE
        }
    }

    override fun setSelected(selected: Boolean) {
        countDownImage.isSelected = selected
    }

    public fun setImageSource(resId: Int) {
        countDownImage.setImageResource(resId)
    }
}

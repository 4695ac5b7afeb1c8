/*
 * Wraps an inflated layout that holds a RecordProgressBar and two time labels, so callers drive
 * the bar and the labels through one view. Each setter looks up the inner bar by id on every call
 * and passes its value straight through. At construction the view registers itself as the inner
 * bar's listener. It then re-sends every callback to mProgressBarListener, naming itself as the
 * source instead of the inner bar.
 */
package com.tellaza.pad.playback.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.message.edit.CalendarMarker
import com.tellaza.pad.base.R

class PlaybackVerticalProgressBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), CalendarMarker,
    RecordProgressBar.ProgressBarListener {

    /**
     * Receives each forwarded callback; while it is null, events from the inner bar are dropped.
     */
    var mProgressBarListener: RecordProgressBar.ProgressBarListener? = null

    init {
        // Inflating with this view as root attaches the layout's children to it. That is what lets
        // the later findViewById calls find time_progressbar, tv_current_time and tv_end_time.
        val root = LayoutInflater.from(context).inflate(R.layout.iot_playback_message_vertical_progress_bar, this)
        val timeBar = root.findViewById<RecordProgressBar>(R.id.time_progressbar)
        // Hooking the inner bar to this view is what makes the callback overrides below fire at
        // all.
        timeBar.setRecordProgressBarListener(this)
    }

    fun setTouchable(canTouchable: Boolean) {
        val timeBar = findViewById<RecordProgressBar>(R.id.time_progressbar)
        timeBar.setCanTouchable(canTouchable)
    }

    fun resetProgress() {
        val timeBar = findViewById<RecordProgressBar>(R.id.time_progressbar)
        timeBar.reset()
    }
    override fun setCurrentTime(currentTime: Long) {
        val timeBar = findViewById<RecordProgressBar>(R.id.time_progressbar)
        timeBar.setCurrentTime(currentTime)
    }
    override fun setAbsoluteStartTime(startTime: Long) {
        val timeBar = findViewById<RecordProgressBar>(R.id.time_progressbar)
        timeBar.setAbsoluteStartTime(startTime)
    }
    override fun setRelativeStartTime(startTime: Long) {
        val timeBar = findViewById<RecordProgressBar>(R.id.time_progressbar)
        timeBar.setRelativeStartTime(startTime)
    }
    override fun setAbsoluteEndTime(endTime: Long) {
        val timeBar = findViewById<RecordProgressBar>(R.id.time_progressbar)
        timeBar.setAbsoluteEndTime(endTime)
    }
    override fun setRelativeEndTime(endTime: Long) {
        val timeBar = findViewById<RecordProgressBar>(R.id.time_progressbar)
        timeBar.setRelativeEndTime(endTime)
    }

    /**
     * The progressBar argument is ignored, so the listener always sees this wrapper, never the
     * inner bar, as the source; the callbacks below do the same.
     */
    override fun onProgressChanged(progressBar: CalendarMarker, progress: Int) {
        mProgressBarListener?.onProgressChanged(this@PlaybackVerticalProgressBar, progress)
    }

    override fun onStartTimeChanged(progressBar: CalendarMarker, timeSeconds: Int, fromUser: Boolean) {
        mProgressBarListener?.onStartTimeChanged(this@PlaybackVerticalProgressBar, timeSeconds, fromUser)
    }

    override fun onStartTextChanged(progressBar: CalendarMarker, startString: String, fromUser: Boolean) {
        mProgressBarListener?.onStartTextChanged(this@PlaybackVerticalProgressBar, startString, fromUser)
    }

    override fun onTouchDown(progressBar: CalendarMarker) {
        mProgressBarListener?.onTouchDown(this@PlaybackVerticalProgressBar)
    }

    override fun onTouchUp(progressBar: CalendarMarker) {
        mProgressBarListener?.onTouchUp(this@PlaybackVerticalProgressBar)
    }

    override fun onEndTextChanged(progressBar: CalendarMarker, endString: String) {
        mProgressBarListener?.onEndTextChanged(this@PlaybackVerticalProgressBar, endString)
    }

    /**
     * Writes the inner bar's progress property directly, where the time setters above call its
     * methods.
     */
    override fun setProgress(progress: Int) {
        val timeBar = findViewById<RecordProgressBar>(R.id.time_progressbar)
        timeBar.progress = progress
    }

    fun setCurrentTimeText(currentTime: String) {
        findViewById<TextView>(R.id.tv_current_time).apply {
            text = currentTime
        }
    }

    fun setEndTimeText(endTime: String) {
        findViewById<TextView>(R.id.tv_end_time).apply {
            text = endTime
        }
    }

    /**
     * Sets both labels to a zero time text but leaves the bar alone, so a full reset also needs
     * resetProgress.
     */
    fun resetTimeLabels() {
        setCurrentTimeText("00:00:00")
        setEndTimeText("00:00:00")
    }

    companion object
}

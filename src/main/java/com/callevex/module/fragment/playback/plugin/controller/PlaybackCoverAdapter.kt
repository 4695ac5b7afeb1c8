package com.callevex.module.fragment.playback.plugin.controller

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.handler2.ErrorMessages
import com.common.view.R

/**
 * The cover over the record player's window: a picture and a line of text telling what the window
 * does while it shows no video (loading, an error, a password to give, the end, no record).
 */
class PlaybackCoverAdapter(context: Context) {

    val view = FrameLayout(context).apply {
        setBackgroundColor(Color.BLACK)
        visibility = View.GONE
    }
    private val image = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
    private val text = TextView(context).apply {
        setTextColor(Color.WHITE)
        gravity = Gravity.CENTER
        textSize = 16f
    }

    /** What the cover shows now (for a reader of the screen). */
    var state: String = ""
        private set

    init {
        view.addView(image, FrameLayout.LayoutParams(-1, -1))
        view.addView(text, FrameLayout.LayoutParams(-1, -1))
    }

    private fun show(state: String, message: CharSequence) {
        this.state = state
        text.text = message
        view.visibility = View.VISIBLE
    }

    private fun hide(state: String) {
        this.state = state
        view.visibility = View.GONE
    }

    fun showLoading(index: Int) = show("loading", view.context.getString(R.string.play_module_common_tip_loading))

    /** A tip (e.g. no record here); cancelable tips are not kept after the next play. */
    fun showTip(index: Int, res: Int, cancelable: Boolean) = show("tip", view.context.getString(res))

    fun setCover(index: Int, res: Int) {
        image.setImageResource(res)
    }

    fun showPasswordView(index: Int, passwordError: Boolean) =
        show("password", view.context.getString(if (passwordError) R.string.device_manager_password_error else R.string.device_settings_video_encrypt))

    fun showError(index: Int, code: Int) = show("error", ErrorMessages.getErrorString(code, view.context) + " ($code)")

    fun showPlaying(index: Int, info: String?) = hide("playing")

    fun updateStream(index: Int, streamId: Int) {}

    fun showBuffering(index: Int) = show("buffering", view.context.getString(R.string.play_module_common_tip_loading))

    fun hideBuffering(index: Int) = hide("playing")

    fun showFinish(index: Int) = show("finished", view.context.getString(R.string.playback_finished))

    fun showStopped(index: Int) = show("paused", view.context.getString(R.string.playback_paused))

    fun hideCover() = hide("")

    fun getText(): CharSequence = text.text
}

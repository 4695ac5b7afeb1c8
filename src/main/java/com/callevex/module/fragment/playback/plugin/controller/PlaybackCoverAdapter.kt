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
    val image = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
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

    fun setCoverImage(drawable: android.graphics.drawable.Drawable?) {
        image.setImageDrawable(drawable)
    }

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

    // ---- the message plugin's calls

    /** The device's state instead of a picture: 1 is asleep, as on the live screen; else offline. */
    fun showDeviceState(index: Int, devState: Int?) =
        show("device", view.context.getString(if (devState == 1) R.string.play_module_device_sleep_tip else R.string.video_null_device_offline))

    /** The channel has no cloud service: the tip to open it. */
    fun showOpenCloud(index: Int) = show("openCloud", view.context.getString(R.string.playback_module_cloud_tip))

    fun showTip(index: Int, res: Int, cancelable: Boolean, replay: Boolean) = showTip(index, res, cancelable)

    /** The message's picture, to be played (with replay when asked). */
    @JvmOverloads
    fun showPlayCover(index: Int, replay: Boolean = true) = show("cover", view.context.getString(R.string.playback_replay))

    fun setReplayVisible(index: Int, visible: Boolean) {
        if (visible && state == "cover") text.text = view.context.getString(R.string.playback_replay)
    }

    fun onPlaySuccess(index: Int, playType: String?) = showPlaying(index, playType)

    fun onPlayLoading(index: Int) = showLoading(index)

    fun onPlayerSizeChanged(index: Int, value: Int) = updateStream(index, value)

    fun onRecordStart(index: Int) {}

    fun onRecordStop(index: Int) {}

    fun showEncryptError(index: Int, passwordError: Boolean) = showPasswordView(index, passwordError)

    fun onPlayFailure(index: Int, code: Int) = showError(index, code)

    fun onPlayPause(index: Int) = showStopped(index)
}

package com.selradex.play.module.adapter

import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.core.play.controller.listener.LiveItemListener
import app.decode.ErrorCodeMapper
import com.selradex.play.module.R

/**
 * The covers of a live plugin's windows: over each window, what the user sees while it does not
 * play (loading, stopped, asleep, offline, camera off, a stream that needs its key or the device
 * password, an error) and the action it offers, which goes to the listener. A window that needs a
 * key asks the listener at once.
 */
class LCRealLiveAdapter(private val listener: LiveItemListener?) {

    private class Cover(val root: View) {
        val image: ImageView = root.findViewById(R.id.live_cover_image)
        val text: TextView = root.findViewById(R.id.live_cover_text)
        val action: TextView = root.findViewById(R.id.live_cover_action)
        var onAction: (() -> Unit)? = null
        var enabled = true
        var encryptQuery = ""
        var tcm = false
        var ptz = ""
        var status = false
    }

    private val covers = HashMap<Int, Cover>()

    /** The cover view of a window (made once per index). */
    fun getView(index: Int, parent: ViewGroup): View {
        covers[index]?.let { return it.root }
        val cover = Cover(LayoutInflater.from(parent.context).inflate(R.layout.live_window_cover, parent, false))
        cover.action.setOnClickListener { if (cover.enabled) cover.onAction?.invoke() }
        cover.root.setOnClickListener { listener?.onItemClick(index) }
        covers[index] = cover
        showLoading(index)
        return cover.root
    }

    private fun show(index: Int, textRes: Int, actionRes: Int, action: (() -> Unit)?, textArg: Int? = null) {
        val cover = covers[index] ?: return
        cover.root.visibility = View.VISIBLE
        cover.text.text = if (textRes == 0) "" else if (textArg != null) cover.root.context.getString(textRes, textArg) else cover.root.context.getString(textRes)
        cover.action.visibility = if (actionRes == 0) View.GONE else View.VISIBLE
        if (actionRes != 0) cover.action.setText(actionRes)
        cover.onAction = action
    }

    /** A play state of the window's player: LOADING, PLAYING, PAUSE or STOPPED. */
    fun onStateChanged(index: Int, state: String) {
        when (state) {
            "LOADING" -> showLoading(index)
            "PLAYING" -> hideLoading(index)
            "STOPPED" -> if (covers[index]?.onAction == null) {
                resetPlayback(index, true)
            }
        }
    }

    /**
     * The window's player stopped on an error: a refused stream key asks for the key, a refused
     * device password for the password, anything else offers a retry.
     */
    fun onError(index: Int, code: Int) {
        when {
            ErrorCodeMapper.INSTANCE.isPasswordError(code) -> {
                showEncryptState(index, true)
                listener?.onNeedAuth(index)
            }
            ErrorCodeMapper.INSTANCE.isFatalCode(code) -> {
                showEncryptState(index, false)
                listener?.onNeedPassword(index)
            }
            else -> showError(index, code)
        }
    }

    fun showLoading(index: Int) = show(index, R.string.live_loading, 0, null)

    fun hideLoading(index: Int) {
        covers[index]?.let {
            it.root.visibility = View.GONE
            it.onAction = null
            it.action.visibility = View.GONE
        }
    }

    fun setWaitingVisible(index: Int, visible: Boolean) {
        if (visible) showLoading(index) else hideLoading(index)
    }

    /** Stopped: offers to play again (replay after the user's stop, else a retry). */
    fun resetPlayback(index: Int, byUser: Boolean) =
        show(index, R.string.live_stopped, R.string.live_play, { if (byUser) listener?.onReplay(index) else listener?.onRetry(index) })

    fun resetState(index: Int) = resetPlayback(index, true)

    fun showError(index: Int, code: Int) =
        show(index, R.string.live_play_failed, R.string.live_retry, { listener?.onRetry(index) }, code)

    /** The stream (or, with useAuth, the device) needs its password. */
    fun showEncryptState(index: Int, useAuth: Boolean) =
        show(index, R.string.live_password_needed, R.string.live_enter_password,
            { if (useAuth) listener?.onNeedAuth(index) else listener?.onNeedPassword(index) })

    /** The device is asleep (devState 1) or offline. */
    fun updateStintState(index: Int, sleeping: Boolean, doorbell: Boolean) =
        show(index, if (sleeping) R.string.live_sleeping else R.string.live_channel_offline, R.string.live_retry, { listener?.onRetry(index) })

    fun showCameraClosed(index: Int) =
        show(index, R.string.live_camera_closed, R.string.live_open_camera, { listener?.onCameraSwitch(index) })

    /** The channel became ready again (e.g. its camera was turned on). */
    fun refreshItem(index: Int) = showLoading(index)

    fun setItemEnabled(index: Int, enabled: Boolean) {
        covers[index]?.let {
            it.enabled = enabled
            it.action.isEnabled = enabled
        }
    }

    fun showStatus(index: Int, dormant: Boolean) {
        covers[index]?.status = dormant
        if (dormant) updateStintState(index, true, false)
    }

    fun hideStatus(index: Int) {
        covers[index]?.status = false
    }

    /** The cover picture of a window, from a local file URI or the channel's picture URL. */
    fun updateCover(index: Int, picUrl: String?, did: String?) = updateCoverFile(index, picUrl, did)

    fun updateCoverFile(index: Int, uri: String?, did: String?) {
        val cover = covers[index] ?: return
        val path = uri?.removePrefix("file://")
        val bytes = if (path.isNullOrEmpty()) null else java.io.File(path).takeIf { it.isFile }?.readBytes()
        val bitmap = bytes?.let { BitmapFactory.decodeByteArray(it, 0, it.size) }
        cover.image.setImageBitmap(bitmap)
    }

    fun setEncryptQuery(index: Int, query: String) {
        covers[index]?.encryptQuery = query
    }

    fun getEncryptQuery(index: Int): String = covers[index]?.encryptQuery ?: ""

    fun setTcmEnabled(index: Int, enabled: Boolean) {
        covers[index]?.tcm = enabled
    }

    /** After a password check: verified plays on, a channel without password needs nothing. */
    fun updateAuthState(index: Int, verified: Boolean, nonePass: Boolean, playing: Boolean) {
        if (verified || nonePass) {
            if (playing) hideLoading(index)
        } else {
            showEncryptState(index, false)
        }
    }

    /** The pan/tilt limits the device reports ("h,v", 1 or -1 at a limit). */
    fun updatePtz(index: Int, limits: String) {
        covers[index]?.ptz = limits
    }

    fun getPtzLimits(index: Int): String = covers[index]?.ptz ?: ""

    companion object {
        private var spanCount = 2
        private var jumpSource = 0

        /** The grid's rows (2 or 3) that every live window sizes itself by. */
        @JvmStatic
        fun changedSpanCount(count: Int) {
            spanCount = count
        }

        @JvmStatic
        fun getSpanCount(): Int = spanCount

        /** Where single play was opened from (2: the grid). */
        @JvmStatic
        fun setJumpSource(source: Int) {
            jumpSource = source
        }

        @JvmStatic
        fun getJumpSource(): Int = jumpSource
    }
}

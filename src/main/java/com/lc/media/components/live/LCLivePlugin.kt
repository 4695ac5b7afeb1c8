package com.lc.media.components.live

import android.content.Context
import android.view.View
import app.dialog2.LivePlayerObservable
import com.lc.media.components.live.source.LCLiveSource
import com.lc.media.components.source.RemoteSource
import com.lc.media.components.ui.live.LCVideoView
import java.util.Observer

/**
 * Live play of one channel in one window (a tile of the preview grid). Its player reports to the
 * play listener set on it; play events also go to its observers (LivePlayerObservable).
 */
class LCLivePlugin(context: Context) {

    val videoView = LCVideoView(context).apply { setWindowCount(1) }
    private var source: RemoteSource? = null
    private var authVerified = false
    private var recordCover: String? = null
    var playListener: LCVideoView.PlayListener? = null
    val observable = LivePlayerObservable(this)

    /** The window this plugin plays in (a single-window plugin: 0). */
    var windowIndex: Int = 0

    private val listener = object : LCVideoView.PlayListener {
        override fun onStateChanged(index: Int, state: String) {
            if (state == LCVideoView.PLAYING) {
                authVerified = true
                (source as? LCLiveSource)?.streamHandler = 1L
                observable.notifyPlayed()
            } else if (state == LCVideoView.STOPPED) {
                (source as? LCLiveSource)?.streamHandler = 0L
                observable.notifyStopped()
            }
            playListener?.onStateChanged(windowIndex, state)
        }

        override fun onError(index: Int, code: Int) {
            authVerified = false
            observable.notifyError()
            playListener?.onError(windowIndex, code)
        }

        override fun onProgress(index: Int, position: Int, duration: Int) {
            playListener?.onProgress(windowIndex, position, duration)
        }
    }

    fun getView(): View = videoView

    fun setSource(source: RemoteSource?) {
        this.source = source
    }

    /** The source in play (or last played). */
    fun getSource(): RemoteSource? = source

    fun play() {
        videoView.play(0, source, listener)
    }

    fun stop() {
        if (isRecording()) stopRecord()
        videoView.stop(0)
    }

    fun destroy() {
        stop()
        observable.deleteObservers()
        playListener = null
    }

    /** LOADING, PLAYING, PAUSE or STOPPED. */
    fun getPlayState(): String = videoView.getState(0)

    /** Whether the device took the key or password of the source in play. */
    fun isAuthVerified(): Boolean = authVerified

    /** Saves the window's frame to path; notify also tells the observers of the new file. */
    fun snapshot(path: String, notify: Boolean): Boolean {
        val ok = videoView.snapshot(0, path)
        if (ok && notify) observable.notifyFile(path)
        return ok
    }

    fun startRecord(videoPath: String, coverPath: String): Boolean {
        val ok = videoView.startRecord(0, videoPath, coverPath)
        if (ok) recordCover = coverPath
        return ok
    }

    fun stopRecord(): String? {
        val video = videoView.stopRecord(0) ?: return null
        recordCover?.let { observable.notifyCover(it, 2) }
        recordCover = null
        observable.notifyFile(video)
        return video
    }

    fun isRecording(): Boolean = videoView.isRecording(0)

    fun setSoundEnabled(enabled: Boolean) = videoView.setSoundEnabled(0, enabled)

    fun addObserver(observer: Observer?) {
        if (observer != null) observable.addObserver(observer)
    }
}

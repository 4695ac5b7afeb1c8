package com.lc.media.components.live

import android.content.Context
import android.view.View
import android.view.ViewGroup
import app.dialog2.MultiLivePlayerObservable
import app.record.file.RecordFileHelper
import com.lc.media.components.live.source.LCLiveSource
import com.lc.media.components.source.RemoteSource
import com.lc.media.components.ui.live.LCVideoView
import com.selradex.play.module.adapter.LCRealLiveAdapter
import java.util.Observer

/**
 * Live play of several channels in the windows of one video view: one source a window, one window
 * selected (the one the controls act on); in single-screen mode only the selected window shows.
 * Each window's cover (LCRealLiveAdapter) shows what it does while it does not play. Play events go
 * to the observers (MultiLivePlayerObservable).
 */
class LCMulLivePlugin(context: Context) {

    val videoView = LCVideoView(context)
    private val sources = ArrayList<LCLiveSource>()
    private var selected = 0
    private var singleScreen = true
    private var autoPlay = true
    private var adapter: LCRealLiveAdapter? = null
    private val audio = HashMap<Int, Boolean>()
    private val recordFiles = HashMap<Int, String>()
    val observable = MultiLivePlayerObservable(this)

    private val playListener = object : LCVideoView.PlayListener {
        override fun onStateChanged(index: Int, state: String) {
            adapter?.onStateChanged(index, state)
            if (state == LCVideoView.PLAYING) {
                getSource(index)?.streamHandler = index + 1L
                videoView.setSoundEnabled(index, audio[index] ?: false)
                observable.notifyPlayed(index)
                observable.notifyLoaded(index)
                observable.notifyChanged(index, true)
            } else if (state == LCVideoView.STOPPED) {
                getSource(index)?.streamHandler = 0L
                recordFiles.remove(index)?.let { finishRecording(index) }
            }
            observable.notifyState(index)
        }

        override fun onError(index: Int, code: Int) {
            lastErrors[index] = code
            adapter?.onError(index, code)
            observable.notifyError(index)
        }

        override fun onProgress(index: Int, position: Int, duration: Int) {}
    }

    private val lastErrors = HashMap<Int, Int>()

    /** The plugin's view: the video view with a cover over each window. */
    fun getView(): View = videoView

    fun setAutoPlay(autoPlay: Boolean) {
        this.autoPlay = autoPlay
    }

    fun setAdapter(adapter: LCRealLiveAdapter) {
        this.adapter = adapter
        for (i in sources.indices) attachCover(i)
    }

    /** The channels to play, one a window; with autoplay they start at once. */
    fun setSources(list: List<LCLiveSource>) {
        stopAll()
        sources.clear()
        sources.addAll(list)
        videoView.setWindowCount(list.size)
        for (i in list.indices) attachCover(i)
        selectWindow(if (selected < list.size) selected else 0)
        if (autoPlay) playAll()
    }

    private fun attachCover(index: Int) {
        val cell = videoView.getWindowView(index) as? ViewGroup ?: return
        val cover = adapter?.getView(index, cell) ?: return
        if (cover.parent == null) cell.addView(cover)
    }

    fun getSource(index: Int): LCLiveSource? = sources.getOrNull(index)

    fun getRemoteSource(index: Int): RemoteSource? = getSource(index)

    fun getSourceCount(): Int = sources.size

    fun getSelectedIndex(): Int = selected

    fun getCurrentWindowIndex(): Int = selected

    fun selectWindow(index: Int) {
        if (index !in sources.indices) return
        selected = index
        videoView.selectWindow(index)
        if (singleScreen) {
            for (i in sources.indices) videoView.setWindowVisible(i, i == index)
        }
        observable.notifyRemoteSource(index)
        observable.notifyChanged(index, false)
    }

    fun isSingleScreen(): Boolean = singleScreen

    fun setSingleScreen(single: Boolean) {
        singleScreen = single
        for (i in sources.indices) videoView.setWindowVisible(i, !single || i == selected)
    }

    fun getPlayingSource(): LCLiveSource? = getSource(selected)

    fun play(index: Int) {
        val source = getSource(index) ?: return
        lastErrors.remove(index)
        videoView.play(index, source, playListener)
    }

    fun playAll() {
        for (i in sources.indices) {
            if (!singleScreen || i == selected) play(i)
        }
    }

    /** Stops a window; byUser marks a stop the user asked for (its cover then offers to replay). */
    fun stop(index: Int, byUser: Boolean) {
        if (isRecording(index)) stopRecording(index)
        videoView.stop(index)
    }

    fun stopAll() {
        for (i in sources.indices) stop(i, false)
    }

    fun getPlayState(index: Int): String = videoView.getState(index)

    fun getLastError(index: Int): Int = lastErrors[index] ?: 0

    /** Saves the window's frame as the channel's cover picture. */
    fun snapshot(index: Int) {
        val source = getSource(index) ?: return
        val path = RecordFileHelper.getImagePath(source.did, source.cid.toString())
        if (videoView.snapshot(index, path)) {
            observable.notifyCover(index, path, 0)
        }
    }

    /** Saves the selected window's frame to a file (a snapshot the user took). */
    fun captureTo(path: String): Boolean {
        val ok = videoView.snapshot(selected, path)
        if (ok) {
            observable.notifyCover(selected, path, 1)
            observable.notifyFile(selected, path)
        }
        return ok
    }

    /** Starts recording the selected window: its cover picture first, then the video. */
    fun startRecording(coverPath: String, videoPath: String): Boolean {
        val ok = videoView.startRecord(selected, videoPath, coverPath)
        if (ok) recordFiles[selected] = coverPath
        return ok
    }

    fun isRecording(index: Int): Boolean = videoView.isRecording(index)

    fun stopRecording(index: Int) {
        val cover = recordFiles.remove(index)
        val video = videoView.stopRecord(index) ?: return
        if (cover != null) observable.notifyCover(index, cover, 2)
        observable.notifyFile(index, video)
    }

    private fun finishRecording(index: Int) {
        videoView.stopRecord(index)?.let { observable.notifyFile(index, it) }
    }

    fun openAudio() = setAudioEnabled(selected, true)

    fun closeAudio() = closeAudio(selected, true)

    fun setAudioEnabled(index: Int, enabled: Boolean) {
        audio[index] = enabled
        videoView.setSoundEnabled(index, enabled)
    }

    fun closeAudio(index: Int, byUser: Boolean) {
        audio[index] = false
        videoView.setSoundEnabled(index, false)
    }

    fun isAudioOpen(index: Int): Boolean = audio[index] ?: false

    /** Switches the selected window to the stream of a definition (0 main, else sub) and plays it again. */
    fun switchStream(streamType: Int) {
        val source = getSource(selected) ?: return
        source.isMainStream = streamType == 0
        if (getPlayState(selected) != LCVideoView.STOPPED) play(selected)
    }

    fun addObserver(observer: Observer?) {
        if (observer != null) observable.addObserver(observer)
    }

    fun release() {
        stopAll()
        observable.deleteObservers()
    }
}

package com.callevex.module.fragment.playback.plugin.controller

import android.app.Activity
import android.content.Context
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import app.cache.MediaChannelCache
import app.cache.MmkvKeys
import app.decode.DecodedImageLoader
import app.decode.DhFileDecoder
import app.decode.ProtectedFileDecoder
import app.media.source.MediaSourceFactory
import app.media.playback.event.PlaybackStateEvent
import app.message.data.PlaybackEvent
import app.platform.player.VideoPlaybackBase
import app.platform.player.control.ControlPlaybackBase
import app.module.player.event.CoverEvent
import app.module.player.event.FileEvent
import app.player.common.VideoViewAdapter
import app.player.window.WindowListenerAdapter
import app.record.file.RecordFileHelper
import app.request.PlaybackRequest
import com.common.view.R
import com.lc.media.components.source.RecordRemoteSource
import com.lc.media.components.ui.live.LCVideoView
import com.tellaza.pad.cache.LCMediaChannel
import com.tellaza.pad.db.utils.MMKVHelper
import com.tellaza.pad.entity.RecordInfo
import com.tellaza.pad.playback.bean.UniAlarmMessageInfo
import com.tellaza.pad.ui.VideoEncryptInputDialog
import java.util.Observable

/**
 * Plays one record (cloud or SD card) of a channel in the play screen's playback window, for the
 * record and message plugins: the player (the media SDK's video view, one window), its cover, the
 * speed, sound, snapshot and local recording. Player events go to the plugin's VideoViewAdapter;
 * type switches (PlaybackRequest) and replays (PlaybackEvent) go to the observers.
 */
class PlaybackControllerImpl(context: Context) : Observable() {

    /** Asked to play the current record again from where it was left. */
    interface ResumeCallback {
        fun onResume()
    }

    /** The cover's buttons while a message plays: hide the bars, replay, previous, next. */
    interface OnCoverChangeListener {
        fun onHideControl()
        fun onReplay()
        fun onPreviousPlay()
        fun onNextPlay()
    }

    val videoView = LCVideoView(context).apply { setWindowCount(1) }
    private val coverAdapter = PlaybackCoverAdapter(context)

    /** The player with its cover on top, for the playback video holder. */
    val view = FrameLayout(context).apply {
        addView(videoView, FrameLayout.LayoutParams(-1, -1))
        addView(coverAdapter.view, FrameLayout.LayoutParams(-1, -1))
    }

    var recordInfo: RecordInfo? = null
    private var recordSource: RecordRemoteSource? = null
    private var channel: LCMediaChannel? = null
    private var speed = 1
    private var playingMessage = false
    private var liveMode = true
    private var playable = true
    private var finished = false
    private var resumed = false
    private var videoListener: VideoViewAdapter? = null
    private var messageListener: VideoPlaybackBase? = null
    private var controlListener: ControlPlaybackBase? = null
    private var coverChangeListener: OnCoverChangeListener? = null
    private var playingMessageInfo: UniAlarmMessageInfo? = null
    private var noPermission = false
    private var editMode = false
    private var previousEnabled = true
    private var nextEnabled = true
    private var windowListener: WindowListenerAdapter? = null
    private var resumeCallback: ResumeCallback? = null
    private var activity: Activity? = null

    private val playListener = object : LCVideoView.PlayListener {
        override fun onStateChanged(index: Int, state: String) {
            val listener = videoListener
            when (state) {
                LCVideoView.LOADING -> {
                    finished = false
                    coverAdapter.showLoading(index)
                    listener?.onLoading(index)
                    messageListener?.onPlayLoading(index)
                }
                LCVideoView.PLAYING -> {
                    videoView.setSoundEnabled(index, isSoundOpen())
                    if (resumed) {
                        resumed = false
                        listener?.onResume(index)
                        coverAdapter.hideBuffering(index)
                    } else {
                        listener?.onPlaying(index)
                    }
                    messageListener?.onPlaySuccess(index)
                }
                LCVideoView.PAUSE -> {
                    listener?.onPause(index)
                    messageListener?.onComPlayPause(index)
                }
                LCVideoView.STOPPED -> if (finished) {
                    listener?.onPlayFinished(index)
                    messageListener?.onComPlayFinished(index)
                } else {
                    listener?.onStop(index)
                    messageListener?.onPlayStop(index)
                }
            }
        }

        override fun onError(index: Int, code: Int) {
            videoListener?.onPlayError(index, code, null)
            messageListener?.onPlayFailure(index, code, null)
        }

        override fun onProgress(index: Int, position: Int, duration: Int) {
            val source = recordSource ?: return
            finished = position >= duration
            videoListener?.onPlayerTime(index, (source.startTime + position * 1000L) / 1000)
            messageListener?.onPlayTime(index, (source.startTime + position * 1000L) / 1000)
        }
    }

    init {
        videoView.getWindowView(0).id = R.id.playback_window
        videoView.setOnMultiGestureCallback(object : LCVideoView.MultiGestureCallback {
            override fun notifyClick(index: Int) {
                windowListener?.onSingleTap(index)
                controlListener?.onWindowClick(index)
            }

            override fun notifyDoubleClick(index: Int) {}
            override fun notifySelected(index: Int) {}
            override fun notifyZoom(index: Int, scale: Float) {
                windowListener?.onZoomChanged(index, scale)
                controlListener?.onZoomChanged(index, scale)
            }

            override fun notifyZoomFocus(index: Int, zoomFocusType: String?) {}
            override fun notifyMove(index: Int, direction: Int) {}
        })
    }

    fun setActivity(activity: Activity?) {
        this.activity = activity
    }

    fun getCoverAdapter(): PlaybackCoverAdapter = coverAdapter

    fun setVideoViewListener(listener: VideoViewAdapter?) {
        videoListener = listener
    }

    fun setWindowListener(listener: WindowListenerAdapter?) {
        windowListener = listener
    }

    fun setResumeCallback(callback: ResumeCallback?) {
        resumeCallback = callback
    }

    /**
     * Plays a record of the channel from startTime (epoch ms, within the record). Cloud records
     * play from the cloud, others from the device's SD card.
     */
    @JvmOverloads
    fun playRecord(channel: LCMediaChannel, info: RecordInfo, startTime: Long, endTime: Long, showLoading: Boolean = true) {
        playingMessage = false
        play(channel, info, startTime, showLoading)
    }

    /**
     * Plays an alarm message's clip (a record of the channel) from startTime; a stream already
     * opened for it (its handle and port, from the message screen) is opened anew here.
     */
    @JvmOverloads
    fun playMessage(message: UniAlarmMessageInfo, info: RecordInfo, channel: LCMediaChannel, startTime: Long,
                    streamHandle: Long = 0, playPort: Long = 0) {
        playingMessage = true
        playingMessageInfo = message
        play(channel, info, if (startTime == 0L) info.startTime else startTime, true)
    }

    private fun play(channel: LCMediaChannel, info: RecordInfo, startTime: Long, showLoading: Boolean) {
        this.channel = channel
        this.recordInfo = info
        liveMode = false
        val config = channel.mediaConfig
        if (config == null) {
            videoListener?.onPlayError(0, 9, null)
            return
        }
        val source: RecordRemoteSource = if (info.isCloud) {
            MediaSourceFactory.createCloudSource(config, channel.pid, info, info.startTime, startTime, 0, 0)
        } else {
            MediaSourceFactory.INSTANCE.createFileDevSource(info, info.startTime, startTime, channel.pid, config, speed)
        }
        source.speed = speed
        recordSource = source
        playable = true
        resumed = false
        if (showLoading) {
            coverAdapter.showLoading(0)
        }
        videoView.play(0, source, playListener)
    }

    /** Stops the record; all is kept for the callers' form (one window here). */
    @JvmOverloads
    fun stop(all: Boolean = true) {
        videoView.stop(0)
    }

    fun getPlayState(): String = videoView.getState(0)

    fun getRecordSource(): RecordRemoteSource? = recordSource

    fun getPlayInfo(): String? = recordSource?.let { if (it.speed > 1) "x${it.speed}" else "" }

    fun getSpeed(): Int = speed

    fun setSpeed(speed: Int) {
        this.speed = speed
        recordSource?.speed = speed
        if (speed != 1) {
            videoView.setSoundEnabled(0, false)
        }
    }

    /** A new speed chosen by the user: it takes effect at once and the plugin hears of it. */
    fun changeSpeed(speed: Int) {
        val old = this.speed
        setSpeed(speed)
        videoListener?.onSpeedChanged(0, old, speed)
    }

    fun isPlayingMessage(): Boolean = playingMessage

    /** The message whose clip plays (null: none chosen yet). */
    fun setPlayingMessage(message: UniAlarmMessageInfo?) {
        playingMessageInfo = message
    }

    fun getPlayingMessage(): UniAlarmMessageInfo? = playingMessageInfo

    fun setPlayListener(listener: VideoPlaybackBase?) {
        messageListener = listener
    }

    fun setControlListener(listener: ControlPlaybackBase?) {
        controlListener = listener
    }

    fun setCoverChangeListener(listener: OnCoverChangeListener?) {
        coverChangeListener = listener
    }

    fun getCoverChangeListener(): OnCoverChangeListener? = coverChangeListener

    /** Stops the clip or record playing. */
    fun stopPlay() = stop()

    fun setPreviousEnabled(enabled: Boolean) {
        previousEnabled = enabled
    }

    fun setNextEnabled(enabled: Boolean) {
        nextEnabled = enabled
    }

    /** Plays the message before (true) or after the one playing, when there is one. */
    fun playNeighbour(previous: Boolean) {
        if (previous && previousEnabled) coverChangeListener?.onPreviousPlay()
        if (!previous && nextEnabled) coverChangeListener?.onNextPlay()
    }

    /** Sends an event (e.g. a playback type switch) to the observers. */
    fun notifyEvent(event: Any) {
        if (event is PlaybackRequest) liveMode = false
        setChanged()
        notifyObservers(event)
    }

    fun isNoPermission(): Boolean = noPermission

    fun setNoPermission(noPermission: Boolean) {
        this.noPermission = noPermission
    }

    fun setEditMode(editMode: Boolean) {
        this.editMode = editMode
    }

    /** The message's picture and the device's name over the window before the clip plays. */
    fun setCoverInfo(thumbUrl: String?, title: String?) {
        loadCover(thumbUrl, null)
    }

    /** Plays on after the device's dormancy notice. */
    fun continuePlay() = wakeUp()

    /** A paused clip plays on. */
    fun resumePlay() {
        if (getPlayState() == LCVideoView.PAUSE) {
            resumed = true
            videoView.resume(0)
        }
    }

    fun notifyPlaySuccess(activity: Activity?, index: Int) = onPlayStarted(activity, index)

    /** What plays: "PLAYBACK_MESSAGE_TYPE" or "PLAYBACK_RECORD_TYPE". */
    fun getPlayType(): String = if (playingMessage) "PLAYBACK_MESSAGE_TYPE" else "PLAYBACK_RECORD_TYPE"

    fun showPasswordDialog(index: Int, devicePassword: Boolean, code: Int) = requestPassword(index, devicePassword, code)

    /** A snapshot of the window (local: the channel's own folder). */
    fun snapshot(local: Boolean) = snapshot(channel?.let { it.did to it.channelNo.toString() })

    fun toggleRecord(local: Boolean) = toggleRecord(channel?.let { it.did to it.channelNo.toString() })

    fun isInLiveMode(): Boolean = liveMode

    fun setLiveMode(live: Boolean) {
        liveMode = live
        if (live) {
            playingMessage = false
            stop()
        }
    }

    fun isRecording(): Boolean = videoView.isRecording(0)

    fun setPlayable(playable: Boolean) {
        this.playable = playable
    }

    fun setCoverVisible(visible: Boolean) {
        if (!visible) coverAdapter.hideCover()
    }

    /**
     * The record's (or message's) picture on the cover; a protected picture is decrypted with the
     * key, else with the channel's cloud password or its device id.
     */
    fun loadCover(url: String?, key: String?) {
        val ch = channel
        if (url.isNullOrEmpty()) {
            coverAdapter.setCoverImage(null)
            return
        }
        val did = recordInfo?.did ?: ch?.did ?: ""
        val password = if (!key.isNullOrEmpty()) key
        else MediaChannelCache.getCloudPassword(did, (recordInfo?.cid ?: ch?.channelNo ?: 0).toString(), recordInfo?.pid ?: ch?.pid ?: "") ?: did
        DecodedImageLoader.getInstance().displayImage(url, coverAdapter.image, null,
            ProtectedFileDecoder(DhFileDecoder.identity(password), did))
    }

    /** Pauses a playing record, resumes a paused one, or plays the stopped one again. */
    fun togglePlay() {
        when (getPlayState()) {
            LCVideoView.PLAYING -> videoView.pause(0)
            LCVideoView.PAUSE -> {
                resumed = true
                videoView.resume(0)
            }
            LCVideoView.STOPPED -> if (playable && recordInfo != null) resumeCallback?.onResume()
        }
    }

    /** Switches the screen to a playback type (records or messages). */
    @JvmOverloads
    fun changeToPlayback(event: PlaybackRequest, resume: Boolean = true) {
        liveMode = false
        setChanged()
        notifyObservers(event)
    }

    fun isSoundOpen(): Boolean {
        val key = channel?.uuid ?: return false
        return speed == 1 && MMKVHelper.getInstance("MEDIA_DOCUMENT").getBoolean(MmkvKeys.documentKey(key), false)
    }

    fun openSound() = setSound(true)

    fun closeSound() = setSound(false)

    private fun setSound(on: Boolean) {
        channel?.let { MMKVHelper.getInstance("MEDIA_DOCUMENT").putBoolean(MmkvKeys.documentKey(it.uuid), on) }
        videoView.setSoundEnabled(0, on)
        videoListener?.onSoundChanged(0, on)
    }

    /** Saves the window's frame as a picture of the channel. */
    fun snapshot(params: Pair<String, String>?) {
        val p = params ?: return
        val path = RecordFileHelper.getImagePath(p.first, p.second)
        if (videoView.snapshot(0, path)) {
            setChanged()
            notifyObservers(CoverEvent(0, path, 1))
        }
    }

    /** Starts or ends a local recording of the window; a finished one goes to the observers. */
    fun toggleRecord(params: Pair<String, String>?) {
        val p = params ?: return
        if (videoView.isRecording(0)) {
            videoView.stopRecord(0)?.let {
                setChanged()
                notifyObservers(FileEvent(0, it))
            }
        } else {
            val paths = RecordFileHelper.getRecordPaths(p.first, "2")
            videoView.startRecord(0, paths[0], paths[1])
        }
    }

    fun resetZoom() {}

    fun onPlayStarted(activity: Activity?, index: Int) {
        if (activity != null) this.activity = activity
    }

    fun onPlayFinished() {
        finished = false
    }

    /** Wakes a dormant device by opening its record again. */
    fun wakeUp() {
        val ch = channel ?: return
        val info = recordInfo ?: return
        play(ch, info, info.startTime, true)
    }

    /** Asks for the record's password and plays it again with the one given. */
    fun requestPassword(index: Int, encryptModeChanged: Boolean, code: Int) {
        val host = activity as? FragmentActivity ?: return
        val ch = channel ?: return
        val dialog = VideoEncryptInputDialog(object : VideoEncryptInputDialog.VideoEncryptCallback {
            override fun onConfirm(verifyType: Int, password: String, longPwdMode: Boolean) {
                MediaChannelCache.savePassword(ch.did, ch.channelNo.toString(), ch.pid, password)
                if (playingMessage) {
                    setChanged()
                    notifyObservers(PlaybackStateEvent())
                } else {
                    recordInfo?.let { playRecord(ch, it, it.startTime, it.endTime) }
                }
            }

            override fun cancel() {}
        }, R.string.device_settings_video_encrypt, R.string.mobile_common_input_video_password_tip)
        dialog.show(host.supportFragmentManager, "PlaybackPassword")
    }

    /** The window played again (e.g. after a seek): the observers hear its index. */
    fun notifyPlaying(index: Int) {
        setChanged()
        notifyObservers(PlaybackEvent(index))
    }

    fun release() {
        stop()
        deleteObservers()
        videoView.release()
    }
}

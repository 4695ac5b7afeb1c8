package com.selradex.play.module.manager

import android.content.Context
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import app.cache.MediaChannelCache
import app.core.play.cache.RealTimeCache
import app.core.play.controller.listener.LiveItemListener
import app.decode.ErrorCodeMapper
import app.media.VideoEncryptHelper
import app.media.source.MediaSourceFactory
import app.preview.list.data.model.PreviewItem
import app.report.observer.TalkReportObserver
import com.lc.media.components.live.LCLivePlugin
import com.lc.media.components.live.source.LCLiveSource
import com.lc.media.components.talk.LCTalkPlugin
import com.lc.media.components.ui.live.LCVideoView
import com.selradex.play.module.adapter.ItemDragAdapter
import com.selradex.play.module.adapter.LCRealLiveAdapter
import com.tellaza.pad.cache.LCMediaChannel
import com.tellaza.pad.ui.VideoEncryptInputDialog
import com.tellaza.pad.utils.MediaPlayFuncSupportUtils

/**
 * Plays one tile of the preview grid: its channel in the tile's live plugin, the tile's cover, the
 * password dialog when the device refuses the key, and talk. What the player does goes to the
 * tile (PlayCallback).
 */
class LivePreListPlayMediaManager(
    private val context: Context,
    private val plugin: LCLivePlugin,
    private val callback: ItemDragAdapter.PlayCallback,
    talkObserver: TalkReportObserver
) : LiveItemListener, VideoEncryptInputDialog.VideoEncryptCallback {

    /** The tile's channel (the one in play or last played). */
    var currentChannel: LCMediaChannel? = null
        private set

    val liveAdapter: LCRealLiveAdapter = LCRealLiveAdapter(this)

    /** Flags of the channel in play. */
    val cache: RealTimeCache = RealTimeCache()

    /** The tile's player. */
    val playback: LCLivePlugin get() = plugin

    /** The talk of the tile: its session and whether it runs. */
    val sessionState = SessionState()

    private val talkPlugin = LCTalkPlugin().apply { replaceObserver(talkObserver) }
    private var key: String = ""
    private var lastError = 0
    private var autoPlay = true

    class SessionState {
        var current: Any? = null
        val isActive: Boolean get() = current != null
    }

    private val playListener = object : LCVideoView.PlayListener {
        override fun onStateChanged(index: Int, state: String) {
            liveAdapter.onStateChanged(0, state)
            when (state) {
                LCVideoView.LOADING -> callback.onLoadingStarted(index)
                LCVideoView.PLAYING -> {
                    lastError = 0
                    cache.setStreaming(key, true)
                    callback.onStreamStarted(index)
                    callback.onCoverRefresh(index)
                    callback.onCoverUpdated(index, "", 0)
                    VideoEncryptHelper.INSTANCE.dismissEncryptDialogBySignKey(context as? FragmentActivity, key)
                }
                LCVideoView.STOPPED -> if (lastError == 0) callback.onStreamFinished(index)
            }
        }

        override fun onError(index: Int, code: Int) {
            lastError = code
            autoPlay = false
            callback.onErrorCode(index, code)
            if (ErrorCodeMapper.INSTANCE.isPasswordError(code) || ErrorCodeMapper.INSTANCE.isFatalCode(code)) {
                liveAdapter.showEncryptState(0, ErrorCodeMapper.INSTANCE.isPasswordError(code))
            }
        }

        override fun onProgress(index: Int, position: Int, duration: Int) {}
    }

    init {
        plugin.playListener = playListener
        plugin.videoView.setOnMultiGestureCallback(object : LCVideoView.MultiGestureCallback {
            override fun notifyClick(index: Int) = callback.onSelectionToggled(0)
            override fun notifyDoubleClick(index: Int) {}
            override fun notifySelected(index: Int) {}
            override fun notifyZoom(index: Int, scale: Float) {}
            override fun notifyZoomFocus(index: Int, zoomFocusType: String) {}
            override fun notifyMove(index: Int, direction: Int) {}
        })
        val cell = plugin.videoView.getWindowView(0) as? ViewGroup
        if (cell != null) {
            val cover = liveAdapter.getView(0, cell)
            if (cover.parent == null) cell.addView(cover)
        }
    }

    /** The key of the channel whose flags the state below reads. */
    fun updateKey(key: String) {
        this.key = key
    }

    /** Re-reads the channel's flags after a change (streaming, password). */
    fun refreshState() {
        if (cache.needsPassword(key)) liveAdapter.showEncryptState(0, false)
    }

    fun isTalking(winId: Int): Boolean = talkPlugin.isTalking

    /** Whether a stopped tile may start again by itself (not after the device refused it). */
    fun canAutoPlay(): Boolean = autoPlay

    fun resetAutoPlay() {
        autoPlay = true
    }

    /**
     * Plays a channel in the tile; a password given goes to the source as its key, or with isAuth
     * as the device password.
     */
    fun play(livePlugin: LCLivePlugin, winId: Int, channel: LCMediaChannel, password: String?, isAuth: Boolean) {
        val config = channel.mediaConfig ?: return
        currentChannel = channel
        updateKey(channel.channelKey)
        val source = (livePlugin.getSource() as? LCLiveSource)?.takeIf { it.did == channel.did && it.cid == channel.channelNo }
            ?: MediaSourceFactory.createLiveSource(channel, config)
        if (password != null) {
            if (isAuth || config.isSupportTCM()) source.authPassword = password
            if (!isAuth || config.isSupportTCM()) source.psk = password
            cache.setNeedPassword(channel.channelKey, false)
        }
        livePlugin.setSource(source)
        lastError = 0
        autoPlay = true
        livePlugin.play()
    }

    fun stopPlay() {
        cache.setStreaming(key, false)
        plugin.stop()
    }

    fun getPlayer(): LCLivePlugin = plugin

    /** Drops the tile's picture. */
    fun releaseRender() {
        plugin.videoView.release()
    }

    fun getPlayController(): LivePreListPlayMediaManager = this

    fun release() {
        talkPlugin.stopTalk()
        sessionState.current = null
        plugin.playListener = null
    }

    // ---------------------------------------------------------------- the cover's actions

    override fun onNeedAuth(channel: Int) = showPassword(true)

    override fun onNeedPassword(channel: Int) = showPassword(false)

    override fun onRetry(channel: Int) {
        currentChannel?.let { play(plugin, 0, it, null, false) }
    }

    override fun onReplay(channel: Int) = onRetry(channel)

    override fun onCameraSwitch(channel: Int) = onRetry(channel)

    override fun onItemClick(channel: Int) = callback.onSelectionToggled(channel)

    private fun showPassword(isAuth: Boolean) {
        val activity = context as? FragmentActivity ?: return
        val tcm = currentChannel?.mediaConfig?.isSupportTCM() == true
        VideoEncryptHelper.INSTANCE.showEncryptDialogWithSignKey(activity, this, key, tcm, isAuth, 0)
    }

    override fun onConfirm(verifyType: Int, password: String, longPwdMode: Boolean) {
        callback.onPasswordInput(verifyType, password, longPwdMode)
    }

    override fun cancel() {
        VideoEncryptHelper.INSTANCE.dismissEncryptDialog(context as? FragmentActivity, -1, true)
    }

    companion object {
        private var loadAllRender = true
        private var loadCache = false

        /** The grid's layout as the tiles size themselves by it. */
        val dispatch = Dispatch()

        class Dispatch {
            var spanCount = 2
                private set

            fun setSpanCount(count: Int) {
                spanCount = count
            }
        }

        /** The cached channels of these keys that the grid can play, in that order. */
        @JvmStatic
        fun findPreviewChannels(uuids: List<String>): List<LCMediaChannel> =
            uuids.mapNotNull { MediaChannelCache.getChannel(it) }.filter { !MediaPlayFuncSupportUtils.isPreviewUnsupported(it) }

        @JvmStatic
        fun convertChannelToPreviewItem(channels: List<LCMediaChannel>): List<PreviewItem> =
            channels.map { PreviewItem(it).apply { changeStatusToLFYZW(LCRealLiveAdapter.getSpanCount()) } }

        /** Whether every tile keeps its picture when it scrolls away. */
        @JvmStatic
        fun setIsNeedToLoadAllRender(need: Boolean) {
            loadAllRender = need
        }

        /** Whether tiles start from their cached cover. */
        @JvmStatic
        fun setIsNeedToLoadCache(need: Boolean) {
            loadCache = need
        }
    }
}

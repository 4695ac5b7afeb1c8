/*
 * Drives a multi-channel live video view: it attaches an adapter whose callbacks turn each
 * channel's events into play requests, and it owns the talk plugin, a cache of per-channel flags
 * and a device service for remote calls. Play requests go through playByType, which asks the
 * cellular controller about the network before onPlayCommand. onPlayCommand either shows a stint
 * state or lets dispatchPlayAction choose between play-all, play-one and two password dialogs. A
 * confirmed password returns through onConfirm, is verified remotely or used directly as the
 * stream key, and then applyPasswordToSources replays the affected channels. Channel info is
 * looked up from MediaChannelCache by the source's did, cid and pid, so most methods return early
 * when a source or cached channel is missing.
 */
package com.callevex.module.fragment.live.controller

import android.content.Context
import android.text.TextUtils
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import app.event.DebugFlags
import app.fileutil.CryptoUtils
import app.fileutil.Logger
import app.core.base.util.StorageUtils
import app.cache.MediaChannelCache
import app.core.play.cache.RealTimeCache
import app.config.ServerConfigProvider
import cellular.MultiChannelCellularController
import app.core.play.controller.listener.LiveItemListener
import app.device.iot.IotDeviceService
import app.media.VideoEncryptHelper
import app.module.player.callback.CellularListener
import app.record.file.RecordFileHelper
import app.media.source.MediaSourceFactory
import app.ui.base.callback.ResultCallback
import com.lc.media.components.talk.observer.TalkObserver
import app.http.ApiResponse
import app.handler2.ErrorMessages
import com.common.view.R
import com.tellaza.pad.cache.LCMediaChannel
import com.tellaza.pad.db.utils.MMKVHelper
import com.tellaza.pad.ui.VideoEncryptInputDialog
import com.tellaza.pad.utils.MediaPlayFuncSupportUtils
import com.lc.media.components.live.LCMulLivePlugin
import com.lc.media.components.live.source.LCLiveSource
import com.lc.media.components.talk.LCTalkPlugin
import com.selradex.play.module.adapter.LCRealLiveAdapter

/**
 * Dialogs are shown only when the context is a FragmentActivity; with any other context the
 * password and tip dialog calls do nothing.
 */
class LivePlayController(private val context: Context, private val videoView: LCMulLivePlugin, channelListener: ChannelReadyListener?,
                         talkListener: TalkObserver?) : MultiChannelCellularController(), VideoEncryptInputDialog.VideoEncryptCallback {

    /**
     * Set from the constructor argument in init; when null, onChannelVerified notifies nobody.
     */
    private var channelListener: ChannelReadyListener? = null
    /**
     * PlayerCallback is an inner class, so the adapter's per-item events act on this controller's
     * view, cache and listeners; first built when init passes it to setAdapter.
     */
    val liveAdapter: LCRealLiveAdapter by lazy { LCRealLiveAdapter(PlayerCallback()) }
    /**
     * Holds per-channel flags keyed by channelKey: resume, needs auth, need password, encrypted,
     * stopped by user, talk waiting and camera closed.
     */
    val realTimeCache: RealTimeCache by lazy { RealTimeCache() }
    val talkPlugin: LCTalkPlugin by lazy { LCTalkPlugin() }
    var stateListener: StateListener? = null
    /**
     * Device service used for password verification and camera close; its pending requests are
     * cancelled in stopAllStreams.
     */
    val model: IotDeviceService by lazy { IotDeviceService("javaClass") }

    init {
        this.channelListener = channelListener
        if (talkListener != null) {
            // Without a talk listener the plugin's observer is left unchanged.
            talkPlugin.replaceObserver(talkListener)
        }
        // Auto play is off; every channel starts through dispatchPlayAction, after the network and
        // password checks.
        videoView.setAutoPlay(false)
        videoView.setAdapter(liveAdapter)
    }

    fun isTalking(channel: Int): Boolean {
        val source = videoView.getSource(channel)
        // With no source at the index the lookup uses a null did, cid 0 and empty pid, and the
        // result is true only when the state string equals "TALKING".
        return talkPlugin.getTalkState(source?.did, source?.cid ?: 0, source?.pid ?: "") == "TALKING"
    }

    fun takeSnapshot() {
        videoView.snapshot(videoView.getSelectedIndex())
    }

    /**
     * Playback starts only in the three allowed callbacks; with no network a toast is shown and
     * nothing plays, and the dialog callbacks are left empty.
     */
    override fun playByType(action: Int, channel: Int, fromCellularDialog: Boolean) {
        checkCellularAndPlay(context, object : CellularListener {
            override fun onCellularPlayAllowed() {
                onPlayCommand(action, channel)
                // DebugFlags.defaultEnabled is cleared only on the allow-once path, not when Wi-Fi
                // is connected or cellular is always allowed.
                DebugFlags.defaultEnabled = false
            }

            override fun onWifiConnected() {
                onPlayCommand(action, channel)
            }

            override fun onNetworkUnavailable() {
                Toast.makeText(context, R.string.mobile_common_bec_common_network_unusual, Toast.LENGTH_LONG).show()
            }

            override fun onCellularAlwaysAllowed() {
                // Always-allowed cellular still warns the user with a tip toast before playing.
                Toast.makeText(context, R.string.mobile_common_media_play_mobile_network_tip_title, Toast.LENGTH_LONG).show()
                onPlayCommand(action, channel)
            }

            override fun onCellularDialogShown() {}
            override fun onShowCellularDialog() {}
            override fun onCellularDialogDismissed() {}
        })
    }

    /**
     * Example: channel 2 whose info has isDevStateOneOrTwo and devState 1 calls
     * updateStintState(2, true, isDoorbell), notifies stateListener and plays nothing; any other
     * devState passes false. Channels without cached info go straight to dispatch.
     */
    fun onPlayCommand(action: Int, channel: Int) {
        val channelInfo = getChannel(channel)
        if (channelInfo != null && channelInfo.isDevStateOneOrTwo) {
            Logger.info("isStintStatus", "isChannelOffline : Sint ,ONLINE !!!")
            liveAdapter.updateStintState(channel, channelInfo.devState == 1, channelInfo.isDoorbell)
            stateListener?.onStateChanged()
            return
        }
        dispatchPlayAction(action, channel)
    }

    fun isTalkEnabled(): Boolean {
        return talkPlugin.isTalking
    }

    /**
     * Opens the audio when the channel's document flag is stored as true and closes it otherwise;
     * finishTalk calls it to restore audio after a talk.
     */
    fun toggleRecord(channel: Int) {
        if (hasRecordDocument(channel)) videoView.openAudio() else videoView.closeAudio()
    }

    /**
     * Free space is checked before card presence, so a full card reports the full message even if
     * the presence check would also fail; the first failing check toasts and returns false.
     */
    fun checkSdcardAvailable(): Boolean {
        if (!StorageUtils.hasFreeSpace()) {
            val msg = context.getResources().getString(R.string.play_module_media_play_record_sdcard_full)
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show()
            return false
        }
        if (!StorageUtils.hasSdcard()) {
            val msg = context.getResources().getString(R.string.play_module_media_play_record_no_sdcard)
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show()
            return false
        }
        return true
    }

    /**
     * The match compares device id and channel number joined as text, e.g. device "ABC" with
     * channel 1 gives "ABC1"; a mismatch or missing channel returns silently.
     */
    fun onChannelVerified(channel: Int, deviceSn: String, channelNo: Int) {
        val channelInfo = getChannel(channel)
        if (channelInfo != null) {
            val key = channelInfo.deviceId + channelInfo.channelNo.toString()
            val incoming = deviceSn + channelNo
            if (!TextUtils.equals(incoming, key)) {
                return
            }
            liveAdapter.refreshItem(channel)
            // Clears the camera-closed flag so the channel is treated as open again before the
            // listener is told it is ready.
            realTimeCache.setCameraClosed(channelInfo.channelKey, false)
            if (channelListener != null) {
                channelListener!!.onChannelReady(channel)
            }
        }
    }

    // Replays every stopped channel the cache marks for resuming; in single screen mode only the selected one.
    fun resumeStoppedChannels() {
        val count = videoView.getSourceCount()
        for (index in 0 until count) {
            // A channel without cached info is checked under the empty key.
            if (realTimeCache.shouldResume(getChannel(index)?.channelKey ?: "") && getPlayState(index) == "STOPPED") {
                if (videoView.isSingleScreen()) {
                    if (videoView.getSelectedIndex() == index) {
                        playByType(259, index, false)
                    }
                } else {
                    playByType(259, index, false)
                }
            }
        }
    }

    fun dispatchPlayAction(action: Int, channel: Int) {
        videoView.getSourceCount()
        when (action) {
            // 258: play all, 259: play one channel, 260: ask for the stream key, 261: ask for the device password
            258 -> videoView.playAll()
            259 -> videoView.play(channel)
            260 -> showPasswordDialog(channel, 0, false)
            261 -> showPasswordDialog(channel, 0, true)
        }
    }

    /**
     * Example: selected source in shared-link mode, stopped and not encrypted only marks the
     * channel as waiting to talk and returns. Otherwise the waiting flag is cleared and a talk
     * starts with a session config built from the selected channel's media config, if both exist.
     */
    fun refreshSourceState(verified: Boolean, hasEncryption: Boolean) {
        // The talk plugin is reset on every path, including the early return.
        talkPlugin.reset()
        val source = videoView.getPlayingSource()
        if (source != null && source.isSharedLinkMode && "STOPPED" == getPlayState(videoView.getSelectedIndex()) && !isChannelEncrypted()) {
            realTimeCache.setTalkWaiting(getChannel(videoView.getSelectedIndex())?.channelKey ?: "", true)
            return
        }
        realTimeCache.setTalkWaiting(getChannel(videoView.getSelectedIndex())?.channelKey ?: "", false)
        val channelInfo = getChannel()
        if (channelInfo != null) {
            val config = channelInfo.mediaConfig
            if (config != null) {
                talkPlugin.startTalk(MediaSourceFactory.buildSessionConfig(channelInfo, config, hasEncryption, false))
            }
        }
    }

    fun stopPlayer() {
        videoView.stopAll()
    }

    fun stopChannel() {
        // Passes false as the second stop argument, while restartPlay passes true.
        videoView.stop(videoView.getSelectedIndex(), false)
    }

    interface ChannelReadyListener {
        fun onChannelReady(channel: Int)
    }

    interface StateListener {
        fun onStateChanged()
        fun onChannelStart(channel: Int)
        fun onChannelStop(channel: Int)
    }

    /**
     * Switches the stream of the view to the given stream type.
     */
    fun startChannel(streamType: Int) {
        videoView.switchStream(streamType)
    }

    /**
     * Returns the view's recording state for the channel; toggleRecording uses it to decide
     * between starting and stopping.
     */
    fun isChannelOpened(channel: Int): Boolean {
        return videoView.isRecording(channel)
    }

    /**
     * Stops recording only when it is running, so a second call has no effect.
     */
    fun reconnectChannel(channel: Int) {
        if (videoView.isRecording(channel)) {
            videoView.stopRecording(channel)
        }
    }

    // Restores the audio after talking and resets the talk plugin; returns whether a talk was running.
    fun finishTalk(channel: Int): Boolean {
        val wasTalking: Boolean
        if (isTalking(channel)) {
            // Audio is restored only when a talk was running on this channel.
            toggleRecord(channel)
            wasTalking = true
        } else {
            wasTalking = false
        }
        talkPlugin.reset()
        return wasTalking
    }

    override fun onConfirm(channel: Int, password: String, encrypted: Boolean) {
        // The dialog's channel argument decides which channel gets the
        // password. It is captured now so the asynchronous verify callback uses the same index.
        val activeChannel = channel
        val channelInfo = getChannel(activeChannel)
        if (channelInfo == null) return
        val config = channelInfo.mediaConfig
        if (config == null) return
        // Read before branching so the callback can pass it to the dialog update on failure.
        val tcmSupport: Boolean = config.isSupportTCM()
        if (encrypted) {
            // The typed password is encrypted with the server secret key and the device id before
            // remote verification; the plain password is kept in the callback for the sources.
            val psw = CryptoUtils.encryptPassword(ServerConfigProvider.getInstance().getSecretKey(), password, channelInfo.deviceId)
            val username = config.deviceAccount
            Logger.debug("110664----11", "username:" + username + " channelInfo.deviceId:" + channelInfo.deviceId)
            model.verifyPassword(channelInfo, username, psw, PasswordCallback(tcmSupport, this, encrypted, password, channelInfo, activeChannel))
        } else {
            // Without encryption the typed password is used directly as the stream key, since
            // useAuth is false.
            applyPasswordToSources(videoView, activeChannel, channelInfo, password, false)
        }
    }

    /**
     * Carries the plain password and channel index so a successful verification applies the
     * password to the same channel the dialog was opened for.
     */
    class PasswordCallback(private val supportTcm: Boolean, private val controller: LivePlayController, private val useAuth: Boolean,
                           private val password: String, private val channel: LCMediaChannel, private val index: Int) : ResultCallback<Void>() {

        override fun onFailure(error: ApiResponse<*>?): Boolean {
            // A null error becomes code -1000; code 3036 shows the password-error string, and
            // every other code is mapped through ErrorMessages. The dialog for the same index is
            // updated and the failure is reported as handled.
            val ec = error?.code ?: -1000
            if (error != null && ec == 3036) {
                val act = controller.context as? FragmentActivity
                VideoEncryptHelper.INSTANCE.updateEncryptDialog(act, index, R.string.device_manager_password_error, supportTcm, true)
            } else {
                val act = controller.context as? FragmentActivity
                VideoEncryptHelper.INSTANCE.updateEncryptDialog(act, index, ErrorMessages.getErrorStringRes(ec), supportTcm, true)
            }
            return true
        }

        override fun onSuccess(response: ApiResponse<Void>?) {
            super.onSuccess(response)
            // Clears the need-password flag, then applies the password as auth password because
            // useAuth is true.
            controller.realTimeCache.setNeedPassword(channel.channelKey, false)
            controller.applyPasswordToSources(controller.videoView, index, channel, password, true)
        }
    }

    fun verifyAndPlay(channel: Int, deviceId: String, channelNo: Int) {
        // Playback is requested even when the verification check returned early on a mismatch.
        onChannelVerified(channel, deviceId, channelNo)
        playByType(259, channel, false)
    }

    fun hasRecordDocument(channel: Int): Boolean {
        val channelInfo = getChannel(channel)
        // Read from the "MEDIA_DOCUMENT" store under the channel's document key, defaulting to
        // false; a missing channel also gives false.
        return channelInfo != null && MMKVHelper.getInstance("MEDIA_DOCUMENT").decodeBool(RealTimeCache.documentKey(channelInfo.channelKey), false)
    }

    fun startRecord() {
        // Storage is checked first; corridor-capable channels use the "LCORRIDOR" name template,
        // others "L".
        if (!checkSdcardAvailable()) return
        val channelInfo = getChannel(videoView.getSelectedIndex()) ?: return
        val templateType = if (MediaPlayFuncSupportUtils.isSupportCorridor(channelInfo)) "LCORRIDOR" else "L"
        val name = RecordFileHelper.buildSnapshotName(channelInfo.deviceId, templateType)
        videoView.captureTo(name)
    }

    // Plays the selected channel, asking for a password first when the stream needs one.
    fun playCurrentChannel() {
        val source = videoView.getPlayingSource()
        if (source != null) {
            val psk = source.psk
            val key = getChannel(videoView.getSelectedIndex())?.channelKey ?: ""
            val action: Int
            // Example: needs auth gives 261; empty key with a config whose stream is not encrypted
            // gives 259; empty key with an encrypted stream, no config or no channel gives 260; a
            // set key gives 259. Nothing happens when no source is playing.
            if (realTimeCache.needsAuth(key)) {
                action = 261
            } else if (TextUtils.isEmpty(psk)) {
                val channelInfo = getChannel()
                if (channelInfo != null) {
                    val config = channelInfo.mediaConfig
                    action = if (config != null && !config.isStreamEncrypt()) 259 else 260
                } else {
                    action = 260
                }
            } else {
                action = 259
            }
            playByType(action, videoView.getSelectedIndex(), false)
        }
    }

    fun toggleRecording() {
        val channelInfo = getChannel() ?: return
        // Element 1 of the built paths goes first and element 0 second into startRecording;
        // storage is checked only when starting.
        val paths = RecordFileHelper.buildRecordPaths(channelInfo.deviceId, if (MediaPlayFuncSupportUtils.isSupportCorridor(channelInfo)) "LCORRIDOR" else "L")
        if (!isChannelOpened(videoView.getSelectedIndex())) {
            if (checkSdcardAvailable()) {
                videoView.startRecording(paths[1], paths[0])
            }
        } else {
            reconnectChannel(videoView.getSelectedIndex())
        }
    }

    fun restartPlay() {
        val state = getPlayState(videoView.getSelectedIndex())
        // Only a playing or loading channel is stopped and marked as stopped by user;
        // onPlayCommand is then called directly, so the network check is skipped.
        if (state == "PLAYING" || state == "LOADING") {
            realTimeCache.setStoppedByUser(getChannel(videoView.getSelectedIndex())?.channelKey ?: "", true)
            videoView.stop(videoView.getSelectedIndex(), true)
        }
        onPlayCommand(259, videoView.getSelectedIndex())
    }

    fun stopAllStreams() {
        // Unlike stopPlayer, this also stops talking and cancels pending device requests.
        videoView.stopAll()
        talkPlugin.stopTalk()
        model.cancelAllRequests()
    }

    fun resetTalk() {
        // Turns both microphone and speaker back on.
        talkPlugin.isMicOn(true)
        talkPlugin.isSpeakerOn(true)
    }

    fun isChannelEncrypted(): Boolean {
        val key = getChannel(videoView.getSelectedIndex())?.channelKey ?: ""
        return realTimeCache.isEncrypted(key)
    }

    /**
     * The encrypted flag is passed as the second argument for the selected index; closeSound does
     * the same with closeAudio.
     */
    override fun openSound(encrypted: Boolean) {
        videoView.setAudioEnabled(videoView.getSelectedIndex(), encrypted)
    }

    override fun cancel() {
        // Dismisses the encrypt dialog using channel -1.
        showTipDialog(-1)
    }

    fun getPlayState(channel: Int): String {
        return videoView.getPlayState(channel)
    }

    override fun closeSound(encrypted: Boolean) {
        videoView.closeAudio(videoView.getSelectedIndex(), encrypted)
    }

    /**
     * Defaults to the selected index; the cache key is built from the source's did, cid as text
     * and pid, and the result is null when there is no source or no cache entry.
     */
    fun getChannel(channel: Int = videoView.getSelectedIndex()): LCMediaChannel? {
        val source = videoView.getSource(channel) ?: return null
        val key = MediaChannelCache.buildChannelKey(source.did, source.cid.toString(), source.pid)
        return MediaChannelCache.getChannel(key)
    }

    /**
     * Account and password are encrypted with the device id, and the stream key is derived from
     * device id, channel number, password and encrypt mode; nothing is set when the source,
     * channel or config is null.
     */
    fun applyChannelConfig(source: LCLiveSource?, channelInfo: LCMediaChannel?) {
        if (source == null || channelInfo == null) return
        val config = channelInfo.mediaConfig ?: return
        val deviceId = channelInfo.deviceId
        source.setAuthName(VideoEncryptHelper.INSTANCE.encryptWithServerConfig(config.deviceAccount, deviceId))
        source.setAuthPassword(VideoEncryptHelper.INSTANCE.encryptWithServerConfig(config.devicePassword, deviceId))
        source.psk = MediaSourceFactory.INSTANCE.resolveDeviceId(deviceId, channelInfo.channelNo, config.devicePassword, config.streamEncryModel)
        source.setEncryptMode(config.streamEncryModel)
        source.setTls(config.tls)
    }

    fun applyPasswordToSources(videoView: LCMulLivePlugin, activeChannel: Int, channelInfo: LCMediaChannel, password: String, useAuth: Boolean) {
        // For a multi-channel device every source with the same device id gets the password; in
        // single-screen mode only the active index is replayed, otherwise each matching index is.
        if (channelInfo.isMultiChannel) {
            val sources = videoView.getSourceCount()
            for (i in 0 until sources) {
                val source = videoView.getSource(i) ?: return
                if (source.did == channelInfo.deviceId) {
                    if (useAuth) {
                        source.setAuthPassword(password)
                    } else {
                        source.psk = password
                    }
                    val config = channelInfo.mediaConfig
                    // TCM devices get the password as both auth password and stream key, whatever
                    // useAuth says.
                    if (config != null && config.isSupportTCM()) {
                        source.setAuthPassword(password)
                        source.psk = password
                    }
                    if (videoView.isSingleScreen()) {
                        if (i == activeChannel) {
                            onPlayCommand(259, i)
                        }
                    } else {
                        onPlayCommand(259, i)
                    }
                }
            }
        } else {
            val source = videoView.getSource(activeChannel)
            // A single channel takes the password only while stopped; otherwise it is not applied
            // and nothing replays.
            if (source != null && videoView.getPlayState(activeChannel) == "STOPPED") {
                if (useAuth) {
                    source.setAuthPassword(password)
                } else {
                    source.psk = password
                }
                val config = channelInfo.mediaConfig
                if (config != null && config.isSupportTCM()) {
                    source.setAuthPassword(password)
                    source.psk = password
                }
                onPlayCommand(259, activeChannel)
            }
        }
    }

    /**
     * Maps adapter events to play codes: need auth 261, need password 260, retry and replay 259.
     */
    inner class PlayerCallback : LiveItemListener {
        override fun onNeedAuth(channel: Int) {
            playByType(261, channel, false)
        }

        override fun onRetry(channel: Int) {
            playByType(259, channel, false)
        }

        override fun onReplay(channel: Int) {
            // The stopped-by-user flag is cleared under the selected index's channel key before
            // the listener hears of the stop.
            realTimeCache.setStoppedByUser(getChannel(videoView.getSelectedIndex())?.channelKey ?: "", false)
            if (stateListener != null) {
                stateListener!!.onChannelStop(channel)
            }
            playByType(259, channel, false)
        }

        override fun onNeedPassword(channel: Int) {
            playByType(260, channel, false)
        }

        override fun onCameraSwitch(channel: Int) {
            val channelInfo = getChannel(channel)
            if (channelInfo != null) {
                // The item is disabled while the close request is pending and re-enabled by
                // ChannelOpCallback on either outcome.
                liveAdapter.setItemEnabled(channel, false)
                model.closeCamera(channelInfo, ChannelOpCallback(channelInfo, channel))
            }
        }

        override fun onItemClick(channel: Int) {
            if (stateListener != null) {
                stateListener!!.onChannelStart(channel)
            }
        }

        inner class ChannelOpCallback(private val channel: LCMediaChannel, private val index: Int) : ResultCallback<Void>() {
            override fun onFailure(error: ApiResponse<*>?): Boolean {
                liveAdapter.setItemEnabled(index, true)
                // The error's description is preferred; without one the toast uses the string for
                // the code, or -1000 when there is no error.
                val msg = if (error != null) error.desc() else null
                if (msg != null) {
                    Toast.makeText(context, msg, Toast.LENGTH_LONG).show()
                } else {
                    Toast.makeText(context, ErrorMessages.getErrorStringRes(if (error != null) error.code else -1000), Toast.LENGTH_LONG).show()
                }
                return true
            }

            override fun onSuccess(response: ApiResponse<Void>?) {
                super.onSuccess(response)
                liveAdapter.setItemEnabled(index, true)
                // Uses the channel's own device id and number, so the verification match succeeds:
                // the item refreshes, the camera-closed flag clears and playback is requested.
                verifyAndPlay(index, channel.deviceId, channel.channelNo)
            }
        }
    }

    fun showPasswordDialog(channel: Int, streamType: Int, useAuth: Boolean) {
        val activity = context as? FragmentActivity ?: return
        // The adapter shows the encrypt state before the dialog opens; TCM is false when the
        // channel or its config is missing.
        liveAdapter.showEncryptState(channel, useAuth)
        val channelInfo = getChannel(channel)
        if (channelInfo != null) channelInfo.deviceId
        val config = channelInfo?.mediaConfig
        val tcm = channelInfo != null && config != null && config.isSupportTCM()
        VideoEncryptHelper.INSTANCE.showEncryptDialog(activity, this, channel, tcm, useAuth, streamType)
    }

    /**
     * Dismisses the encrypt dialog for the given channel, passing false.
     */
    fun showTipDialog(channel: Int) {
        val activity = context as? FragmentActivity ?: return
        VideoEncryptHelper.INSTANCE.dismissEncryptDialog(activity, channel, false)
    }
}

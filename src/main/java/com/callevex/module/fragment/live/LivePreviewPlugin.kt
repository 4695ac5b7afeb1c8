/*
 * Builds and drives the live-play part of the play screen. onViewStateRestored must set the
 * channel keys before createPortraitView runs, because that method builds the sources from them.
 * createPortraitView also makes the multi-window video plugin and the LivePlayController and
 * registers the observers. createView and createLandscapeView add the control bar and the title
 * bar. refreshControls keeps their buttons in step with the selected window whenever the
 * controller or the video plugin reports a change. Video events are passed on to the screen's
 * other plugins through a private Observable, and playback requests from those plugins stop or
 * resume live play. Taps and PTZ gestures become controller calls or device property writes.
 */
package com.callevex.module.fragment.live

import android.content.Intent
import android.os.Bundle
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import app.cache.MediaChannelCache
import app.dialog2.PlayerScreen
import app.live.title.LivePreviewTitleHolder
import app.media.VideoEncryptHelper
import app.decode.ErrorCodeMapper
import app.module.player.event.ErrorEvent
import app.module.player.event.ProgressEvent
import app.request.PlaybackRequest
import app.media.source.MediaSourceFactory
import app.ui.base.callback.ResultCallback
import app.http.ApiResponse
import com.callevex.module.R
import com.callevex.module.fragment.live.controller.LivePlayController
import com.callevex.module.fragment.live.view_holder.LiveOperHolder
import com.callevex.module.fragment.playback.plugin.PlaybackPlugin
import com.lc.lib.http.bean.IOTPropSetParam
import com.lc.media.components.live.LCMulLivePlugin
import com.lc.media.components.live.source.LCLiveSource
import com.lc.media.components.talk.observer.TalkObserver
import com.lc.media.components.ui.live.LCVideoView
import com.tellaza.pad.annotation.Direction
import com.tellaza.pad.annotation.PtzReqParams
import com.tellaza.pad.cache.LCMediaChannel
import com.tellaza.pad.cache.StreamClarity
import java.util.Observable
import java.util.Observer

/**
 * Live play of the play screen: the channels given (one, or a device's several) in the video view,
 * the title bar and the control bar (play, sound, talk, PTZ, definition, record, snapshot, door,
 * siren and light, camera on/off). The controller (LivePlayController) plays the channels and asks
 * for stream passwords; device commands go through its IotDeviceService.
 */
class LivePreviewPlugin(val fragment: Fragment) : PlayerScreen {

    /**
     * Keys read from the restored arguments; buildSources turns them into live sources.
     */
    private var channelKeys: List<String> = emptyList()
    private var videoPlugin: LCMulLivePlugin? = null
    var controller: LivePlayController? = null
        private set
    var operHolder: LiveOperHolder? = null
        private set
    private var titleHolder: LivePreviewTitleHolder? = null
    /**
     * False until the first onResume, which then chooses between a first play and resuming stopped
     * channels.
     */
    private var started = false
    /**
     * Set by the PTZ button; while true, touches on a window become camera moves and do not reach
     * the window.
     */
    private var ptzMode = false

    /** Play events of the video view, for the other plugins of the screen. */
    private val observable = object : Observable() {
        // setChanged is needed on every send, since notifyObservers does nothing for an Observable
        // that is not marked as changed.
        fun send(event: Any?) {
            setChanged()
            notifyObservers(event)
        }
    }
    /** The playback part's events: its record or message plays over live play, which stops meanwhile. */
    private val observer = Observer { _, arg ->
        if (arg is PlaybackRequest) {
            // A live-type request hands the screen back to live play; any other playback request
            // stops the player while it plays.
            if (arg.type == PlaybackPlugin.LIVE_TYPE) controller?.resumeStoppedChannels() else controller?.stopPlayer()
        }
    }

    private val talkObserver = object : TalkObserver() {
        override fun onTalkBegin() {
            operHolder?.talkButton?.isSelected = true
        }

        override fun onTalkStop() {
            operHolder?.talkButton?.isSelected = false
        }

        override fun onTalkFailed(result: Int) {
            operHolder?.talkButton?.isSelected = false
            // Shown only while the fragment is attached; the failure code is put into the message
            // text.
            fragment.context?.let {
                Toast.makeText(it, it.getString(R.string.live_play_failed, result), Toast.LENGTH_SHORT).show()
            }
        }
    }

    private val stateObserver = Observer { _, arg ->
        val index = videoPlugin?.getSelectedIndex() ?: 0
        when (arg) {
            // a stream that plays needs no password: the dialog goes
            is ProgressEvent -> controller?.showTipDialog(arg.index)
            // a key refused while the password dialog is up: it says so
            is ErrorEvent -> {
                // The last error of the window that raised the event, or 0 when the video plugin
                // is gone.
                val code = videoPlugin?.getLastError(arg.index) ?: 0
                val activity = fragment.activity
                // Both fatal and password codes update the encryption dialog; the last argument
                // tells it whether this was a password error.
                if (ErrorCodeMapper.INSTANCE.isFatalCode(code) || ErrorCodeMapper.INSTANCE.isPasswordError(code)) {
                    VideoEncryptHelper.INSTANCE.updateEncryptDialog(activity, arg.index, com.common.view.R.string.device_manager_password_error,
                        getChannel(arg.index)?.mediaConfig?.isSupportTCM() == true, ErrorCodeMapper.INSTANCE.isPasswordError(code))
                }
            }
        }
        // An error from a window that is not selected leaves the controls alone, because they show
        // the selected window; every other event refreshes them.
        if (arg !is ErrorEvent || (arg as ErrorEvent).index == index) refreshControls()
    }

    // ---------------------------------------------------------------- channels

    fun getChannel(index: Int = videoPlugin?.getSelectedIndex() ?: 0): LCMediaChannel? = controller?.getChannel(index)

    fun getVideoPlugin(): LCMulLivePlugin? = videoPlugin

    override fun onViewStateRestored(savedInstanceState: Bundle?, outState: Bundle?) {
        // The arguments arrive as outState; when it is null, channelKeys keeps its earlier value.
        val args = outState ?: return
        // A list under CHANNEL_UUID_ARRAY wins over a single CHANNEL_UUID; with neither key the
        // list is empty and no sources are built.
        channelKeys = args.getStringArrayList("CHANNEL_UUID_ARRAY")
            ?: args.getString("CHANNEL_UUID")?.let { listOf(it) }
            ?: emptyList()
    }

    /**
     * Keys with no cached channel or no media config are dropped, so a source's index can differ
     * from its key's index in channelKeys.
     */
    private fun buildSources(): List<LCLiveSource> = channelKeys.mapNotNull { key ->
        val channel = MediaChannelCache.getChannel(key) ?: return@mapNotNull null
        val config = channel.mediaConfig ?: return@mapNotNull null
        MediaSourceFactory.createLiveSource(channel, config)
    }

    // ---------------------------------------------------------------- views

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = null

    override fun createPortraitView(inflater: LayoutInflater, container: ViewGroup?): View {
        // The video plugin and the controller are made only here, so every other path checks them
        // for null until this view exists.
        val plugin = LCMulLivePlugin(inflater.context)
        videoPlugin = plugin
        plugin.getView().id = R.id.live_video
        val playController = LivePlayController(fragment.requireActivity(), plugin, object : LivePlayController.ChannelReadyListener {
            override fun onChannelReady(channel: Int) {
                refreshControls()
            }
        }, talkObserver)
        playController.stateListener = object : LivePlayController.StateListener {
            override fun onStateChanged() = refreshControls()
            override fun onChannelStart(channel: Int) {
                // A channel that starts becomes the selected window, so the refreshed controls
                // describe it.
                plugin.selectWindow(channel)
                refreshControls()
            }

            override fun onChannelStop(channel: Int) = refreshControls()
        }
        controller = playController
        plugin.setSources(buildSources())
        plugin.addObserver(stateObserver)
        // This second observer forwards every video event unchanged to the observers added through
        // setObserver.
        plugin.addObserver(Observer { _, arg -> observable.send(arg) })
        // One set of PTZ gestures for each source window, counted after setSources.
        for (i in 0 until plugin.getSourceCount()) setupGestures(plugin.videoView.getWindowView(i))
        return plugin.getView()
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        // The bar's abilities are read once, from the channel selected when the bar is built.
        val holder = LiveOperHolder(this, inflater, container)
        operHolder = holder
        val channel = getChannel()
        holder.supportPTZ = channel?.functionsConfig?.supportPTZ() == true
        holder.supportOpenDoor = channel?.isDoorbell == true
        holder.supportSiren = channel?.functionsConfig?.hasAbility("Siren") == true
        holder.supportWhiteLight = channel?.functionsConfig?.hasAbility("WhiteLight") == true
        // Camera off and on is offered only when the channel lists closeCamera among its refs.
        holder.supportSilence = channel?.channelRefs?.contains("closeCamera") == true
        holder.supportTalk = channel?.mediaConfig?.talkType?.isNotEmpty() == true
        holder.supportEditDevice = false
        holder.streamName = currentClarity(channel)?.name ?: ""
        holder.setSirenWhiteLightState(true)
        return holder.rootView
    }

    override fun createLandscapeView(inflater: LayoutInflater, container: ViewGroup?): View {
        val holder = LivePreviewTitleHolder(this, inflater, container)
        titleHolder = holder
        holder.updateTitleName(getChannel()?.channelName)
        return holder.rootView
    }

    override fun createMiniView(inflater: LayoutInflater, container: ViewGroup?): View? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {}

    /** Buttons follow the selected window: play, recording, sound, talk. */
    private fun refreshControls() {
        // Does nothing until both the control bar and the video plugin exist.
        val holder = operHolder ?: return
        val plugin = videoPlugin ?: return
        val index = plugin.getSelectedIndex()
        val state = plugin.getPlayState(index)
        // Loading counts as playing here, matching togglePlay, which also stops a loading window.
        holder.playButton.isSelected = state == LCVideoView.PLAYING || state == LCVideoView.LOADING
        holder.recordSelected = plugin.isRecording(index)
        holder.soundButton.isSelected = plugin.isAudioOpen(index)
        // The other controls work only while the window is actually playing, not while it is
        // loading.
        holder.setControlsEnabled(state == LCVideoView.PLAYING)
        titleHolder?.updateTitleName(getChannel(index)?.channelName)
    }

    // ---------------------------------------------------------------- lifecycle

    override fun onCreate(savedInstanceState: Bundle?) {}

    override fun onStart() {}

    override fun onResume() {
        val playController = controller ?: return
        // First resume: a channel whose camera is already closed is marked in the cache and shows
        // its closed state instead of playing.
        if (!started) {
            started = true
            val channel = getChannel()
            if (channel != null && channel.isCameraClosed) {
                playController.realTimeCache.setCameraClosed(channel.channelKey, true)
                playController.liveAdapter.showCameraClosed(videoPlugin?.getSelectedIndex() ?: 0)
            } else {
                playController.playCurrentChannel()
            }
        } else {
            // Every later resume calls resumeStoppedChannels, after onPause called stopPlayer.
            playController.resumeStoppedChannels()
        }
    }

    override fun onPause() {
        // Every pause stops the player; the next onResume plays again.
        controller?.stopPlayer()
    }

    override fun onStop() {}

    override fun onDestroyView() {}

    override fun onDestroy() {
        // Streams are stopped before the video plugin and the holders are released.
        controller?.stopAllStreams()
        videoPlugin?.release()
        operHolder?.release()
        titleHolder?.release()
    }

    override fun onDetach() {}

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}

    override fun onBackPressed(): Boolean = false

    override fun onPictureInPictureModeChanged(state: Boolean) {}

    override fun getObserver(): Observer = observer

    override fun setObserver(observer: Observer?) {
        // Observers are added to the private Observable, so they receive the video events
        // forwarded in createPortraitView.
        if (observer != null) observable.addObserver(observer)
    }

    override fun hideControls() {}

    // ---------------------------------------------------------------- controls

    override fun onClick(v: View?) {
        // Taps do nothing before createPortraitView has made the controller and the video plugin.
        val playController = controller ?: return
        val plugin = videoPlugin ?: return
        val index = plugin.getSelectedIndex()
        when (v?.id) {
            R.id.iv_preview_back -> fragment.activity?.finish()
            R.id.iv_play -> {
                playController.togglePlay(plugin, index)
                refreshControls()
            }
            R.id.iv_sound -> {
                playController.toggleSound(plugin, index)
                refreshControls()
            }
            // A tap during talk ends it and clears the button. Otherwise it calls
            // refreshSourceState(false, …) with whether the channel is encrypted, and the talk
            // observer selects the button once talk begins.
            R.id.iv_talk -> if (playController.isTalkEnabled()) {
                playController.finishTalk(index)
                operHolder?.talkButton?.isSelected = false
            } else {
                playController.refreshSourceState(false, playController.isChannelEncrypted())
            }
            R.id.iv_ptz -> togglePtz()
            // The channel is looked up at tap time and captured for the pick handler, so the
            // switch applies to that channel even if the selection changes while the dialog is
            // open.
            R.id.tv_definition -> getChannel()?.let { channel -> showDefinitions(v, channel) { switchDefinition(channel, it) } }
            R.id.iv_record -> {
                playController.toggleRecording()
                refreshControls()
            }
            R.id.iv_snap -> playController.startRecord()
            R.id.iv_opendoor -> openDoor(playController)
            R.id.iv_siren -> switchCountDown(playController, "siren", operHolder?.sirenButton)
            R.id.iv_whitelight -> switchCountDown(playController, "whiteLight", operHolder?.whiteLightButton)
            R.id.iv_silence -> switchCamera(playController, plugin, index)
        }
    }

    // ---------------------------------------------------------------- PTZ

    fun isPtzMode(): Boolean = ptzMode

    private fun togglePtz() {
        ptzMode = !ptzMode
        operHolder?.ptzButton?.isSelected = ptzMode
        if (ptzMode) {
            fragment.context?.let { Toast.makeText(it, R.string.live_ptz_hint, Toast.LENGTH_SHORT).show() }
        }
    }

    /** A pan/tilt move of the selected channel, or its stop (direction null). */
    fun controlPtz(direction: Direction?) {
        val channel = getChannel() ?: return
        controller?.movePtz(channel, direction)
    }

    /** Zooms the selected channel's lens in or out by one step. */
    fun zoom(zoomIn: Boolean) {
        val playController = controller ?: return
        val channel = getChannel() ?: return
        // A short duration, as for the pan moves in movePtz, so each call makes one zoom step.
        val params = PtzReqParams(
            PtzReqParams.Operation.Move,
            if (zoomIn) PtzReqParams.Direction.ZoomIn else PtzReqParams.Direction.ZoomOut
        ).apply { duration = PtzReqParams.Duration.Short }
        // A plain ResultCallback: nothing is done on success.
        playController.model.controlPtz(channel, params, ResultCallback())
    }

    /** In PTZ mode a swipe on a window turns the camera that way; a pinch zooms. */
    private fun setupGestures(view: View) {
        val swipes = GestureDetector(view.context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onDown(e: MotionEvent): Boolean = ptzMode

            override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
                // e1 can be null when the detector missed the down event; no move is sent then.
                if (!ptzMode || e1 == null) return false
                val direction = swipeDirection(e2.x - e1.x, e2.y - e1.y) ?: return false
                controlPtz(direction)
                return true
            }
        })
        val pinch = ScaleGestureDetector(view.context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
            override fun onScaleEnd(detector: ScaleGestureDetector) {
                // The direction comes from the pinch's final scale factor: above 1 (spread) zooms
                // in, anything else zooms out, one step per pinch.
                if (ptzMode) zoom(detector.scaleFactor > 1f)
            }
        })
        // Outside PTZ mode the listener returns false, so the window keeps its own touch handling.
        // In PTZ mode both detectors see every event and the listener consumes it.
        view.setOnTouchListener { _, event ->
            if (!ptzMode) return@setOnTouchListener false
            pinch.onTouchEvent(event)
            swipes.onTouchEvent(event)
            true
        }
    }

    /** The direction of a swipe (screen y grows downwards), diagonal when both axes move far. */
    private fun swipeDirection(dx: Float, dy: Float): Direction? {
        // A move must pass 35 px on an axis to count: dx 80 with dy -20 gives Right, and dx 80
        // with dy -50 gives Right_up.
        val min = 35f
        val horizontal = if (dx > min) 1 else if (dx < -min) -1 else 0
        val vertical = if (dy > min) 1 else if (dy < -min) -1 else 0
        return when {
            horizontal < 0 && vertical < 0 -> Direction.Left_up
            horizontal < 0 && vertical > 0 -> Direction.Left_down
            horizontal > 0 && vertical < 0 -> Direction.Right_up
            horizontal > 0 && vertical > 0 -> Direction.Right_down
            horizontal < 0 -> Direction.Left
            horizontal > 0 -> Direction.Right
            vertical < 0 -> Direction.Up
            vertical > 0 -> Direction.Down
            else -> null
        }
    }

    // ---------------------------------------------------------------- definition

    /** Plays the selected channel in another definition; the choice is kept for the channel. */
    fun switchDefinition(channel: LCMediaChannel, clarity: StreamClarity) {
        // A pick is ignored once the video plugin is gone; otherwise the bar's label follows the
        // new definition.
        val plugin = videoPlugin ?: return
        controller?.switchDefinition(plugin, channel, clarity)
        operHolder?.streamName = clarity.name
    }

    // ---------------------------------------------------------------- device commands

    private fun openDoor(playController: LivePlayController) {
        val channel = getChannel() ?: return
        // The callback reacts only to success, with a confirmation toast.
        playController.model.remoteOpenDoor(channel, toastCallback())
    }

    /** Siren or light on for the device's countdown (30 s); off when tapped while counting. */
    private fun switchCountDown(playController: LivePlayController, property: String, view: com.tellaza.pad.ui.CountDownView?) {
        val channel = getChannel() ?: return
        // Selected means a countdown is running, so a tap then writes false to turn it off.
        val on = view?.isSelected != true
        // The property is written for this channel number of the device, not for the whole device.
        val param = IOTPropSetParam.Builder(channel.did, channel.pid)
            .channelId(channel.channelNo.toString())
            .addProperty(property, on)
            .setSyncLocalCache(true)
            .builder()
        playController.model.iotManager.setProperties(param, object : ResultCallback<Void>() {
            override fun onSuccess(response: ApiResponse<Void>?) {
                // The button changes only once the device accepts the write; a failure leaves it
                // as it was.
                if (on) view?.startCountDown(30) else view?.stopCountDown()
            }
        })
    }

    /** Turns the camera off (the window then offers to turn it on) or on again. */
    private fun switchCamera(playController: LivePlayController, plugin: LCMulLivePlugin, index: Int) {
        val channel = getChannel(index) ?: return
        // A closed camera is turned back on without a property write. The adapter's
        // showCameraClosed and a new PlayerCallback's onCameraSwitch are called for the window,
        // then the cache flag and the button are cleared.
        if (playController.realTimeCache.isCameraClosed(channel.channelKey)) {
            playController.liveAdapter.showCameraClosed(index)
            playController.PlayerCallback().onCameraSwitch(index)
            playController.realTimeCache.setCameraClosed(channel.channelKey, false)
            operHolder?.silenceButton?.isSelected = false
            return
        }
        // Closing writes closeCamera true to the device; the stream stops and the closed state
        // shows only after that write succeeds.
        val param = IOTPropSetParam.Builder(channel.did, channel.pid)
            .channelId(channel.channelNo.toString())
            .addProperty("closeCamera", true)
            .setSyncLocalCache(true)
            .builder()
        playController.model.iotManager.setProperties(param, object : ResultCallback<Void>() {
            override fun onSuccess(response: ApiResponse<Void>?) {
                playController.realTimeCache.setCameraClosed(channel.channelKey, true)
                plugin.stop(index, true)
                playController.liveAdapter.showCameraClosed(index)
                operHolder?.silenceButton?.isSelected = true
            }
        })
    }

    /**
     * A new callback for each command; on success it shows the common confirm text if the fragment
     * is still attached.
     */
    private fun toastCallback() = object : ResultCallback<Void>() {
        override fun onSuccess(response: ApiResponse<Void>?) {
            fragment.context?.let { Toast.makeText(it, com.common.view.R.string.common_confirm, Toast.LENGTH_SHORT).show() }
        }
    }
}

/*
 * Builds one channel's live view from three stacked parts and keeps its buttons in step with the
 * player. attach must run first, because it creates the player plugin, the holders and the
 * LivePlayController, and onResume, onPause and onClick return early while the controller is null.
 * Player changes, controller callbacks, talk events and every click all lead to refreshControls,
 * which reads stream index 0, the single source attach sets. onResume starts play on its first
 * call and resumes stopped channels on later calls, and onDestroy stops the streams and then
 * releases the player and holders.
 */
package com.easy.play.fragment.live

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import app.cache.MediaChannelCache
import app.media.source.MediaSourceFactory
import com.callevex.module.fragment.live.controller.LivePlayController
import com.callevex.module.fragment.live.currentClarity
import com.callevex.module.fragment.live.movePtz
import com.callevex.module.fragment.live.showDefinitions
import com.callevex.module.fragment.live.switchDefinition
import com.callevex.module.fragment.live.togglePlay
import com.callevex.module.fragment.live.toggleSound
import com.easy.play.R
import com.lc.media.components.live.LCMulLivePlugin
import com.lc.media.components.talk.observer.TalkObserver
import com.lc.media.components.ui.live.LCVideoView
import com.tellaza.pad.cache.LCMediaChannel
import fenreren.live.holder.LiveControlHolder
import fenreren.live.holder.LivePlayerHolder
import fenreren.live.holder.LiveTitleHolder
import java.util.Observer

/**
 * Live play of one channel on the none-pass play screen (EasyMediaPlayActivity): the title bar
 * (channel name, back), the player (video and, in PTZ mode, the rudder) and the control bar (play,
 * PTZ, definition, sound, talk, record, snapshot). LivePlayController plays the channel and asks for
 * its stream password.
 */
class EasyLivePreviewPlugin(private val activity: Activity, private val channelKey: String) : View.OnClickListener {

    /**
     * Set only in attach, together with controller, so both are null until attach has run.
     */
    private var videoPlugin: LCMulLivePlugin? = null
    private var controller: LivePlayController? = null
    private var controlHolder: LiveControlHolder? = null
    private var playerHolder: LivePlayerHolder? = null
    private var titleHolder: LiveTitleHolder? = null
    /**
     * False until the first onResume after attach, and it decides whether that call starts play or
     * resumes the channels onPause stopped.
     */
    private var started = false

    /**
     * Handed to LivePlayController in attach, and keeps the talk button's selected state equal to
     * whether a talk runs; a failed talk clears it just as a stop does.
     */
    private val talkObserver = object : TalkObserver() {
        override fun onTalkBegin() {
            controlHolder?.talkButton?.isSelected = true
        }

        override fun onTalkStop() {
            controlHolder?.talkButton?.isSelected = false
        }

        override fun onTalkFailed(result: Int) {
            controlHolder?.talkButton?.isSelected = false
        }
    }

    /**
     * Read from the cache on each call instead of being held here, so every caller must handle
     * null when the key has no cached channel.
     */
    fun getChannel(): LCMediaChannel? = MediaChannelCache.getChannel(channelKey)

    /** Adds the title bar, the player and the control bar to the screen's container. */
    fun attach(inflater: LayoutInflater, container: LinearLayout) {
        val title = LiveTitleHolder(this, inflater, container)
        title.titleName = getChannel()?.channelName ?: ""
        titleHolder = title
        container.addView(title.rootView)

        // Rudder callback: while the rudder is held it passes its direction, and when started is
        // false it passes null as the direction; nothing is sent when the channel is not cached.
        val player = LivePlayerHolder(inflater, container) { direction, started ->
            val channel = getChannel()
            if (channel != null) controller?.movePtz(channel, if (started) direction else null)
        }
        playerHolder = player
        // Height 0 with weight 1 lets the player fill whatever height the title and control bars
        // leave in the container.
        container.addView(player.rootView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        val plugin = LCMulLivePlugin(activity)
        videoPlugin = plugin
        // The ready callback and all state callbacks only refresh the buttons, and the controller
        // drives the same plugin whose view is shown.
        val playController = LivePlayController(activity, plugin, object : LivePlayController.ChannelReadyListener {
            override fun onChannelReady(channel: Int) = refreshControls()
        }, talkObserver)
        playController.stateListener = object : LivePlayController.StateListener {
            override fun onStateChanged() = refreshControls()
            override fun onChannelStart(channel: Int) = refreshControls()
            override fun onChannelStop(channel: Int) = refreshControls()
        }
        controller = playController
        val channel = getChannel()
        val config = channel?.mediaConfig
        // Without a cached channel or its media config, the plugin gets an empty source list and
        // has nothing to play.
        plugin.setSources(if (channel != null && config != null) listOf(MediaSourceFactory.createLiveSource(channel, config)) else emptyList())
        plugin.addObserver(Observer { _, _ -> refreshControls() })
        player.videoContainer.addView(plugin.getView())

        val control = LiveControlHolder(this, inflater, container)
        // PTZ is offered only when the functions config says so, and talk only when the media
        // config names a non-empty talk type; a null anywhere counts as not supported.
        control.supportPTZ = channel?.functionsConfig?.supportPTZ() == true
        control.supportTalk = config?.talkType?.isNotEmpty() == true
        control.streamName = currentClarity(channel)?.name ?: ""
        controlHolder = control
        container.addView(control.rootView)
        // Sets the buttons once from the player's current state, before any callback has arrived.
        refreshControls()
    }

    /** Buttons follow the channel: play, recording, sound; the others only while it plays. */
    private fun refreshControls() {
        // Returns before attach has built the holders and the plugin.
        val holder = controlHolder ?: return
        val plugin = videoPlugin ?: return
        val state = plugin.getPlayState(0)
        // Example: while the state is LOADING the play button already shows as selected, but
        // setControlsEnabled stays false until the state is PLAYING.
        holder.playButton.isSelected = state == LCVideoView.PLAYING || state == LCVideoView.LOADING
        holder.recordSelected = plugin.isRecording(0)
        holder.soundButton.isSelected = plugin.isAudioOpen(0)
        holder.setControlsEnabled(state == LCVideoView.PLAYING)
    }

    fun onResume() {
        val playController = controller ?: return
        // The first resume after attach starts the current channel, and later resumes follow an
        // onPause.
        if (!started) {
            started = true
            playController.playCurrentChannel()
        } else {
            playController.resumeStoppedChannels()
        }
    }

    fun onPause() {
        // Stops only the player, and the next onResume brings it back through
        // resumeStoppedChannels because started is already true.
        controller?.stopPlayer()
    }

    fun onDestroy() {
        // The streams are stopped before the plugin and the holders are released.
        controller?.stopAllStreams()
        videoPlugin?.release()
        controlHolder?.release()
        titleHolder?.release()
        playerHolder?.release()
    }

    override fun onClick(v: View?) {
        val playController = controller ?: return
        val plugin = videoPlugin ?: return
        // Every branch falls through to refreshControls at the end, so the button states are read
        // again after each action.
        when (v?.id) {
            R.id.iv_preview_back -> activity.finish()
            R.id.iv_play -> playController.togglePlay(plugin, 0)
            R.id.iv_sound -> playController.toggleSound(plugin, 0)
            // When talk is on, this finishes it and clears the button directly; otherwise it calls
            // refreshSourceState with the channel's encryption flag, and only the talk observer's
            // onTalkBegin selects the button.
            R.id.iv_talk -> if (playController.isTalkEnabled()) {
                playController.finishTalk(0)
                controlHolder?.talkButton?.isSelected = false
            } else {
                playController.refreshSourceState(false, playController.isChannelEncrypted())
            }
            // PTZ mode exists only as the button's selected state: each tap flips it and shows or
            // hides the rudder to match, and a null holder counts as off.
            R.id.iv_ptz -> {
                val ptz = controlHolder?.ptzButton?.isSelected != true
                controlHolder?.ptzButton?.isSelected = ptz
                playerHolder?.setRudderVisible(ptz)
            }
            // The chosen definition is switched in the controller and its name is shown on the
            // button; nothing opens when the channel is not cached.
            R.id.tv_definition -> getChannel()?.let { channel ->
                showDefinitions(v, channel) {
                    playController.switchDefinition(plugin, channel, it)
                    controlHolder?.streamName = it.name
                }
            }
            R.id.iv_record -> playController.toggleRecording()
            R.id.iv_snap -> playController.startRecord()
        }
        refreshControls()
    }
}

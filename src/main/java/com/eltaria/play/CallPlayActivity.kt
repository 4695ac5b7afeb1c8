/*
 * Runs a call screen. afterViewBind inflates the call layout, points the three buttons at onClick
 * and, when the channel and its media config are cached, plays the channel's live picture. The
 * talk observer moves the buttons through showCallStatus: answering starts a talk session, its
 * start shows hang up, its stop hides every button, and a failure returns to ringing. Refusing or
 * hanging up finishes the activity, and onDestroy stops the talk and releases the player.
 */
package com.eltaria.play

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.cache.MediaChannelCache
import app.dialog2.PlayerControl
import app.media.source.MediaSourceFactory
import app.ui.calldev.CallPlayView
import com.eltaria.play.ring.RingstoneConfig
import com.lc.base.BaseActivity
import com.lc.media.components.live.LCMulLivePlugin
import com.lc.media.components.talk.LCTalkPlugin
import com.lc.media.components.talk.observer.TalkObserver
import com.lc.media.components.ui.live.LCVideoView
import java.util.Observer

/**
 * The call screen of a channel (CHANNEL_UUID) that calls: its live picture, the call state, and
 * answer (talk), refuse and hang up.
 */
class CallPlayActivity : BaseActivity(), CallPlayView {

    /**
     * Stays null when the channel or its media config was not cached, and the player calls below
     * then do nothing.
     */
    private var plugin: LCMulLivePlugin? = null
    /**
     * Exists for the activity's whole life, so onAnswer, onHangUp and onDestroy use it without
     * null checks.
     */
    private val talk = LCTalkPlugin()
    /**
     * Kept so that onAnswer can look the channel up again when the user answers.
     */
    private var channelKey: String = ""
    private var title: TextView? = null
    private var answer: View? = null
    private var refuse: View? = null
    private var hangUp: View? = null
    private var waiting: View? = null

    override fun getRootLayoutId(): Int = R.layout.play_module_activity_call_play

    override fun afterViewBind(rootView: View?, savedInstanceState: Bundle?) {
        super.afterViewBind(rootView, savedInstanceState)
        channelKey = intent.getStringExtra("CHANNEL_UUID") ?: ""
        val container = findViewById<ViewGroup>(R.id.comment)
        val call = LayoutInflater.from(this).inflate(R.layout.play_module_fragment_media_call_layout, container, false)
        container.addView(call)
        title = call.findViewById(R.id.tv_title)
        waiting = call.findViewById(R.id.waiting_progress_layout)
        // Each button's listener is the activity itself, and onClick dispatches on the view id.
        answer = call.findViewById<View>(R.id.tv_answer).apply { setOnClickListener(this@CallPlayActivity) }
        refuse = call.findViewById<View>(R.id.tv_refuse).apply { setOnClickListener(this@CallPlayActivity) }
        hangUp = call.findViewById<View>(R.id.tv_hand_up).apply { setOnClickListener(this@CallPlayActivity) }
        val channel = MediaChannelCache.getChannel(channelKey)
        title?.text = channel?.channelName ?: ""
        // Talk events drive the buttons: a start moves to status 2, a stop moves to 3, and a
        // failure goes through showErrorCode back to 1.
        talk.replaceObserver(object : TalkObserver() {
            override fun onTalkBegin() = showCallStatus(2)
            override fun onTalkStop() = showCallStatus(3)
            override fun onTalkFailed(result: Int) = showErrorCode(result)
        })
        val config = channel?.mediaConfig
        if (channel != null && config != null) {
            val live = LCMulLivePlugin(this)
            plugin = live
            // On every player change the waiting layout stays visible unless source 0 is PLAYING;
            // for example, LOADING keeps it shown.
            live.addObserver(Observer { _, _ ->
                waiting?.visibility = if (live.getPlayState(0) == LCVideoView.PLAYING) View.GONE else View.VISIBLE
            })
            call.findViewById<ViewGroup>(R.id.video_view).addView(live.getView())
            // The cover is hidden only when there is a live picture to show.
            call.findViewById<View>(R.id.cover).visibility = View.GONE
            live.setSources(listOf(MediaSourceFactory.createLiveSource(channel, config)))
        }
        // Starts in the ringing state, so answer and refuse are the first buttons shown.
        showCallStatus(1)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_answer -> onAnswer()
            R.id.tv_refuse -> onReject()
            R.id.tv_hand_up -> onHangUp()
        }
    }

    /** 1 ringing (answer or refuse), 2 in the call (hang up), 3 ended. */
    override fun showCallStatus(status: Int) {
        // Example: status 3 matches neither test, so all three buttons are hidden, the same result
        // as hideControls.
        answer?.visibility = if (status == 1) View.VISIBLE else View.GONE
        refuse?.visibility = if (status == 1) View.VISIBLE else View.GONE
        hangUp?.visibility = if (status == 2) View.VISIBLE else View.GONE
    }

    override fun showErrorCode(error: Int) {
        // Any talk error returns to the ringing state, so answer can be tapped again.
        showCallStatus(1)
    }

    override fun setRingstone(config: RingstoneConfig?) {}

    override fun showRingVolume(level: Int) {}

    override fun hideControls() {
        answer?.visibility = View.GONE
        refuse?.visibility = View.GONE
        hangUp?.visibility = View.GONE
    }

    override fun onAnswer() {
        // Looked up again at tap time, and the tap does nothing when the channel or its config is
        // missing.
        val channel = MediaChannelCache.getChannel(channelKey) ?: return
        val config = channel.mediaConfig ?: return
        talk.startTalk(MediaSourceFactory.buildSessionConfig(channel, config, false, true))
    }

    override fun onReject() {
        finish()
    }

    override fun onHangUp() {
        // Stops the talk before finishing, and onDestroy then stops it again and releases the
        // player.
        talk.stopTalk()
        finish()
    }

    override fun stop() {
        plugin?.stopAll()
    }

    override fun setMuted(muted: Boolean) {
        // Muting closes the live player's audio and unmuting opens it, with no effect when there
        // is no player.
        plugin?.let { if (muted) it.closeAudio() else it.openAudio() }
    }

    override fun seekTo(pos: Int) {}

    override fun play() {
        plugin?.playAll()
    }

    override fun onDestroy() {
        // The talk stops before the player is released and before the base class's onDestroy runs.
        talk.stopTalk()
        plugin?.release()
        super.onDestroy()
    }
}

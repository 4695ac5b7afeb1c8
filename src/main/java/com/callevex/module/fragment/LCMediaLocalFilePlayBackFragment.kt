/*
 * A fragment that plays one local video file in a single-window LCVideoView. readArguments takes
 * the path and corridor flags, bindView builds the title, buttons and video view, and
 * afterViewBind starts playback of window 0. The play listener keeps the play button's selected
 * state and the time text in step with the window. A tap on the play button pauses, resumes or
 * restarts the file depending on the window's state, and onDestroyView stops the window.
 */
package com.callevex.module.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import android.view.ViewGroup
import app.dialog2.PlayerControl
import com.callevex.module.R
import com.lc.media.components.ui.live.LCVideoView
import com.tellaza.pad.base.BasePresenter
import com.tellaza.pad.play.BasePlayFragment
import java.io.File
import java.util.Locale

/**
 * Plays a local recording (file_path, an .mp4 the live play recorded) with play/pause and its time;
 * a corridor recording (LCORRIDOR/CCORRIDOR) stands upright (9:16).
 */
class LCMediaLocalFilePlayBackFragment : BasePlayFragment<PlayerControl, BasePresenter<PlayerControl>>() {

    /**
     * Stays empty when the arguments carry no path.
     */
    private var filePath: String = ""
    private var corridor = false
    private var videoView: LCVideoView? = null
    private var playButton: ImageView? = null
    private var timeText: TextView? = null

    private val listener = object : LCVideoView.PlayListener {
        override fun onStateChanged(index: Int, state: String) {
            // Selected only while the window reports PLAYING, whatever the other state.
            playButton?.isSelected = state == LCVideoView.PLAYING
        }

        override fun onError(index: Int, code: Int) {
            context?.let { Toast.makeText(it, R.string.live_file_missing, Toast.LENGTH_SHORT).show() }
            // The time text shows the missing-file message until a later progress report
            // overwrites it.
            timeText?.setText(R.string.live_file_missing)
        }

        override fun onProgress(index: Int, position: Int, duration: Int) {
            // Position and duration are treated as seconds: 125 of 600 reads 02:05 / 10:00.
            // Minutes are not capped at 59, so 3600 reads 60:00.
            timeText?.text = String.format(Locale.US, "%02d:%02d / %02d:%02d", position / 60, position % 60, duration / 60, duration % 60)
        }
    }

    override fun createPresenter(): BasePresenter<PlayerControl> = BasePresenter()

    override fun getRootLayoutId(): Int = R.layout.live_local_file_playback

    override fun readArguments(params: Bundle?) {
        filePath = params?.getString("file_path") ?: ""
        // Either flag marks an upright corridor recording; a missing key reads as false.
        corridor = params?.getBoolean("LCORRIDOR") == true || params?.getBoolean("CCORRIDOR") == true
    }

    override fun bindView(rootView: View?) {
        super.bindView(rootView)
        val root = rootView ?: return
        root.findViewById<TextView>(R.id.local_file_title).text = File(filePath).name
        root.findViewById<View>(R.id.local_file_back).setOnClickListener(this)
        playButton = root.findViewById<ImageView>(R.id.local_file_play).apply { setOnClickListener(this@LCMediaLocalFilePlayBackFragment) }
        timeText = root.findViewById(R.id.local_file_time)
        val container = root.findViewById<ViewGroup>(R.id.local_file_video)
        val view = LCVideoView(root.context).apply { setWindowCount(1) }
        if (corridor) {
            // Posted so that the container has been laid out and has a height: 1600 px high gives
            // a width of 900. The post runs after the addView below, so view.layoutParams is
            // already set when it runs.
            container.post {
                view.layoutParams = view.layoutParams.apply { width = container.height * 9 / 16 }
            }
        }
        container.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        videoView = view
    }

    override fun afterViewBind(rootView: View, savedInstanceState: Bundle?) {
        super.afterViewBind(rootView, savedInstanceState)
        // Runs after bindView; videoView is null only when bindView returned early for a null
        // root, and then nothing plays.
        videoView?.playFile(0, filePath, listener)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.local_file_back -> activity?.finish()
            R.id.local_file_play -> togglePlay()
        }
    }

    private fun togglePlay() {
        val view = videoView ?: return
        // Any state other than playing or paused, such as stopped or failed, calls playFile again
        // with the same path and listener.
        when (view.getState(0)) {
            LCVideoView.PLAYING -> view.pause(0)
            LCVideoView.PAUSE -> view.resume(0)
            else -> view.playFile(0, filePath, listener)
        }
    }

    override fun onDestroyView() {
        // Stops the window before the view hierarchy is torn down with the rest of the view.
        videoView?.stop(0)
        super.onDestroyView()
    }
}

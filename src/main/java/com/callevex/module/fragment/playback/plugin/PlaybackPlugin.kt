package com.callevex.module.fragment.playback.plugin

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.dialog2.MiniViewPlugin
import app.dialog2.PlayerControl
import app.dialog2.PlayerScreen
import app.message.edit.PlaybackSpeedPopup
import app.playback.holder.OperationViewHolder
import app.playback.holder.PlaybackTabHolder
import app.playback.holder.TitleViewHolder
import app.playback.holder.VideoViewHolder
import app.request.PlaybackRequest
import com.callevex.module.R
import com.callevex.module.fragment.playback.plugin.controller.PlaybackControllerImpl
import com.callevex.module.fragment.playback.plugin.sub_plugin.PlayMessagePlugin
import com.callevex.module.fragment.playback.plugin.sub_plugin.PlayRecordVideoPlugin
import com.tellaza.pad.base.BasePlayPlugin
import com.tellaza.pad.base.BasePresenter
import java.util.Observable
import java.util.Observer

/**
 * The play screen's playback part (cloud and device records, alarm messages) beside live play:
 * the side menu's tab bar (messages, cloud records, SD card records) with each tab's list, and,
 * while a record plays, the playback window, its controls and its title over the live ones. It
 * builds the playback controller and the record plugin and passes the screen's lifecycle on.
 */
class PlaybackPlugin(fragment: Fragment) : BasePlayPlugin<PlayerControl, BasePresenter<PlayerControl>>(fragment), MiniViewPlugin,
    PlayerScreen {

    companion object {
        const val RECORD_TYPE = "PLAYBACK_RECORD_TYPE"
        const val MESSAGE_TYPE = "PLAYBACK_MESSAGE_TYPE"
        /** The type of the request sent when live play shows again. */
        const val LIVE_TYPE = "LIVE_TYPE"
    }

    /** The host screen: asked to close its side menu. */
    interface Listener {
        fun hideMenu()
    }

    private var listener: Listener? = null
    private val observable = object : Observable() {
        fun send(event: Any?) {
            setChanged()
            notifyObservers(event)
        }
    }
    private val observer = Observer { _, arg -> observable.send(arg) }

    private var controller: PlaybackControllerImpl? = null
    private var recordPlugin: PlayRecordVideoPlugin? = null
    private var messagePlugin: PlayMessagePlugin? = null
    private var tabHolder: PlaybackTabHolder? = null
    private var videoHolder: VideoViewHolder? = null
    private var operHolder: OperationViewHolder? = null
    private var titleHolder: TitleViewHolder? = null
    private var speedPopup: PlaybackSpeedPopup? = null

    /** The playback type shown over live play, or null while live play shows. */
    var playbackType: String? = null
        private set

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    fun getController(): PlaybackControllerImpl? = controller

    fun getRecordPlugin(): PlayRecordVideoPlugin? = recordPlugin

    fun getMessagePlugin(): PlayMessagePlugin? = messagePlugin

    override fun createPresenter(): BasePresenter<PlayerControl> = BasePresenter()

    override fun getObserver(): Observer = observer

    override fun setObserver(observer: Observer?) {
        if (observer != null) observable.addObserver(observer)
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?, savedInstanceState2: Bundle?) {
        super.onViewStateRestored(savedInstanceState, savedInstanceState2)
        controller?.release()
        speedPopup?.dismiss()
        speedPopup = null
        val control = PlaybackControllerImpl(fragment.requireActivity())
        control.setActivity(fragment.requireActivity())
        controller = control
        // The controller's switches (a record or message to play) show the playback views; its
        // other events (snapshots, recordings) go on to the screen's observers.
        control.addObserver(Observer { _, arg ->
            if (arg is PlaybackRequest) showPlayback(arg.type)
            observable.send(arg)
        })
        recordPlugin = PlayRecordVideoPlugin(this, control).also {
            it.onViewStateRestored(savedInstanceState, savedInstanceState2)
        }
        messagePlugin = PlayMessagePlugin(this, control).also {
            it.onViewStateRestored(savedInstanceState, savedInstanceState2)
        }
    }

    /** The tab bar and the tabs' lists, in the side menu. */
    override fun createMiniView(inflater: LayoutInflater, container: ViewGroup?): View? {
        val tabs = PlaybackTabHolder(this, inflater, container)
        tabHolder = tabs
        val group = tabs.rootView as ViewGroup
        recordPlugin?.let { tabs.addTabView(it.createRecordBusView(inflater, group), RECORD_TYPE) }
        messagePlugin?.let { tabs.addTabView(it.createMessageView(inflater, group), MESSAGE_TYPE) }
        tabs.selectMessageTab()
        return tabs.rootView
    }

    /** The playback window over the live one (hidden while live play shows). */
    override fun createPortraitView(inflater: LayoutInflater, container: ViewGroup?): View? {
        val holder = VideoViewHolder(this, inflater, container)
        videoHolder = holder
        controller?.let { holder.videoView.addView(it.view, ViewGroup.LayoutParams(-1, -1)) }
        recordPlugin?.let { holder.addVideoView(it.createRecordView(inflater, holder.videoViewLayout), RECORD_TYPE) }
        messagePlugin?.let { holder.addVideoView(it.createPopupView(inflater, holder.videoViewLayout), MESSAGE_TYPE) }
        holder.rootView.visibility = View.GONE
        return holder.rootView
    }

    /** The playback controls (hidden while live play shows). */
    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View? {
        val holder = OperationViewHolder(this, inflater, container)
        operHolder = holder
        recordPlugin?.let { holder.addView(it.createOperView(inflater, holder.rootView as ViewGroup), RECORD_TYPE) }
        messagePlugin?.let { holder.addView(it.createControlView(inflater, holder.rootView as ViewGroup), MESSAGE_TYPE) }
        holder.rootView.visibility = View.GONE
        return holder.rootView
    }

    /** The playback title bar (hidden while live play shows). */
    override fun createLandscapeView(inflater: LayoutInflater, container: ViewGroup?): View? {
        val holder = TitleViewHolder(this, inflater, container)
        titleHolder = holder
        recordPlugin?.let { holder.addView(it.createView(inflater, holder.rootView as ViewGroup), RECORD_TYPE) }
        messagePlugin?.let { holder.addView(it.createPlayerView(inflater, holder.rootView as ViewGroup), MESSAGE_TYPE) }
        holder.rootView.visibility = View.GONE
        return holder.rootView
    }

    /** Shows the playback views of this type over live play. */
    fun showPlayback(type: String) {
        playbackType = type
        for (holder in listOf(videoHolder?.rootView, operHolder?.rootView, titleHolder?.rootView)) {
            holder?.visibility = View.VISIBLE
        }
        videoHolder?.showPlaybackType(type)
        operHolder?.showPlaybackType(type)
        titleHolder?.showPlaybackType(type)
    }

    /** Stops playback and shows live play again. */
    fun backToLive() {
        playbackType = null
        controller?.setLiveMode(true)
        for (holder in listOf(videoHolder?.rootView, operHolder?.rootView, titleHolder?.rootView)) {
            holder?.visibility = View.GONE
        }
        observable.send(PlaybackRequest(LIVE_TYPE))
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_cloud_record_title, R.id.tv_local_record_title -> {
                recordPlugin?.setReplayDisplay(v.id == R.id.tv_cloud_record_title)
                recordPlugin?.queryRecordInfos(true)
            }
            R.id.tv_message_title -> messagePlugin?.playMessage()
            R.id.iv_close_menu -> listener?.hideMenu()
            R.id.back_to_the_live -> backToLive()
            R.id.iv_speed -> showSpeed(v)
            R.id.record_edit_iv, R.id.icon_edit -> {
                // The record plugin tells whether its edit view now covers the menu: the tab bar
                // steps aside meanwhile.
                val editing = v.tag as? Boolean ?: return
                tabHolder?.setTabBarVisible(!editing)
            }
        }
    }

    private fun showSpeed(anchor: View) {
        val control = controller ?: return
        val popup = speedPopup ?: PlaybackSpeedPopup(fragment.requireActivity()) { speed ->
            control.changeSpeed(speed)
            Unit
        }.also { speedPopup = it }
        popup.show(control.getSpeed(), Build.VERSION.SDK_INT, anchor)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        recordPlugin?.onViewCreated(view, savedInstanceState)
        messagePlugin?.onViewCreated(view, savedInstanceState)
        // Opened from an alarm message: its day's list, the message playing.
        if (savedInstanceState?.getString("LC_MEDIA_TYPE") == "LC_MEDIA_TYPE_MESSAGE" || fragment.arguments?.getString("LC_MEDIA_TYPE") == "LC_MEDIA_TYPE_MESSAGE") {
            tabHolder?.selectMessageTab()
            messagePlugin?.restoreFromBundle(fragment.arguments)
        } else {
            // The menu opens on the messages tab: the day's list is there to see.
            messagePlugin?.playMessage()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        recordPlugin?.onDestroyView()
        messagePlugin?.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        recordPlugin?.onDestroy()
        messagePlugin?.onDestroy()
        speedPopup?.dismiss()
        controller?.release()
    }

    override fun onPause() {
        recordPlugin?.onPause()
    }

    override fun onPictureInPictureModeChanged(state: Boolean) {}

    override fun hideControls() {}

    override fun setMuted(muted: Boolean) {}

    override fun onBackPressed(): Boolean = recordPlugin?.onBackPressed() == true || messagePlugin?.onBackPressed() == true

    /** A line for the log: the plugin and its fragment. */
    fun getDebugInfo(): String = "PlaybackPlugin(${fragment.javaClass.simpleName})"
}

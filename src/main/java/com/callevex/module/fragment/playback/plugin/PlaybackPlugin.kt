package com.callevex.module.fragment.playback.plugin

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.dialog2.MiniViewPlugin
import app.dialog2.PlayerControl
import app.dialog2.PlayerScreen
import com.tellaza.pad.base.BasePlayPlugin
import com.tellaza.pad.base.BasePresenter
import java.util.Observable
import java.util.Observer

/**
 * The play screen's playback part (cloud and device records, alarm messages) beside live play. Its
 * record and message plugins belong to the playback area and join here; until then it shows no
 * view of its own and passes on the events it is given.
 */
class PlaybackPlugin(fragment: Fragment) : BasePlayPlugin<PlayerControl, BasePresenter<PlayerControl>>(fragment), MiniViewPlugin,
    PlayerScreen {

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

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    override fun createPresenter(): BasePresenter<PlayerControl> = BasePresenter()

    override fun getObserver(): Observer = observer

    override fun setObserver(observer: Observer?) {
        if (observer != null) observable.addObserver(observer)
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View? = null

    override fun createMiniView(inflater: LayoutInflater, container: ViewGroup?): View? = null

    override fun createPortraitView(inflater: LayoutInflater, container: ViewGroup?): View? = null

    override fun createLandscapeView(inflater: LayoutInflater, container: ViewGroup?): View? = null

    override fun onPictureInPictureModeChanged(state: Boolean) {}

    override fun hideControls() {}

    override fun setMuted(muted: Boolean) {}

    override fun onBackPressed(): Boolean = false

    /** A line for the log: the plugin and its fragment. */
    fun getDebugInfo(): String = "PlaybackPlugin(${fragment.javaClass.simpleName})"
}

/*
 * Hosts a player screen whose layout and lifecycle are handed to two PlayerScreen plugins, live
 * preview and playback, plus a snapshot and recording plugin. bindView finds the containers, lets
 * every plugin inflate portrait, operator, menu and landscape views into them, and links the
 * plugins through observers. Lifecycle callbacks, activity results and back presses are then
 * forwarded to the plugins in map order and to the snap-record plugin last. The fragment itself
 * owns the sliding MenuLayout state: which tagged menu views show, whether the menu is open, and
 * whether the menu button is visible and selected.
 */
package com.callevex.module.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import app.dialog2.PlayerControl
import app.dialog2.PlayerScreen
import app.callback.ProgressListener
import common.observer.VisibilityObserver
import com.tellaza.pad.base.BasePresenter
import com.tellaza.pad.play.BasePlayFragment
import com.tellaza.pad.plugin.SnapRecordPlugin
import com.tellaza.pad.ui.MenuLayout
import com.callevex.module.R
import com.callevex.module.fragment.live.LivePreviewPlugin
import com.callevex.module.fragment.playback.plugin.PlaybackPlugin

/**
 * 预览主界面
 */
class LCMediaLivePreviewFragment : BasePlayFragment<PlayerControl, BasePresenter<PlayerControl>>(), PlaybackPlugin.Listener {
    /**
     * These views are looked up in bindView and stay null until then; every use goes through a
     * safe call, so menu handling before binding does nothing.
     */
    private var playContainer: ViewGroup? = null
    private var operatorContainer: ViewGroup? = null
    private var menuLayout: MenuLayout? = null
    private var titleLayout: ViewGroup? = null
    private var menuButton: ImageView? = null
    /**
     * This toggles only while the menu is open, so calling it while the menu is closed leaves it
     * closed. The button's selected state then follows whatever state the menu ends in.
     */
    override fun hideMenu() {
        if (menuLayout?.isOpened() == true) menuLayout?.toggle();
        menuButton?.isSelected = menuLayout?.isOpened() ?: false
    }

    companion object {
    }

    /**
     * A linked map keeps insertion order, so every loop over it reaches the live-preview plugin
     * before the playback plugin, and the keys also become tags on the plugins' menu views. The
     * cast holds because the playback plugin was put under that key on the line before; the
     * fragment registers itself as its listener.
     */
    private val plugins = linkedMapOf<String, PlayerScreen>().apply {
        put("LivePreview_TYPE", LivePreviewPlugin(this@LCMediaLivePreviewFragment))
        put("Playback_TYPE", PlaybackPlugin(this@LCMediaLivePreviewFragment))
        val plugin = this["Playback_TYPE"] as PlaybackPlugin
        plugin.setListener(this@LCMediaLivePreviewFragment)
    }
    /**
     * Created on first access, which is in onCreate, so it exists before any view or later
     * lifecycle callback reaches it.
     */
    private val snapRecordPlugin by lazy { SnapRecordPlugin(this) }

    override fun createPresenter(): BasePresenter<PlayerControl> {
        return BasePresenter<PlayerControl>()
    }

    /**
     * Each plugin gets onViewCreated in map order, then the snap-record plugin. Only an
     * LC_MEDIA_TYPE argument equal to LC_MEDIA_TYPE_MESSAGE opens the menu and selects its button;
     * a missing argument or any other value leaves the menu as it is.
     */
    override fun afterViewBind(rootView: View, savedInstanceState: Bundle?) {
        super.afterViewBind(rootView, savedInstanceState)
        plugins.entries.forEach {
            it.value.onViewCreated(rootView, savedInstanceState)
        }
        snapRecordPlugin.onViewCreated(rootView, savedInstanceState)
        val type = arguments?.getString("LC_MEDIA_TYPE")
        if (type == "LC_MEDIA_TYPE_MESSAGE") {
            menuLayout?.open()
            menuButton?.isSelected = true
        }
    }

    override fun bindView(rootView: View?) {
        super.bindView(rootView)
        titleLayout = rootView?.findViewById<ViewGroup>(R.id.title_layout)
        playContainer = rootView?.findViewById<ViewGroup>(R.id.play_containor)
        operatorContainer = rootView?.findViewById<ViewGroup>(R.id.operator_containor)
        menuLayout = rootView?.findViewById<MenuLayout>(R.id.bussness_layout)
        menuButton = rootView?.findViewById<ImageView>(R.id.btn_menu)
        val mInflater = LayoutInflater.from(context)

        // Every plugin receives onCreateView, with a null container and the fragment arguments,
        // before any plugin is asked for views.
        plugins.entries.forEach {
            it.value.onCreateView(mInflater, null, arguments)
        }
        // Each create call may return null, in which case nothing is added. Views go into each
        // container in map order, and menu views are tagged with their plugin's key, which the
        // visibility logic later compares with LivePreview_TYPE.
        plugins.entries.forEach {
            val view = it.value.createPortraitView(mInflater, playContainer)
            if (view != null) playContainer?.addView(view)
            val view1 = it.value.createView(mInflater, operatorContainer)
            if (view1 != null) operatorContainer?.addView(view1)
            val view2 = it.value.createMiniView(mInflater, menuLayout)
            if (view2 != null) {
                menuLayout?.addView(view2)
                view2.tag = it.key
            }
            val view3 = it.value.createLandscapeView(mInflater, titleLayout)
            if (view3 != null) titleLayout?.addView(view3)
        }
        val view4 = snapRecordPlugin.createPortraitView(mInflater, playContainer)
        if (view4 != null) playContainer?.addView(view4)
        // Each plugin is given the snap-record observer and the other plugin's observer, and the
        // live-preview plugin is also given visibilityObserver. That property is initialised
        // during construction, so it is already set by the time bindView runs.
        plugins["LivePreview_TYPE"]?.setObserver(snapRecordPlugin.getObserver())
        plugins["Playback_TYPE"]?.setObserver(snapRecordPlugin.getObserver())
        plugins["LivePreview_TYPE"]?.setObserver(plugins["Playback_TYPE"]?.getObserver())
        plugins["Playback_TYPE"]?.setObserver(plugins["LivePreview_TYPE"]?.getObserver())
        plugins["LivePreview_TYPE"]?.setObserver(visibilityObserver)

        bindMenuListeners()
    }

    /**
     * 绑定菜单事件
     */
    private fun bindMenuListeners() {
        menuButton?.setOnClickListener(this)
        menuLayout?.setOnClickListener(this)
        // Any progress reported by the menu hides the controls of both plugins; the progress value
        // itself is not read.
        menuLayout?.setMenuListener(object : ProgressListener {
            override fun onProgress(progress: Int) {
                plugins.entries.forEach {
                    it.value.hideControls()
                }
            }

        })
    }

    /**
     * When visible is true the menu is opened if closed and shows only the child tagged
     * LivePreview_TYPE; when false it shows every other child, untagged ones included, without
     * changing whether it is open. Example: with children tagged LivePreview_TYPE and
     * Playback_TYPE, true makes them VISIBLE and GONE and hides the menu button unselected, while
     * false makes them GONE and VISIBLE and shows the button selected.
     */
    private val visibilityObserver = object : VisibilityObserver() {
        override fun onVisibilityChanged(visible: Boolean) {
            super.onVisibilityChanged(visible)
            if (visible) {
                if (menuLayout?.isOpened() == false) menuLayout?.toggle()
                menuLayout?.apply {
                    val count = childCount
                    if (count > 0) {
                        for (i in 0 until count) {
                            getChildAt(i).visibility = if (getChildAt(i).tag == "LivePreview_TYPE") View.VISIBLE else View.GONE
                        }
                    }
                }

            } else {
                menuLayout?.apply {
                    val count = childCount
                    if (count > 0) {
                        for (i in 0 until count) {
                            getChildAt(i).visibility = if (getChildAt(i).tag != "LivePreview_TYPE") View.VISIBLE else View.GONE
                        }
                    }

                }
            }
            menuButton?.visibility = if (visible) View.GONE else View.VISIBLE
            menuButton?.isSelected = !visible
        }
    }

    override fun getRootLayoutId(): Int {
        return R.layout.fragment_live_preview
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        plugins.entries.forEach {
            it.value.onCreate(savedInstanceState)
        }
        snapRecordPlugin.onCreate(savedInstanceState)
    }

    /**
     * Every plugin and the snap-record plugin see every result; none of them can stop the others
     * from receiving it.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        plugins.entries.forEach {
            it.value.onActivityResult(requestCode, resultCode, data)
        }
        snapRecordPlugin.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * The first handler that consumes the press ends the chain: live preview, then playback, then
     * snap-record, then the base class.
     */
    override fun onBackPressed(): Boolean {
        plugins.entries.forEach {
            if(it.value.onBackPressed())return true
        }
        if(snapRecordPlugin.onBackPressed())return true
        return super.onBackPressed()
    }

    /**
     * Only the menu button id is handled, so clicks reported by menuLayout itself match no branch.
     * Before toggling, the menu is switched to the non-live-preview views, so opening from the
     * button never shows the live-preview menu view.
     */
    override fun onClick(v: View?) {
        if (v != null) {
            when (v.id) {
                R.id.btn_menu -> {
                    menuLayout?.apply {
                        val count = childCount
                        if (count > 0) {
                            for (i in 0 until count) {
                                getChildAt(i).visibility = if (getChildAt(i).tag != "LivePreview_TYPE") View.VISIBLE else View.GONE
                            }
                        }

                    }
                    menuLayout?.toggle();
                    menuButton?.isSelected = menuLayout?.isOpened() ?: false
                }
            }
        }
    }

    /**
     * Forwards onCreate to the plugins as onViewStateRestored, passing the fragment arguments
     * along with the saved state.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        plugins.entries.forEach {
            it.value.onViewStateRestored(savedInstanceState, arguments)
        }
        snapRecordPlugin.onViewStateRestored(savedInstanceState, arguments)
    }

    /**
     * The menu layout is released before the plugins and the snap-record plugin get onDestroy.
     */
    override fun onDestroy() {
        super.onDestroy()
        menuLayout?.release()
        plugins.entries.forEach {
            it.value.onDestroy()
        }
        snapRecordPlugin.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        plugins.entries.forEach {
            it.value.onDestroyView()
        }
        snapRecordPlugin.onDestroyView()
    }

    override fun onDetach() {
        super.onDetach()
        plugins.entries.forEach {
            it.value.onDetach()
        }
        snapRecordPlugin.onDetach()
    }

    override fun onPause() {
        super.onPause()
        plugins.entries.forEach {
            it.value.onPause()
        }
        snapRecordPlugin.onPause()
    }

    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode)
        // The current configuration is re-applied first so orientation state is updated before the
        // plugins hear of the mode change; the snap-record plugin is not called here.
        onConfigurationChanged(resources.configuration) // 调用该方法更新横竖屏状态
        plugins.entries.forEach {
            it.value.onPictureInPictureModeChanged(isInPictureInPictureMode)
        }
    }

    override fun onResume() {
        super.onResume()
        plugins.entries.forEach {
            it.value.onResume()
        }
        snapRecordPlugin.onResume()
    }

    /**
     * As in the other forwarded callbacks, super runs first, then the plugins in map order, then
     * the snap-record plugin.
     */
    override fun onStart() {
        super.onStart()
        plugins.entries.forEach {
            it.value.onStart()
        }
        snapRecordPlugin.onStart()
    }

    override fun onStop() {
        super.onStop()
        plugins.entries.forEach {
            it.value.onStop()
        }
        snapRecordPlugin.onStop()
    }


}

/*
 * Readies a live plugin's own view for a window container instead of inflating one: it is detached
 * from any earlier parent and set to fill its new one.
 */
package app.platform.player.live.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lc.media.components.live.LCLivePlugin

/**
 * Puts a live plugin's view into a window container, filling it.
 */
object LivePluginFactory {
    @JvmStatic
    fun create(plugin: LCLivePlugin, inflater: LayoutInflater, parent: ViewGroup): View {
        // A view can have only one parent, so it first leaves the old one; otherwise the caller's
        // later addView would throw.
        val view = plugin.getView()
        (view.parent as? ViewGroup)?.removeView(view)
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return view
    }
}

/*
 * Wraps one inflated play window identified by a fixed windowIndex. It puts a cover view from a
 * CoverAdapter into the cover area, and it sets or clears the gesture callback and the surface
 * texture listener. Each setter looks up its child view by id on every call.
 */
package app.play.window

import android.view.LayoutInflater
import android.view.TextureView
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import app.play.media.core.window.cover.CoverAdapter
import app.play.window.api.internal.gesture.GestureCallback
import com.lc.media.components.R
import com.lc.media.components.ui.LCGestureLayout

class PlayWindow(
    inflater: LayoutInflater,
    root: ViewGroup?,
    val windowIndex: Int
) {
    val rootView: ViewGroup =
        inflater.inflate(R.layout.play_window_layout, root, false) as ViewGroup

    /**
     * Starts equal to windowIndex but can change, while windowIndex stays fixed.
     */
    var currentIndex: Int = windowIndex

    fun clearListeners() {
        setGestureListener(null)
        setSurfaceListener(null)
    }

    fun attachCover(adapter: CoverAdapter) {
        rootView?.let { parent ->
            val coverView = adapter.getView(windowIndex, null, parent)
            rootView.findViewById<LinearLayout>(R.id.cover_layout).apply {
                // Old covers are removed first, so calling this again replaces the cover instead
                // of stacking a second one.
                removeAllViews()
                val params = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                )
                coverView?.layoutParams = params
                addView(coverView)
            }
        }
    }

    fun setGestureListener(callback: GestureCallback?) {
        rootView.findViewById<LCGestureLayout>(R.id.play_layout).setGestureCallback(callback)
    }

    fun setSurfaceListener(listener: TextureView.SurfaceTextureListener?) {
        rootView.findViewById<TextureView>(R.id.play_window).surfaceTextureListener = listener
    }

    fun setGestureEnabled(enabled: Boolean) {
        rootView.findViewById<LCGestureLayout>(R.id.play_layout).setGestureEnabled(enabled)
    }
}

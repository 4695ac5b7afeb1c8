/*
 * Inflates a multi-window play layout and forwards calls to two pieces inside it: the LCVideoView
 * that holds the windows and a DeleteView wrapped around the delete area. The window count is set
 * at once, but the size and window setup wait for a posted block that runs after the container is
 * measured. Until the video view reports init, the selected index and enabled state are read from
 * this class's own fields. The DeleteView is registered as the video view's gesture callback and
 * receives the click, zoom, move and selection notifications.
 */
package app.play.multiwindow

import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.animation.TranslateAnimation
import app.play.media.core.device.observer.DeviceObserver
import app.play.window.PlayWindow
import com.lc.media.components.R
import com.lc.media.components.ui.live.LCVideoView

class MultiWindowController(
    inflater: LayoutInflater,
    private val container: ViewGroup,
    private val hasDivider: Boolean,
    private val windowCount: Int
) {
    /**
     * Inflated with attachToRoot false, so the caller must add rootView to the container itself.
     */
    val rootView: ViewGroup =
        inflater.inflate(R.layout.play_multi_window_layout, container, false) as ViewGroup

    private val videoView: LCVideoView = rootView.findViewById(R.id.multi_play_layout)
    private val deleteView: DeleteView =
        DeleteView(rootView.findViewById(R.id.delete_view_layout))

    /**
     * Both fields are read when the posted block runs, so values assigned after construction but
     * before that block still reach setupWindows.
     */
    var enabled: Boolean = hasDivider
    var selectedIndex: Int = 0

    init {
        videoView.windowCount = windowCount
        // Size the video view once the container has been measured.
        container.post {
            videoView.width = container.measuredWidth
            videoView.height = container.measuredHeight
            videoView.setupWindows(enabled, selectedIndex)
        }
        videoView.setOnMultiGestureCallback(deleteView)
    }

    fun animateSlide(show: Boolean) {
        // Showing starts one view width to the right and hiding one width to the left, and both
        // end at 0. With a width of 1080 the view slides 1080 px over 150 ms.
        val start = if (show) videoView.getWidth().toFloat() else -videoView.getWidth().toFloat()
        val anim = TranslateAnimation(start, 0f, 0f, 0f).apply {
            duration = 150L
        }
        videoView.startAnimation(anim)
    }

    fun setWindowSize(width: Int, height: Int) {
        videoView.setWindowSize(width, height)
    }

    fun addWindow(window: PlayWindow) {
        videoView.addWindow(window)
    }

    fun addObserver(observer: DeviceObserver) {
        deleteView.addObserver(observer)
    }

    fun selectWindow(index: Int) {
        videoView.selectWindow(index)
    }

    fun setOnDelete(onDelete: (Int) -> Unit) {
        videoView.setOnDelete(onDelete)
    }

    /**
     * Releases the video view and clears the observers that were added through addObserver.
     */
    fun release() {
        rootView.findViewById<LCVideoView>(R.id.multi_play_layout).release()
        deleteView.deleteObservers()
    }

    fun getSelectedWindow(): PlayWindow? {
        return videoView.selectedWindow
    }

    // Until the video view is initialized, the stored values are reported.
    fun getSelectedWindowIndex(): Int {
        return if (videoView.init) {
            // After init, this falls back to 0 when no window is selected.
            videoView.selectedWindow?.windowIndex ?: 0
        } else {
            selectedIndex
        }
    }

    fun isInitialized(): Boolean {
        return videoView.init
    }

    fun isWindowEnabled(): Boolean {
        return if (videoView.init) videoView.isWindowEnabled() else enabled
    }

    fun notifyClick(index: Int) {
        deleteView.notifyClick(index)
    }

    fun notifyZoom(index: Int, scale: Float) {
        deleteView.notifyZoom(index, scale)
    }

    fun notifyZoomFocus(index: Int, zoomFocusType: String) {
        deleteView.notifyZoomFocus(index, zoomFocusType)
    }

    fun notifyMove(index: Int, direction: Int) {
        deleteView.notifyMove(index, direction)
    }

    fun setOnSwapChanged(onSwapChanged: (Int, Int) -> Unit) {
        videoView.setOnSwapWindowChanged(onSwapChanged)
    }

    fun setOnWindowModeChanged(onWindowModeChanged: (Int, Int, Int) -> Unit) {
        videoView.setOnWindowModeChanged(onWindowModeChanged)
    }

    fun switchWindow(index: Int) {
        videoView.switchWindow(index)
    }

    /**
     * The same index is also sent to the DeleteView so its selection matches the video view's.
     */
    fun setDraggingWindow(index: Int) {
        videoView.setDraggingWindow(index)
        deleteView.notifySelected(index)
    }

    fun setWindowBorder(index: Int) {
        videoView.setWindowBorder(index)
        deleteView.notifySelected(index)
    }

    fun notifyDoubleClick(index: Int) {
        deleteView.notifyDoubleClick(index)
    }
}

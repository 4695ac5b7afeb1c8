package app.core.play.controller.listener

/**
 * What the cover of a live window asks its controller to do (by window index).
 */
interface LiveItemListener {
    /** The device password is needed (RTSP authentication failed). */
    fun onNeedAuth(channel: Int)

    /** Play again after an error. */
    fun onRetry(channel: Int)

    /** Play again after the user stopped it. */
    fun onReplay(channel: Int)

    /** The stream key is needed. */
    fun onNeedPassword(channel: Int)

    /** Turn the closed camera on. */
    fun onCameraSwitch(channel: Int)

    /** The window was tapped. */
    fun onItemClick(channel: Int)
}

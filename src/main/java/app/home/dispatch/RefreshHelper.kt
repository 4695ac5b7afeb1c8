package app.home.dispatch

import com.scwang.smart.refresh.layout.api.RefreshLayout

/**
 * Ends the pull-to-refresh state of another page that shows a group's device list (one that is
 * not the home page) once the group's load is done.
 */
object RefreshHelper {

    @JvmStatic
    var refreshLayout: RefreshLayout? = null

    fun onPullDown() {
        refreshLayout?.finishRefresh()
    }

    fun onPullUp() {
        refreshLayout?.finishLoadMore()
    }
}

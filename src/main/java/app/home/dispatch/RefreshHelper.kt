package app.home.dispatch

import com.lc.refresh.listview.PullToRefreshBase

/**
 * Ends the pull-to-refresh state of another page that shows a group's device list (one that is
 * not the home page) once the group's load is done.
 */
object RefreshHelper {

    @JvmStatic
    var refreshLayout: PullToRefreshBase<*>? = null

    fun onPullDown() {
        refreshLayout?.onRefreshComplete()
    }

    fun onPullUp() {
        refreshLayout?.onRefreshComplete()
    }
}

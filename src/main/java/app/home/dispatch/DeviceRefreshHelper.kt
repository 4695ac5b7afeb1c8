package app.home.dispatch

import com.lc.refresh.listview.PullToRefreshBase

/**
 * Ends the pull-to-refresh state of the home page's device lists once a group's load is done.
 */
object DeviceRefreshHelper {

    /** The home page's refresh layout, while the page is shown. */
    @JvmStatic
    var refreshLayout: PullToRefreshBase<*>? = null

    fun onPullDown() {
        refreshLayout?.onRefreshComplete()
    }

    fun onPullUp() {
        refreshLayout?.onRefreshComplete()
    }
}

package app.home.dispatch

import com.scwang.smart.refresh.layout.api.RefreshLayout

/**
 * Ends the pull-to-refresh state of the home page's device lists once a group's load is done.
 */
object DeviceRefreshHelper {

    /** The home page's refresh layout, while the page is shown. */
    @JvmStatic
    var refreshLayout: RefreshLayout? = null

    fun onPullDown() {
        refreshLayout?.finishRefresh()
    }

    fun onPullUp() {
        refreshLayout?.finishLoadMore()
    }
}

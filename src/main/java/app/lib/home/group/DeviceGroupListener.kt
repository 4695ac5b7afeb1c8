package app.lib.home.group

/**
 * Told when the user pulls the list of the page at position down (reload) or up (more).
 */
interface DeviceGroupListener {
    fun onPullDownRefresh(position: Int)

    fun onPullUpRefresh(position: Int)
}

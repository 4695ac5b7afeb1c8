package app.home.group

/**
 * A group's device list as the home refresh bus drives it.
 */
interface DeviceGroupPresenter {
    /** Loads the group's devices from the cloud. */
    fun loadDevices()

    /** Redraws the group's list from the cache. */
    fun refreshDevices()

    fun showLoading()

    fun hideLoading()

    fun showError(res: Int)
}

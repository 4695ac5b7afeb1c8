package app.lib.home.group

import app.base.presenter.PresenterView
import com.platform.device.template.item.DeviceItem

/**
 * The view of one group's device list.
 */
interface DeviceGroupView : PresenterView {

    /** Shows the list's items; isDefaultGroup: the list of all (ungrouped) devices. */
    fun showDevices(deviceData: List<DeviceItem>, isDefaultGroup: Boolean)

    /** Shows the empty list's extra tips only for the list of all devices. */
    fun setTipVisible(isDefaultGroup: Boolean)

    /** Ends the pull-down (true) or pull-up (false) refresh state. */
    fun setRefreshState(isPullDownTo: Boolean)
}

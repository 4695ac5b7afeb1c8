/*
 * Holds an ordered channel list for sorting. onNewIntent fills the list and groupId from the
 * intent. setProgress moves one entry and redraws the view. showEmpty sends the ids in their
 * current order to the repository; on success it finishes the view and posts sortCompleteAction.
 */
package app.home.channel

import android.content.Intent
import android.os.Message
import app.base.BasePresenter2
import app.device.home.HomeDeviceUtils
import app.event.ActionEvent
import app.handler2.ReportingHandler
import app.iot.device.DeviceRepository
import com.common.view.R
import com.lc.lib.entity.HomeChannelInfo
import org.greenrobot.eventbus.EventBus

class HomeChannelPresenter<T : HomeChannelView>(view: T) :
    BasePresenter2<T>(view), DeviceControlView {

    /**
     * Stays 0 until onNewIntent reads group_id, which becomes -1 when the extra is absent.
     */
    private var groupId: Long = 0
    var channels: MutableList<HomeChannelInfo> = mutableListOf()
    private val homeModel: DeviceRepository = DeviceRepository()
    private var refreshHandler: ReportingHandler? = null

    /**
     * Moves one entry and redraws; both indices must be in range or an IndexOutOfBoundsException
     * is thrown.
     */
    override fun setProgress(from: Int, to: Int) {
        if (from == to) {
            return
        }
        val fromChannel = channels[from]
        // The insert index applies after removal: with [a, b, c], moving 0 to 2 gives [b, c] and
        // then [b, c, a].
        channels.removeAt(from)
        channels.add(to, fromChannel)
        viewRef?.get()?.apply {
            showChannels(channels)
            // Every actual move sets the refreshing state; a move to the same index returns early
            // and skips this.
            setRefreshing(true)
        }
    }

    override fun showEmpty() {
        // Ids are joined from product, device and channel id in the list's current order, so the
        // request carries the sorted order.
        val channelIds: MutableList<String> = mutableListOf()
        channels?.forEach {
            channelIds.add(
                HomeDeviceUtils.joinThreeIds(
                    it.productId,
                    it.deviceId,
                    it.channelId
                )
            )
        }
        refreshHandler = object : ReportingHandler() {
            override fun handleMessageBody(msg: Message) {
                when (msg.what) {
                    // Success closes the view and notifies listeners that sorting finished; any
                    // other reply shows the retry message and keeps the view open.
                    1 -> {
                        viewRef?.get()?.finish()
                        EventBus.getDefault().post(ActionEvent(ActionEvent.sortCompleteAction))
                    }
                    else -> {
                        viewRef?.get()?.setLoadingState(R.string.device_common_operate_fail_try_again)
                    }
                }
            }
        }
        // The handler is stored in a field and passed to deleteDevices together with groupId and
        // the ordered ids.
        homeModel.deleteDevices(groupId, channelIds, refreshHandler!!)
    }

    override fun hideEmpty() {
        // Redraws the view with the list as it currently stands.
        viewRef?.get()?.showChannels(channels)
    }

    override fun onDestroy() {
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Unchecked cast: the extra must be a serialized list of HomeChannelInfo or this throws
        // ClassCastException.
        channels = intent.getSerializableExtra("channel_list_param") as MutableList<HomeChannelInfo>
        groupId = intent.getLongExtra("group_id", -1L)
    }
}

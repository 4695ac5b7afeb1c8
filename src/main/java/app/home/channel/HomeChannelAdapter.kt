/*
 * Binds each HomeChannelInfo into a dev_sort_item row, choosing the shown name from
 * HomeDeviceCacheManager and loading catalogIcon with Glide, with device_icon_ipc as the
 * placeholder and error image.
 */
package app.home.channel

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.base.BaseListAdapter
import app.base.ViewHolder
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.lc.lib.R
import com.lc.lib.cache.HomeDeviceCacheManager
import com.lc.lib.entity.HomeChannelInfo

/**
 * Starts with an empty list; rows appear only after the base adapter receives items.
 */
class HomeChannelAdapter(context: Context) :
    BaseListAdapter<HomeChannelInfo>(R.layout.dev_sort_item, ArrayList<HomeChannelInfo>(), context) {

    override fun bindView(
        viewHolder: ViewHolder,
        item: HomeChannelInfo,
        position: Int,
        parent: ViewGroup
    ) {
        val deviceName = viewHolder.findView(R.id.device_name) as TextView
        // 仅当多通道设备时，使用通道名称显示，否则使用设备名称显示即可
        val device = HomeDeviceCacheManager.instance.getDevice(item.productId, item.deviceId)
        if (device != null && device.channelNum > 1) {
            deviceName.text = item.channelName
        } else {
            val device = HomeDeviceCacheManager.instance.getDevice(item.productId, item.deviceId)
            // Single-channel and uncached devices: use the cached device name, falling back to the
            // channel name when that name is null or no device is cached.
            deviceName.text = if (device != null) {
                device.name ?: item.channelName
            } else {
                item.channelName
            }
        }

        // 加载图片
        val ivEdit = viewHolder.findView(R.id.device_image) as ImageView
        (Glide.with(context).load(item.catalogIcon)
            .placeholder(R.drawable.device_icon_ipc) as RequestBuilder<*>)
            .error(R.drawable.device_icon_ipc)
            .into(ivEdit)
    }
}

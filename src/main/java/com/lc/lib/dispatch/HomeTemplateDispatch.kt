package com.lc.lib.dispatch

import com.lc.lib.entity.HomeChannelInfo
import com.lc.lib.template.entity.ChannelLargeItemEntity
import com.platform.device.template.item.DeviceItem

/**
 * Turns a group's channels into the items of its home list: a channel card each.
 */
class HomeTemplateDispatch private constructor() {

    fun convertToIntelligentCatalogDeviceBean(groupId: Long, channels: MutableList<HomeChannelInfo>): List<DeviceItem> =
        channels.map { ChannelLargeItemEntity(it.productId, it.deviceId, it.channelId) }

    companion object {
        val instance = HomeTemplateDispatch()
    }
}

package com.lc.lib.template.entity

import com.platform.device.template.item.DeviceItem

/**
 * A channel card of the home list (a third of a row).
 */
class ChannelLargeItemEntity(val productId: String, val deviceId: String, val childId: String) : DeviceItem() {

    override fun getItemType(): Int = TYPE

    override fun getSpan(total: Int): Int = total / 3

    companion object {
        const val TYPE = 1
    }
}

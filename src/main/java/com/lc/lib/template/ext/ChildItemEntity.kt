package com.lc.lib.template.ext

import com.platform.device.template.item.DeviceItem

/**
 * An item that stands for a whole device of the home list (a full row).
 */
class ChildItemEntity(val productId: String, val deviceId: String) : DeviceItem() {

    override fun getItemType(): Int = TYPE

    override fun getSpan(total: Int): Int = total

    companion object {
        const val TYPE = 2
    }
}

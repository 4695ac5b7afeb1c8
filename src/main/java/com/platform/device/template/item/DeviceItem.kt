package com.platform.device.template.item

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * An item of a home device list; its type picks the item's layout.
 */
abstract class DeviceItem : MultiItemEntity {
    /** The columns (of total) that the item spans in the list's grid. */
    abstract fun getSpan(total: Int): Int
}

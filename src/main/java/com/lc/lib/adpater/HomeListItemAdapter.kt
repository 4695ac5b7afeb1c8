package com.lc.lib.adpater

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lc.lib.R
import com.lc.lib.template.entity.ChannelLargeItemEntity
import com.platform.device.template.item.DeviceItem
import com.platform.device.template.item.ItemView

/**
 * The items of a group's home list; each item's view (an ItemView) binds itself to its item.
 */
class HomeListItemAdapter(private val groupId: Long, data: ArrayList<DeviceItem>) :
    BaseMultiItemQuickAdapter<DeviceItem, BaseViewHolder>(data) {

    init {
        addItemType(ChannelLargeItemEntity.TYPE, R.layout.home_item_channel_large)
    }

    override fun convert(helper: BaseViewHolder, item: DeviceItem) {
        (helper.itemView as? ItemView)?.bindItem(groupId, this, helper, item, 0, helper.adapterPosition)
    }
}

package com.platform.device.template.item

import android.content.Context
import app.event.base.BaseEvent
import com.chad.library.adapter.base.BaseViewHolder
import com.lc.lib.adpater.HomeListItemAdapter
import org.greenrobot.eventbus.EventBus

/**
 * The view of a home list item: bound to its item, redrawn from the caches, told of events while
 * it is shown.
 */
interface ItemView {
    var mActivity: Context?
    var mAdapter: HomeListItemAdapter?
    var mHolder: BaseViewHolder?
    var mEntity: DeviceItem?
    var mColumnIndex: Int
    var mItemPosition: Int
    var mGroupId: Long

    /** Draws the item from the caches. */
    fun refresh()

    fun bindItem(
        groupId: Long,
        adapter: HomeListItemAdapter,
        holder: BaseViewHolder,
        entity: DeviceItem,
        groupPosition: Int,
        itemPosition: Int
    ) {
        mGroupId = groupId
        mAdapter = adapter
        mHolder = holder
        mEntity = entity
        mColumnIndex = groupPosition
        mItemPosition = itemPosition
        refresh()
    }

    fun registerBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    fun unregisterBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    fun onMessageEvent(event: BaseEvent?) {
    }
}

/*
 * Shows a flat, mutable list in which ChannelItem entries are parent rows and other non-null
 * entries are child rows, picking the view type from the entry's class. Tapping a parent's arrow
 * expands it by inserting its channels into the list right after it, or collapses it by removing
 * them, and sends the matching range notification. Taps on whole rows go to an ItemClickListener,
 * debounced through DeviceUtils.isFastClick.
 */
package com.tellaza.pad.home.adapter.search

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import app.fileutil.DeviceUtils

import com.tellaza.pad.home.R
import com.lc.lib.http.iot.device.ChannelLite
import app.home.presenter.channel.ChannelItem
import app.home.presenter.channel.ObjectHolder

class ExpandableAdapter(itemsList: MutableList<Any?>?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * This is the caller's own list, not a copy, so expanding and collapsing also change the list
     * the caller holds.
     */
    private val items = itemsList
    /**
     * Assigned in onCreateViewHolder, which RecyclerView calls before binding, and used to load
     * icons during binding.
     */
    private lateinit var mContext: Context
    private var listener: ItemClickListener? = null

    companion object {
        /**
         * Type 0 is a ChannelItem parent row; type 1 is any other non-null entry, drawn as a child
         * row.
         */
        private const val UNSET_EXPANDED = 0
        private const val IMAGE_VOD_ITEM = 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        mContext = parent.context
        return when (viewType) {
            UNSET_EXPANDED -> createParentViewHolder(parent)
            IMAGE_VOD_ITEM -> createChildViewHolder(parent)
            else -> throw IllegalStateException("Incorrect ViewType found")
        }
    }

    /**
     * Items that are not ChannelItem must be ObjectHolder, or the casts below
     * throw. Click handlers are replaced on every bind because holders are reused across
     * positions.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val list = items ?: return
        when {
            list[position] is ChannelItem -> {
                bindParentItem(holder as ExpandableItemParentViewHolder, position, list[position])
                // A tap on the whole parent row reports its channel. The expand arrow gets its own
                // listener in bindParentItem.
                holder.itemView.setOnClickListener(ParentClickHandler((list[position] as ChannelItem).channel))
            }
            list[position] == null -> throw IllegalStateException("Incorrect ViewHolder found")
            else -> {
                bindChildItem(holder as ExpandableItemChildViewHolder, position, list[position])
                holder.itemView.setOnClickListener(ChildClickHandler((list[position] as ObjectHolder).value))
            }
        }
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    /**
     * Both a missing list and a null entry throw here instead of being treated as child rows.
     */
    override fun getItemViewType(position: Int): Int {
        val list = items ?: throw IllegalStateException("Null object added")
        return when {
            list[position] is ChannelItem -> UNSET_EXPANDED
            list[position] == null -> throw IllegalStateException("Null object added")
            else -> IMAGE_VOD_ITEM
        }
    }

    private fun createParentViewHolder(parent: ViewGroup): ExpandableItemParentViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.expandable_item_parent, parent, false)
        return ExpandableItemParentViewHolder.create(view)
    }

    private fun createChildViewHolder(parent: ViewGroup): ExpandableItemChildViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.expandable_item_child, parent, false)
        return ExpandableItemChildViewHolder.create(view)
    }

    fun setOnItemClickListener(listener: ItemClickListener) {
        this.listener = listener
    }

    private fun bindParentItem(expandableItemParentViewHolder: ExpandableItemParentViewHolder, position: Int, item: Any?) {
        val parentItem = item as ChannelItem
        expandableItemParentViewHolder.setDeviceName(parentItem.channelName)
        expandableItemParentViewHolder.setDeviceSerial(parentItem.deviceId)
        // Parents without channels hide the arrow, so they cannot be expanded.
        expandableItemParentViewHolder.setExpandImageVisible(parentItem.hasChannels())
        expandableItemParentViewHolder.loadIcon(mContext, parentItem.catalogIcon)
        // The arrow image follows the stored isSelected flag, so a reused holder shows this
        // parent's state rather than that of the previous item.
        expandableItemParentViewHolder.setExpanded(parentItem.isSelected)
        if (items == null || parentItem.channels == null)
            return
        expandableItemParentViewHolder.setExpandClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Collapse branch. The size is read before removal, and the range starting right
                // after the parent is reported as removed. For a parent at index 2 with 3
                // channels, positions 3 to 5 are removed.
                if (parentItem.isSelected) {
                    (view as ImageView).setImageResource(R.drawable.home_btn_search_unfold)
                    val size = parentItem.channels?.size ?: 0
                    items!!.removeAll(parentItem.channels!!)
                    val indexOfParent = items.indexOf(parentItem)
                    notifyItemRangeRemoved(indexOfParent + 1, size)
                } else {
                    (view as ImageView).setImageResource(R.drawable.home_btn_search_packup)
                    val subItems = parentItem.channels ?: return
                    // Expand branch. The channels are inserted right after the parent. For a
                    // parent at index 2 with 3 channels, positions 3 to 5 are inserted.
                    val index = items!!.indexOf(parentItem)
                    items.addAll(index + 1, subItems)
                    notifyItemRangeInserted(index + 1, subItems.size)
                }
                // Flipped only after the list has changed, so the next tap takes the opposite
                // branch.
                parentItem.isSelected = !parentItem.isSelected
            }
        })
    }

    private fun bindChildItem(expandableItemChildViewHolder: ExpandableItemChildViewHolder, position: Int, expandableItem: Any?) {
        val childItem = expandableItem as ObjectHolder
        // Only ChannelLite values are drawn. Channel rows hide the serial text.
        if (childItem.value is ChannelLite) {
            val channel = childItem.value as ChannelLite
            expandableItemChildViewHolder.setChannelName(channel.channelName)
            expandableItemChildViewHolder.setSerialVisibility(View.GONE)
            expandableItemChildViewHolder.loadIcon(mContext, channel.catalogIcon)
        }
    }

    /**
     * Keeps the value captured at bind time, so a tap reports the item that was bound at that
     * moment.
     */
    inner class ParentClickHandler(private val lite: Any) : View.OnClickListener {
        override fun onClick(view: View?) {
            // Ignore repeated taps within 800 ms
            if (DeviceUtils.isFastClick(800L))
                return
            listener?.onParentClick(lite)
        }
    }

    inner class ChildClickHandler(private val dataInfo: Any) : View.OnClickListener {
        override fun onClick(view: View?) {
            // Ignore repeated taps within 800 ms
            if (DeviceUtils.isFastClick(800L))
                return
            listener?.onChildClick(dataInfo)
        }
    }

    /**
     * onParentClick receives a ChannelItem's channel and onChildClick receives an ObjectHolder's
     * value.
     */
    interface ItemClickListener {
        fun onParentClick(item: Any?)

        fun onChildClick(item: Any?)
    }
}

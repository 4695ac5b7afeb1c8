/*
 * Holds the views of one child row in the expandable search list. The channel name, serial and
 * icon views are looked up once in create from the inflated expandable_item_child layout. The
 * adapter sets the name, hides the serial and loads the icon through Glide, which shows the
 * default device drawable while loading and when loading fails.
 */
package com.tellaza.pad.home.adapter.search

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import com.tellaza.pad.home.R

class ExpandableItemChildViewHolder(
        parent: View,
        channelNameText: TextView, channelSerialText: TextView, channelIcon: ImageView) : RecyclerView.ViewHolder(parent) {
    private val rootView: View = parent
    private val channelNameText: TextView = channelNameText
    private val channelSerialText: TextView = channelSerialText
    private val channelIconView: ImageView = channelIcon

    fun loadIcon(context: Context, url: String?) {
        Glide.with(context).load(url)
            .placeholder(R.drawable.device_icon_default)
            .error(R.drawable.device_icon_default)
            .into(channelIconView)
    }

    fun setChannelName(channelName: String?) {
        channelNameText.text = channelName
    }

    /**
     * Takes a View visibility constant such as View.GONE, not a Boolean.
     */
    fun setSerialVisibility(visible: Int) {
        channelSerialText.visibility = visible
    }

    companion object {
        /**
         * Each ID must exist in the inflated layout. If findViewById finds nothing, the assignment
         * to a non-null view type throws.
         */
        fun create(parent: View): ExpandableItemChildViewHolder {
            val channelNameText: TextView = parent.findViewById(R.id.channel_name_text)
            val channelSerialText: TextView = parent.findViewById(R.id.channel_serial_text)
            val channelIconImage: ImageView = parent.findViewById(R.id.channel_icon_image)
            return ExpandableItemChildViewHolder(parent, channelNameText, channelSerialText, channelIconImage)
        }
    }
}

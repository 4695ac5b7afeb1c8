/*
 * Holds the views of one parent row in the expandable search list: device name, serial, icon and
 * the expand arrow, found once in create. The adapter fills the texts, loads the icon through
 * Glide, and sets the arrow's visibility, image and click listener. It then swaps the arrow
 * between the packup and unfold drawables as the parent opens and closes.
 */
package com.tellaza.pad.home.adapter.search

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import com.tellaza.pad.home.R

class ExpandableItemParentViewHolder(
        parent: View,
        deviceNameText: TextView, expandImage: ImageView, deviceSerialText: TextView, deviceIcon: ImageView) : RecyclerView.ViewHolder(parent) {
    private val deviceNameText: TextView = deviceNameText
    private val expandImage: ImageView = expandImage
    private val deviceSerialText: TextView = deviceSerialText
    private val deviceIcon: ImageView = deviceIcon

    init {
        // A TextView only scrolls a marquee-ellipsized text while it is selected, so the name is
        // selected once at creation.
        deviceNameText.setSelected(true)
        // Starts on the expanded-style arrow. Each bind then replaces it through setExpanded.
        expandImage.setImageResource(R.drawable.home_btn_search_packup)
    }

    fun loadIcon(context: Context, url: String?) {
        Glide.with(context).load(url)
            .placeholder(R.drawable.device_icon_ipc)
            .error(R.drawable.device_icon_ipc)
            .into(deviceIcon)
    }

    fun setDeviceName(deviceName: String?) {
        deviceNameText.text = deviceName
    }

    fun setDeviceSerial(deviceSerial: String?) {
        deviceSerialText.text = deviceSerial
    }

    /**
     * GONE removes the arrow from layout, so it takes no space when the parent has no channels.
     */
    fun setExpandImageVisible(visible: Boolean) = expandImage.setVisibility(if (visible) View.VISIBLE else View.GONE)

    /**
     * Only the arrow reacts to this listener. Taps elsewhere on the row go to the row's own
     * listener.
     */
    fun setExpandClickListener(onClickListener: View.OnClickListener) = expandImage.setOnClickListener(onClickListener)

    /**
     * Expanded parents show packup and collapsed parents show unfold, the same pair the adapter
     * swaps when the arrow is tapped.
     */
    fun setExpanded(isExpanded: Boolean) = expandImage.setImageResource(if (isExpanded) R.drawable.home_btn_search_packup else R.drawable.home_btn_search_unfold)

    companion object {
        // Lookups depend on the IDs in expandable_item_parent, and a missing ID throws when
        // assigned to the non-null view types.
        fun create(parent: View): ExpandableItemParentViewHolder {
            val deviceIconImage: ImageView = parent.findViewById(R.id.device_icon_image)
            val deviceNameText: TextView = parent.findViewById(R.id.device_name_text)
            val deviceSerialText: TextView = parent.findViewById(R.id.device_serial_text)
            val expandImage: ImageView = parent.findViewById(R.id.expand_image)
            return ExpandableItemParentViewHolder(parent, deviceNameText, expandImage, deviceSerialText, deviceIconImage)
        }
    }
}

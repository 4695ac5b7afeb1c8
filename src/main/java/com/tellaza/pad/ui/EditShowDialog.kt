/*
 * Wraps an AlertDialog with a multi-choice list whose ticks live in the checked array, one entry
 * per channel.
 */
package com.tellaza.pad.ui

import android.app.AlertDialog
import android.content.Context
import android.view.View
import com.common.view.R
import com.tellaza.pad.cache.LCMediaChannel

/**
 * Picks the channels the preview grid shows: every channel that can be shown, the shown ones
 * ticked; Confirm hands the ticked channels' keys to onDone.
 */
class EditShowDialog(
    private val context: Context,
    private val channels: List<LCMediaChannel>,
    selected: List<LCMediaChannel>,
    private val onDone: (ArrayList<String>) -> Unit
) {
    /**
     * A channel is ticked when a selected channel shares its channel key, not necessarily the same
     * object.
     */
    private val checked = BooleanArray(channels.size) { i -> selected.any { it.channelKey == channels[i].channelKey } }
    private var dialog: AlertDialog? = null

    val isShowing: Boolean
        get() = dialog?.isShowing == true

    fun show(anchor: View) {
        // Multi-channel entries show the channel name; other entries show the device name.
        val names = channels.map { if (it.isMultiChannel) it.channelName else it.deviceName }.toTypedArray()
        // Keys come out in the order of channels. Ticks made before Cancel stay in checked and
        // reappear the next time this instance is shown.
        dialog = AlertDialog.Builder(context)
            .setTitle(R.string.play_multiple_views_total_view.let { context.getString(it, channels.size) })
            .setMultiChoiceItems(names, checked) { _, which, isChecked -> checked[which] = isChecked }
            .setNegativeButton(R.string.common_cancel, null)
            .setPositiveButton(R.string.common_confirm) { _, _ ->
                onDone(ArrayList(channels.filterIndexed { i, _ -> checked[i] }.map { it.channelKey }))
            }
            .show()
    }

    fun dismiss() {
        dialog?.dismiss()
        // Dropping the reference makes isShowing false.
        dialog = null
    }
}

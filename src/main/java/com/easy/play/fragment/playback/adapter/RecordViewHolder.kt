/*
 * Finds the four child views of a record row once, by id, when the holder is created, so binding
 * reuses them; if any id is missing from the row layout, the assignment to a non-null type throws.
 */
package com.easy.play.fragment.playback.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.easy.play.R

/** One row of [LCRecordAdapter]: start time, duration, selection mark and thumbnail. */
class RecordViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val startTimeView: TextView = itemView.findViewById(R.id.record_start_time)
    val durationView: TextView = itemView.findViewById(R.id.record_duration)
    val selectedView: View = itemView.findViewById(R.id.record_selected)
    val coverImage: ImageView = itemView.findViewById(R.id.record_cover)
}

/*
 * Binds a day's alarm messages to rows and turns row gestures into calls on one listener.
 * Selection is kept as a message id rather than a position, so it stays on the same message when
 * the rows are replaced. Open rows are kept as positions and are dropped whenever the list is
 * replaced. Each change to selection or open rows rebinds the whole list, and onBindViewHolder
 * reads both to draw every row. The listener gets the tapped message and the message whose delete
 * action was pressed; it does any removal itself.
 */
package com.callevex.module.fragment.playback.plugin.sub_plugin.sub_adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.fileutil.DateUtils
import com.callevex.module.R
import com.tellaza.pad.playback.bean.UniAlarmMessageInfo
import com.tellaza.push.saas.entity.UniMessageInfo
import com.tellaza.pad.playback.ui.swipe.util.Attributes
import java.util.Date

/**
 * The alarm messages of a day, newest first: time, title and unread mark; the selected (playing)
 * one stands out. A long press slides a row open to its delete action (one row at a time in
 * single mode); a tap plays the message.
 */
class PlayMessageListAdapter(
    private var messages: List<UniAlarmMessageInfo>,
    private val deviceSn: String = "",
    private val cid: String = "",
    private val pid: String = "",
) : RecyclerView.Adapter<PlayMessageListAdapter.Holder>() {

    /** What the rows report: the delete action of an open row, and a tap. */
    interface MessageItemListener {
        fun onMessageItemSelected(message: UniAlarmMessageInfo, position: Int)
        fun onMessageItemOnclick(message: UniAlarmMessageInfo, position: Int)
    }

    /**
     * With no listener set, taps and long presses still change the selection and open rows here,
     * but nothing is reported.
     */
    private var listener: MessageItemListener? = null
    /**
     * -1 means no row is selected; onBindViewHolder compares it with each message's id.
     */
    private var selectedMessageId: Long = -1
    /**
     * In Single mode a long press closes every other open row first; in any other mode several
     * rows can stay open together.
     */
    private var mode = Attributes.Mode.Single
    /**
     * Adapter positions whose delete action is showing; these are positions, not ids, so they no
     * longer hold once the rows change.
     */
    private val openItems = HashSet<Int>()

    fun setMessageItemListener(listener: MessageItemListener?) {
        this.listener = listener
    }

    fun setSelectedMessageId(id: Long) {
        selectedMessageId = id
    }

    fun getSelectedMessageId(): Long = selectedMessageId

    fun setMode(mode: Attributes.Mode) {
        this.mode = mode
    }

    /** New rows; true when they are fewer than a page (nothing more to load below). */
    fun updateMessages(list: List<UniAlarmMessageInfo>): Boolean {
        messages = list
        openItems.clear()
        notifyDataSetChanged()
        // The result is true when the count is not a whole multiple of 20, or is empty: 15 or 0
        // rows give true, while 20 or 40 give false.
        return list.size % 20 != 0 || list.isEmpty()
    }

    fun closeAllItems() {
        openItems.clear()
        notifyDataSetChanged()
    }

    fun closeOpenItems() = closeAllItems()

    fun clearSelection() {
        selectedMessageId = -1
        notifyDataSetChanged()
    }

    fun selectItem(position: Int) {
        // A position outside the list leaves the selection unchanged, but the list is still
        // rebound.
        messages.getOrNull(position)?.let { selectedMessageId = it.id }
        notifyDataSetChanged()
    }

    fun setPlayingItem(position: Int) = selectItem(position)

    override fun getItemCount(): Int = messages.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.iot_playback_message_item, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val message = messages[position]
        holder.time.text = DateUtils.formatDate(Date(message.time), "HH:mm:ss")
        // A missing title falls back to the alarm type, then to empty text.
        holder.title.text = message.title ?: message.alarmMessageType ?: ""
        holder.unread.visibility = if (message.readType == UniMessageInfo.ReadType.Unread) View.VISIBLE else View.INVISIBLE
        // The row is highlighted by id match, so after a reload the same message stays marked
        // wherever it lands.
        val selected = message.id == selectedMessageId
        holder.itemView.isSelected = selected
        holder.itemView.setBackgroundColor(if (selected) Color.parseColor("#FFE3F2FD") else Color.TRANSPARENT)
        holder.delete.visibility = if (position in openItems) View.VISIBLE else View.GONE
        holder.itemView.setOnClickListener {
            // The position is read at click time, because the bound position may have moved since
            // binding.
            val pos = holder.bindingAdapterPosition
            if (pos == RecyclerView.NO_POSITION) return@setOnClickListener
            // The tap selects the message before reporting it, so the highlight shows even if the
            // listener does nothing.
            selectedMessageId = messages[pos].id
            notifyDataSetChanged()
            listener?.onMessageItemOnclick(messages[pos], pos)
        }
        holder.itemView.setOnLongClickListener {
            val pos = holder.bindingAdapterPosition
            if (mode == Attributes.Mode.Single) openItems.clear()
            // The pressed row is added after Single mode has cleared the others, leaving it as the
            // only open row.
            openItems.add(pos)
            notifyDataSetChanged()
            true
        }
        holder.delete.setOnClickListener {
            val pos = holder.bindingAdapterPosition
            if (pos == RecyclerView.NO_POSITION) return@setOnClickListener
            // The delete action closes all open rows before reporting, so no other row stays open
            // while the listener removes this one.
            openItems.clear()
            listener?.onMessageItemSelected(messages[pos], pos)
        }
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val time: TextView = view.findViewById(R.id.tv_message_item_time)
        val title: TextView = view.findViewById(R.id.tv_message_item_title)
        val unread: ImageView = view.findViewById(R.id.iv_message_item_unread)
        val delete: TextView = view.findViewById(R.id.tv_message_item_delete)
    }
}

/*
 * Drives the alarm-message list panel. It inflates the panel and hands pull-to-refresh gestures,
 * item taps and header clicks to the AlarmMessageListener. It then shows whatever list or load
 * state that listener pushes back. The listener does the fetching and reports results through
 * bindMessages, onLoadComplete and the show* methods. Between those calls this holder keeps the
 * current list, the viewed day and the selected and tapped positions; the adapter is created by
 * the first bindMessages call, so every adapter call is guarded until then.
 */
package com.callevex.module.fragment.playback.plugin.sub_plugin.sub_holder

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dialog2.DialogHost
import app.fileutil.DateUtils
import app.fileutil.Logger
import app.playback.alarm.AlarmMessageListener
import com.blankj.utilcode.util.Utils
import com.common.view.R as CommonR
import com.common.view.common_view.widget.PullToRefreshRecyclerView
import com.tellaza.pad.playback.bean.UniAlarmMessageInfo
import com.tellaza.pad.playback.ui.load.MessageEmptyCallback
import com.tellaza.pad.playback.ui.load.MessageErrorCallback
import com.tellaza.pad.playback.ui.load.MessageLoadingCallback
import com.tellaza.pad.playback.ui.load.MessageNoPermissionCallback
import com.tellaza.pad.playback.ui.swipe.util.Attributes
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.lc.refresh.listview.Mode
import com.lc.refresh.listview.PullToRefreshBase
import com.callevex.module.R
import com.callevex.module.fragment.playback.plugin.sub_plugin.sub_adapter.PlayMessageListAdapter
import java.util.Calendar
import java.util.Date

/**
 * Implements both the pull-to-refresh callbacks and the adapter's item callbacks itself, so it
 * registers as listener on the refresh view in init and on the adapter when the adapter is
 * created.
 */
class MessageBusViewHolder(private var plugin: AlarmMessageListener, inflater: LayoutInflater, container: ViewGroup?) :
    DialogHost(), PullToRefreshBase.OnRefreshListener2<RecyclerView>,
    PlayMessageListAdapter.MessageItemListener {
    /**
     * Null until bindMessages first runs; later binds reuse it through updateMessages.
     */
    private var adapter: PlayMessageListAdapter? = null

    override val rootView: View
    /**
     * Set by initLoadSir during init; it wraps the RecyclerView so its loading, empty, error and
     * no-permission screens replace the list.
     */
    private var loadService: LoadService<*>? = null
    private lateinit var recyclerView: RecyclerView
    /**
     * The list last given to bindMessages; starts empty so the pull-up and click handlers can read
     * it before any data arrives.
     */
    private var messages: List<UniAlarmMessageInfo>
    /**
     * Index in messages whose id equals selectedMessageId, or -1 when none matches, recomputed on
     * each bind.
     */
    private var selectedIndex = 0
    private var hasPermission = false
    private var editHidden = false

    init {
        // Inflated without attaching to container, so whoever owns rootView adds it to a parent.
        rootView =
            inflater.inflate(R.layout.iot_plugin_message_bus_viewholder, container, false)
        rootView.findViewById<TextView>(R.id.iot_tv_calendar_message).setOnClickListener { view: View? ->
            plugin.onAlarmListRefresh()
        }
        // The edit icon and both date arrows take the listener itself as their
        // View.OnClickListener, so their handling lives in the listener rather than here.
        rootView.findViewById<View>(R.id.icon_edit).setOnClickListener(plugin)
        rootView.findViewById<View>(R.id.icon_filter).setOnClickListener { plugin.onAlarmEmpty() }
        // Shows the refreshing header before calling onAlarmError, the same call a pull-down
        // makes.
        rootView.findViewById<View>(R.id.tv_refresh_message_tip).setOnClickListener { v: View? ->
            rootView.findViewById<PullToRefreshRecyclerView>(R.id.recycler_view).setRefreshing()
            plugin.onAlarmError()
        }
        rootView.findViewById<View>(R.id.iot_message_date_pre).setOnClickListener(plugin)
        rootView.findViewById<View>(R.id.iot_message_date_next).setOnClickListener(plugin)

        val recyclerViewLayout =
            rootView.findViewById<PullToRefreshRecyclerView>(R.id.recycler_view)
        recyclerViewLayout.setOnRefreshListener(this)
        // The refreshable view is the inner RecyclerView; the adapter and LoadSir attach to it,
        // not to the pull-to-refresh wrapper.
        recyclerView = recyclerViewLayout.refreshableView
        recyclerView.setLayoutManager(LinearLayoutManager(recyclerViewLayout.getContext()))
        // Proxies for (true, false) label the pull-down header; the (false, true) proxies below
        // label the pull-up footer.
        rootView.findViewById<PullToRefreshRecyclerView>(R.id.recycler_view)
            .getLoadingLayoutProxy(true, false)
            .setPullLabel(
                rootView.getContext().getString(CommonR.string.mobile_common_pull_down_to_refresh)
            )
        rootView.findViewById<PullToRefreshRecyclerView>(R.id.recycler_view)
            .getLoadingLayoutProxy(true, false)
            .setRefreshingLabel(rootView.getContext().getString(CommonR.string.mobile_common_data_loading))
        rootView.findViewById<PullToRefreshRecyclerView>(R.id.recycler_view)
            .getLoadingLayoutProxy(true, false)
            .setReleaseLabel(
                rootView.getContext().getString(CommonR.string.mobile_common_release_to_refresh)
            )
        rootView.findViewById<PullToRefreshRecyclerView>(R.id.recycler_view)
            .getLoadingLayoutProxy(false, true)
            .setPullLabel(
                rootView.getContext().getString(CommonR.string.mobile_common_release_to_load)
            )
        rootView.findViewById<PullToRefreshRecyclerView>(R.id.recycler_view)
            .getLoadingLayoutProxy(false, true)
            .setReleaseLabel(
                rootView.getContext().getString(CommonR.string.mobile_common_release_to_load)
            )
        rootView.findViewById<PullToRefreshRecyclerView>(R.id.recycler_view)
            .getLoadingLayoutProxy(false, true)
            .setRefreshingLabel(rootView.getContext().getString(CommonR.string.play_module_common_tip_loading))

        // Must follow the recyclerView assignment, because the load service registers on that
        // view.
        initLoadSir()

        messages = ArrayList<UniAlarmMessageInfo>()
    }

    /**
     * Closes any swiped-open rows, then calls onAlarmError, which the tip tap and the LoadSir
     * retry also call.
     */
    override fun onPullDownToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
        if (adapter != null) {
            adapter!!.closeAllItems()
        }
        plugin.onAlarmError()
    }

    /**
     * Passes the last listed message to onAlarmDetailClick, e.g. messages[19] when 20 are listed,
     * or null when nothing is listed.
     */
    override fun onPullUpToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
        if (adapter != null) {
            adapter!!.closeAllItems()
        }
        var deviceSn: UniAlarmMessageInfo? = null
        if (!messages.isEmpty()) {
            deviceSn = messages[messages.size - 1]
        }
        plugin.onAlarmDetailClick(deviceSn)
    }

    /**
     * Forwards the adapter's select callback to onAlarmItemDelete with the same message and
     * position.
     */
    override fun onMessageItemSelected(message: UniAlarmMessageInfo, position: Int) {
        plugin.onAlarmItemDelete(message, position)
    }

    /**
     * Records the tapped position in messagePosition and passes the whole list along with the
     * message.
     */
    override fun onMessageItemOnclick(message: UniAlarmMessageInfo, position: Int) {
        Logger.log(TAG, "onMessageItemOnclick,position == " + position)
        messagePosition = position
        plugin.onAlarmItemSelected(message, position, messages)
    }

    /**
     * Ends the refresh animation only if one is running, then reveals the list in place of any
     * LoadSir screen.
     */
    fun onLoadComplete() {
        if (rootView.findViewById<PullToRefreshBase<*>>(R.id.recycler_view).isRefreshing()) {
            rootView.findViewById<PullToRefreshRecyclerView>(R.id.recycler_view).onRefreshComplete()
        }
        if (loadService != null) {
            loadService!!.showSuccess()
        }
    }

    fun selectItem(position: Int) {
        if (adapter != null) {
            adapter!!.selectItem(position)
        }
    }

    /**
     * Stores the viewed day and shows it as month and day, or as the today string when it matches
     * the current day. It enables the arrows only inside a window that starts at midnight five
     * days ago and ends tonight at 23:59:59.
     */
    fun updateDateLabel(hasEventList: Boolean, date: Date) {
        this.calendarDate = date
        var currentDate = DateUtils.formatDate(date, "MM - dd")
        val nowDate = DateUtils.formatDate(Date(), "MM - dd")
        val label = rootView.findViewById<TextView>(R.id.iot_tv_calendar_message)
        if (currentDate == nowDate) {
            currentDate = Utils.getApp().getResources().getString(CommonR.string.playback_module_today)
        }
        label.text = currentDate
        val calendar = Calendar.getInstance()
        // Kotlin's indexed set calls Calendar.set(year, month, day, 0, 0, 0), and milliseconds
        // keep their current value. For example, on the 10th startTime is the 5th at 00:00:00, so
        // a calendarDate at or before that instant disables the previous arrow.
        calendar[calendar[Calendar.YEAR], calendar[Calendar.MONTH], calendar.get(
            Calendar.DAY_OF_MONTH
        ), 0, 0] = 0
        calendar.add(Calendar.DAY_OF_MONTH, -5)
        val startTime = calendar.getTime()


        val calendar2 = Calendar.getInstance()
        calendar2[calendar2[Calendar.YEAR], calendar2[Calendar.MONTH], calendar2.get(
            Calendar.DAY_OF_MONTH
        ), 23, 59] = 59
        val endTime = calendar2.getTime()

        // Both comparisons use the full timestamp of calendarDate, not just its day: today at
        // 12:00 is before endTime, so next stays enabled, while tomorrow at 00:00 disables it.
        rootView.findViewById<View>(R.id.iot_message_date_next).isEnabled =
            this.calendarDate.compareTo(endTime) < 0
        rootView.findViewById<View>(R.id.iot_message_date_pre).isEnabled =
            this.calendarDate.compareTo(startTime) > 0
    }

    /**
     * Stays -1 until setSelectedMessageId is called. It is read when the adapter is created and
     * when bindMessages recomputes selectedIndex, but the setter does not push it to an existing
     * adapter.
     */
    private var selectedMessageId: Long = -1
    fun setSelectedMessageId(selectedMessageId: Long) {
        this.selectedMessageId = selectedMessageId
    }

    /**
     * Day last shown by updateDateLabel; getNextDate and getPreviousDate step from it.
     */
    private var calendarDate: Date = Date()

    /**
     * Position last tapped or resolved by handleMessagePlayStatus; -1 when no row was resolved.
     */
    private var messagePosition = -1

    fun setFilterSelected(selected: Boolean) {
        val view = rootView.findViewById<ImageView>(R.id.icon_filter)
        view.setSelected(selected)
    }

    fun setFilterVisible(visible: Boolean) {
        val view = rootView.findViewById<ImageView>(R.id.icon_filter)
        view.setVisibility(if (visible) View.VISIBLE else View.GONE)
    }

    /**
     * Replaces the list, shows the empty screen for an empty one and enables the edit icon only
     * when rows exist. It does not call showSuccess; onLoadComplete does that.
     */
    fun bindMessages(
        messages: List<UniAlarmMessageInfo>,
        deviceSn: String,
        cid: String,
        pid: String
    ) {
        this.messages = messages
        if (messages.isEmpty()) {
            showEmpty()
        }
        rootView.findViewById<ImageView>(R.id.icon_edit).isEnabled = !this.messages.isEmpty()
        rootView.findViewById<ImageView>(R.id.icon_edit).isSelected = !this.messages.isEmpty()
        if (adapter == null) {
            adapter = PlayMessageListAdapter(this.messages)
            adapter!!.setSelectedMessageId(selectedMessageId)
            adapter!!.setMode(Attributes.Mode.Single)
            recyclerView.setAdapter(adapter)
            adapter!!.setMessageItemListener(this)
        } else {
            // updateMessages reports whether pulling should be limited to the start; otherwise
            // both directions stay on, which keeps the pull-up load available.
            val canPullFromStart = adapter!!.updateMessages(this.messages)
            if (canPullFromStart) {
                rootView.findViewById<PullToRefreshRecyclerView>(R.id.recycler_view)
                    .setMode(Mode.PULL_FROM_START)
            } else {
                rootView.findViewById<PullToRefreshRecyclerView>(R.id.recycler_view)
                    .setMode(Mode.BOTH)
            }
        }
        // Linear search for selectedMessageId; with no match selectedIndex becomes -1.
        var selectedIndex = -1
        var i = 0
        val len = messages.size
        while (i < len) {
            val message = messages[i]
            if (message.getId() == selectedMessageId) {
                selectedIndex = i
                break
            }
            i++
        }
        this.selectedIndex = selectedIndex
        adapter!!.notifyDataSetChanged()
    }

    /**
     * Each show* method swaps the RecyclerView for the matching LoadSir screen until
     * onLoadComplete or another show* call replaces it.
     */
    fun showEmpty() {
        if (loadService != null) {
            loadService!!.showCallback(MessageEmptyCallback::class.java)
        }
    }

    fun showError() {
        if (loadService != null) {
            loadService!!.showCallback(MessageErrorCallback::class.java)
        }
    }

    fun showLoading() {
        if (loadService != null) {
            loadService!!.showCallback(MessageLoadingCallback::class.java)
        }
    }

    fun showNoPermission() {
        if (loadService != null) {
            loadService!!.showCallback(MessageNoPermissionCallback::class.java)
        }
    }

    /**
     * Caps the count text at 99+, so limit 150 shows 99+ and limit 42 shows 42; the tip stays
     * visible until hideNewMessageTip.
     */
    fun showNewMessageTip(limit: Int) {
        var messageCount = ""
        messageCount = if (limit > 99) {
            "99+"
        } else {
            limit.toString()
        }
        val label = rootView.findViewById<TextView>(R.id.tv_refresh_message_tip)
        label.text =
            Utils.getApp().getResources().getString(CommonR.string.video_popup_have_new_message, messageCount)
        rootView.findViewById<TextView>(R.id.tv_refresh_message_tip).visibility = View.VISIBLE
    }

    /**
     * Closes swiped-open rows only when both the day and month strings are non-empty.
     */
    fun closeSwipeItems(currentDay: String?, currentMoth: String?, currentYear: String?) {
        if (!TextUtils.isEmpty(currentDay) && !TextUtils.isEmpty(currentMoth)) {
            if (adapter != null) {
                adapter!!.closeOpenItems()
            }
        }
    }

    fun clearSelection() {
        if (adapter != null) {
            adapter!!.clearSelection()
        }
    }

    fun getSelectedIndex(): Int {
        return selectedIndex
    }

    fun getAdapter(): PlayMessageListAdapter? {
        return adapter
    }

    fun getPlugin(): AlarmMessageListener {
        return plugin
    }

    /**
     * Selects defaultMessage in the adapter, finds its row and returns that position, or -1. With
     * shouldAutoPlay, a found row goes to onAlarmItemSelected unless isPlaying is true. A null or
     * unlisted message calls onAlarmLoadMore instead.
     */
    fun handleMessagePlayStatus(
        defaultMessage: UniAlarmMessageInfo?,
        shouldAutoPlay: Boolean,
        isPlaying: Boolean
    ): Int {
        if (defaultMessage != null) {
            if (adapter != null) {
                adapter!!.setSelectedMessageId(defaultMessage.getId())
            }
            // The search compares against the adapter's selected id, so with no adapter yet no row
            // matches and position stays -1.
            var position = -1
            var i = 0
            val len = messages.size
            while (i < len) {
                val message = messages[i]
                //设置当前选中的记录
                if (adapter != null && message.id == adapter!!.getSelectedMessageId()) {
                    position = i
                    break
                }
                i++
            }
            Logger.log(TAG, "handleMessagePlayStatus,index == $position")
            // This value is returned below, so the result is the found position or -1.
            messagePosition = position
            if (position != -1) {
                if (adapter != null) {
                    adapter!!.notifyItemChanged(position)
                }
                if (shouldAutoPlay && !isPlaying) {
                    plugin.onAlarmItemSelected(messages[position], position, messages)
                }
            } else if (shouldAutoPlay) {
                plugin.onAlarmLoadMore()
            }
        } else {
            if (shouldAutoPlay) {
                plugin.onAlarmLoadMore()
            }
            return -1
        }

        return messagePosition
    }

    /**
     * Redraws a message's row (read now, or changed); returns its position, or -1 when it is not
     * listed.
     */
    fun updateItem(item: UniAlarmMessageInfo?, update: Boolean, addNew: Boolean): Int {
        // Matches by id; a null item is compared as a null id.
        val index = messages.indexOfFirst { it.id == item?.id }
        if (index != -1) {
            adapter?.notifyItemChanged(index)
        }
        return index
    }

    private var channelIds: Triple<String?, String?, String?>? = null

    /** The device, channel and product whose messages are listed. */
    fun setChannelInfo(deviceId: String?, channelId: String?, productId: String?) {
        channelIds = Triple(deviceId, channelId, productId)
    }

    fun hideNewMessageTip() {
        rootView.findViewById<TextView>(R.id.tv_refresh_message_tip).visibility = View.GONE
    }

    /**
     * The retry callback on the LoadSir screens calls onAlarmError, the same call as a pull-down.
     */
    fun initLoadSir() {
        loadService = LoadSir.Builder()
            .addCallback(MessageLoadingCallback())
            .addCallback(MessageEmptyCallback())
            .addCallback(MessageErrorCallback())
            .addCallback(MessageNoPermissionCallback())
            .build()
            .register(this.recyclerView) { v: View? -> this.plugin.onAlarmError() }
    }

    /**
     * Order matters here. updateDateLabel first sets the arrows from the date window, then the
     * lines below overwrite both arrows with the permission flag. So with permission both arrows
     * end up enabled whatever the window says.
     */
    fun applyPermissionState(
        showFilter: Boolean,
        hideEdit: Boolean,
        enabled: Boolean,
        time: Date
    ) {
        hideNewMessageTip()
        setFilterVisible(showFilter)
        updateDateLabel(false, time)
        this.hasPermission = enabled
        this.editHidden = hideEdit
        rootView.findViewById<View>(R.id.icon_edit).visibility =
            if (editHidden) View.GONE else View.VISIBLE
        rootView.findViewById<View>(R.id.icon_filter).isEnabled = hasPermission
        rootView.findViewById<View>(R.id.iot_message_show_tool).isEnabled = hasPermission
        rootView.findViewById<View>(R.id.iot_message_date_pre).isEnabled = hasPermission
        rootView.findViewById<View>(R.id.iot_message_date_next).isEnabled = hasPermission
        rootView.findViewById<View>(R.id.iot_tv_calendar_message).isEnabled = hasPermission
        // Without permission the no-permission screen replaces the list, and it stays until
        // another show* call or onLoadComplete.
        if (!hasPermission) {
            if (loadService != null) {
                loadService!!.showCallback(MessageNoPermissionCallback::class.java)
            }
        }
    }

    /**
     * Marks the playing row in the adapter; has no effect before the first bind.
     */
    fun setPlayingItem(position: Int) {
        if (adapter != null) {
            adapter!!.setPlayingItem(position)
        }
    }

    /**
     * Returns a new date one day after calendarDate without changing it; Calendar.add rolls over
     * months and years, so 31 Dec plus one gives 1 Jan of the next year.
     */
    fun getNextDate(): Date {
        Logger.log(TAG, "onDataChangeNext,calendarDate == $calendarDate")
        val calendar = Calendar.getInstance()
        calendar.setTime(calendarDate)
        calendar.add(Calendar.DAY_OF_MONTH, +1)
        return calendar.getTime()
    }

    /**
     * Same as getNextDate but one day back; for example, 1 Mar gives the last day of February.
     */
    fun getPreviousDate(): Date {
        Logger.log(TAG, "onDataChangeNext,calendarDate == $calendarDate")
        val calendar = Calendar.getInstance()
        calendar.setTime(calendarDate)
        calendar.add(Calendar.DAY_OF_MONTH, -1)
        return calendar.getTime()
    }

    companion object {
        private const val TAG = "MessageBusViewHolder"
    }
}

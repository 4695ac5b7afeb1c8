/*
 * Builds and drives an alarm message panel: it inflates a layout, wires the header buttons and a
 * pull-to-refresh RecyclerView to an AlarmListView plugin, and wraps the list in a LoadSir service
 * that swaps in loading, empty, error and no-permission views. Data comes in from the plugin
 * through setMessages, updateState and setCalendarDate. User actions go back out to plugin
 * methods: taps, pulls, and item play or click events from the adapter. The list adapter is
 * created on the first setMessages call and reused after that. finishRefresh ends a pull gesture
 * and puts the list back in place of any status view.
 */
package com.easy.play.fragment.playback.view_holder

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.cloud.contract.AlarmListView
import app.dialog2.DialogHost
import app.fileutil.DateUtils
import app.fileutil.Logger

import com.blankj.utilcode.util.Utils
import com.common.view.R.string
import com.common.view.common_view.widget.PullToRefreshRecyclerView
import com.easy.play.R
import com.easy.play.fragment.playback.adapter.PlayMessageListAdapter
import com.tellaza.pad.playback.bean.UniAlarmMessageInfo
import com.tellaza.pad.playback.ui.load.MessageEmptyCallback
import com.tellaza.pad.playback.ui.load.MessageErrorCallback
import com.tellaza.pad.playback.ui.load.MessageLoadingCallback
import com.tellaza.pad.playback.ui.load.MessageNoPermissionCallback
import com.tellaza.pad.playback.ui.swipe.util.Attributes
import com.kingja.loadsir.callback.Callback
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.lc.refresh.listview.Mode
import com.lc.refresh.listview.PullToRefreshBase

import java.util.Calendar
import java.util.Date

/**
 * The container is used only for layout parameters; the inflated root is not attached to it, so
 * the host must add the view returned by getRootView.
 */
class MessageBusViewHolder @SuppressLint("InflateParams") constructor(
    private val plugin: AlarmListView,
    inflater: LayoutInflater, container: ViewGroup?
) : DialogHost(), PullToRefreshBase.OnPullRefreshListener<RecyclerView>,
    PlayMessageListAdapter.ItemListener {
    private val rootView: View = inflater.inflate(R.layout.easy_iot_plugin_message_bus_viewholder, container, false)
    private var recyclerView: RecyclerView? = null
    private var loadService: LoadService<*>? = null
    /**
     * Position in messages of the item whose id equals messageId, recomputed on every setMessages;
     * it is -1 when no item matches and 0 before the first call.
     */
    private var currentIndex = 0
    private var canOperate = false
    private var hideEdit = false
    override fun getRootView(): View {
        return rootView
    }

    override fun release() {
        super.release()
    }

    fun releaseAdapter() {
        messageAdapter?.release()
    }

    /**
     * Declared without an initializer and assigned at the end of init; setMessages replaces it,
     * and the adapter is given this same list.
     */
    private var messages: List<UniAlarmMessageInfo>
    private var messageAdapter: PlayMessageListAdapter? = null
    /**
     * Stays -1 until setMessageId is called. It reaches the adapter only when the adapter is
     * created, but currentIndex is always computed from the latest value.
     */
    private var messageId: Long = -1
    /**
     * Set by item clicks and by handleMessagePlayStatus, where it becomes -1 if the playing
     * message is not in the list.
     */
    private var selectedPosition = -1
    fun updateSelection(selection: Int) {
        messageAdapter?.setSelection(selection)
    }

    private var calendarDate: Date = Date()

    @SuppressLint("SetTextI18n")
    fun setCalendarDate(doGet: Boolean, date: Date) {
        calendarDate = date
        val c = DateUtils.formatDate(date, "MM - dd")
        val currentMMDD = DateUtils.formatDate(Date(), "MM - dd")
        val calendarTextView = rootView.findViewById<TextView>(R.id.iot_tv_calendar_message)
        calendarTextView.text = if (currentMMDD == c) Utils.getApp().resources.getString(string.playback_module_today) else c
        val cal = Calendar.getInstance()
        // The Kotlin indexed setter calls Calendar.set(year, month, day, hour, minute, second),
        // which gives midnight today; going back five days then sets the lower bound. For example,
        // if today is the 10th, the bound is the 5th at 00:00:00.
        cal[cal[Calendar.YEAR], cal[Calendar.MONTH], cal[Calendar.DAY_OF_MONTH], 0, 0] = 0
        cal.add(Calendar.DAY_OF_MONTH, -5)
        val expStartTime = cal.time
        val endCal = Calendar.getInstance()
        // The upper bound is today at 23:59:59.
        endCal[endCal[Calendar.YEAR], endCal[Calendar.MONTH], endCal[Calendar.DAY_OF_MONTH], 23, 59] = 59
        val expEndTime = endCal.time
        // Together these allow the window from five days ago through today. A calendarDate of
        // exactly the 5th at 00:00:00 is not after the lower bound, so the previous arrow is
        // disabled.
        rootView.findViewById<View>(R.id.iot_message_date_next).isEnabled = calendarDate < expEndTime
        rootView.findViewById<View>(R.id.iot_message_date_pre).isEnabled = calendarDate > expStartTime
    }

    init {
        rootView.findViewById<View>(R.id.iot_tv_calendar_message).setOnClickListener {
            plugin.showLoading()
        }
        // Edit and the two date arrows use the plugin itself as the click listener, so its onClick
        // receives those taps.
        rootView.findViewById<View>(R.id.icon_edit).setOnClickListener(plugin)
        rootView.findViewById<View>(R.id.icon_filter).setOnClickListener {
            plugin.clearList()
        }
        // Starting the refresh here shows the pull spinner from code, without a gesture.
        rootView.findViewById<View>(R.id.tv_refresh_message_tip).setOnClickListener {
            rootView.findViewById<PullToRefreshRecyclerView>(R.id.recycler_view).setRefreshing()
            plugin.showEmptyState()
        }
        rootView.findViewById<ImageView>(R.id.iot_message_date_pre).setOnClickListener(plugin)
        rootView.findViewById<ImageView>(R.id.iot_message_date_next).setOnClickListener(plugin)

        // With this holder as the listener, pulls arrive at onPullDownToRefresh and
        // onPullUpToRefresh below.
        rootView.findViewById<PullToRefreshRecyclerView>(R.id.recycler_view).setOnRefreshListener(this)
        // The pull-to-refresh widget wraps an inner RecyclerView; the layout manager and adapter
        // must be set on that inner view.
        recyclerView = rootView.findViewById<PullToRefreshRecyclerView>(R.id.recycler_view).mRefreshableView
        recyclerView?.setLayoutManager(LinearLayoutManager(rootView.findViewById<PullToRefreshRecyclerView>(R.id.recycler_view).context))

        // 设置下拉刷新的文本
        rootView.findViewById<PullToRefreshRecyclerView>(R.id.recycler_view)
            .getLoadingLayoutProxy(true, false)
            .setPullLabel(rootView.getContext().getString(string.mobile_common_release_to_refresh))
        rootView.findViewById<PullToRefreshRecyclerView>(R.id.recycler_view)
            .getLoadingLayoutProxy(true, false)
            .setRefreshingLabel(rootView.getContext().getString(string.mobile_common_data_loading))
        rootView.findViewById<PullToRefreshRecyclerView>(R.id.recycler_view)
            .getLoadingLayoutProxy(true, false)
            .setReleaseLabel(rootView.getContext().getString(string.mobile_common_release_to_refresh))
        // 设置上拉刷新的文本
        rootView.findViewById<PullToRefreshRecyclerView>(R.id.recycler_view)
            .getLoadingLayoutProxy(false, true)
            .setPullLabel(rootView.getContext().getString(string.mobile_common_release_to_load))
        rootView.findViewById<PullToRefreshRecyclerView>(R.id.recycler_view)
            .getLoadingLayoutProxy(false, true)
            .setReleaseLabel(rootView.getContext().getString(string.mobile_common_release_to_load))
        rootView.findViewById<PullToRefreshRecyclerView>(R.id.recycler_view)
            .getLoadingLayoutProxy(false, true)
            .setRefreshingLabel(rootView.getContext().getString(string.play_module_common_tip_loading))
        // This must run after recyclerView is assigned, because the load service registers on that
        // view.
        initLoadService()
        messages = mutableListOf()
    }

    fun setMessageId(messageId: Long) {
        this.messageId = messageId
    }

    fun setFilterSelected(selected: Boolean) {
        rootView.findViewById<ImageView>(R.id.icon_filter).isSelected = selected
    }

    fun setFilterVisible(visible: Boolean) {
        rootView.findViewById<ImageView>(R.id.icon_filter).visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * An empty list shows the empty view and turns the edit icon off, but the adapter is still
     * created or updated with it. When updateMessages returns true, only pull-down is allowed,
     * which turns off pull-up loading; otherwise both directions work. The first call, which
     * creates the adapter, leaves the pull mode as it was.
     */
    fun setMessages(messages: List<UniAlarmMessageInfo>, deviceSn: String, cid: String, pid: String) {
        this.messages = messages
        if (messages.isEmpty()) {
            showEmptyView()
        }
        rootView.findViewById<ImageView>(R.id.icon_edit).isEnabled = this.messages.isNotEmpty()
        rootView.findViewById<ImageView>(R.id.icon_edit).isSelected = this.messages.isNotEmpty()
        if (messageAdapter == null) {
            messageAdapter = PlayMessageListAdapter(this.messages, deviceSn, cid, pid)
            messageAdapter?.setMessageId(messageId)
            messageAdapter!!.setMode(Attributes.Mode.Single)
            recyclerView!!.adapter = messageAdapter
            messageAdapter?.setItemListener(this)
        } else {
            val isMoreRefresh = messageAdapter!!.updateMessages(this.messages)
            rootView.findViewById<PullToRefreshRecyclerView>(R.id.recycler_view)
                .setMode(if (isMoreRefresh) Mode.PULL_FROM_START else Mode.BOTH)
        }
        // indexOfFirst gives -1 when messageId is not in the new list.
        currentIndex = messages.indexOfFirst { it.id == messageId }
        messageAdapter?.bindDevice(deviceSn, cid, pid)
        messageAdapter?.notifyDataSetChanged()
    }

    /**
     * Each show method below swaps the registered status view in over the list. finishRefresh's
     * showSuccess swaps the list back.
     */
    fun showEmptyView() {
        loadService?.showCallback(MessageEmptyCallback::class.java)
    }

    fun showErrorView() {
        loadService?.showCallback(MessageErrorCallback::class.java)
    }

    fun showLoadingView() {
        loadService?.showCallback(MessageLoadingCallback::class.java)
    }

    fun showNoPermissionView() {
        loadService?.showCallback(MessageNoPermissionCallback::class.java)
    }

    @SuppressLint("StringFormatInvalid")
    fun showNewMessageTip(count: Int) {
        // The count is capped for display: 150 shows "99+", while 42 shows "42".
        val tip = if (count > 99) {
            "99+"
        } else {
            count.toString()
        }
        rootView.findViewById<TextView>(R.id.tv_refresh_message_tip).text =
            Utils.getApp().resources.getString(string.video_popup_have_new_message, tip)
        rootView.findViewById<TextView>(R.id.tv_refresh_message_tip).visibility = View.VISIBLE
    }

    /**
     * 重新绑定设备，返回true时刷新列表
     *
     * @param deviceSn 设备SN
     * @param cid      设备CID
     * @param pid      设备PID
     */
    fun removeMessages(deviceSn: String?, cid: String?, pid: String?) {
        // Rebinding happens only when all three ids are non-empty. The items reload only if
        // bindDevice returns true; a missing adapter yields null, so nothing happens.
        if (!TextUtils.isEmpty(deviceSn) && !TextUtils.isEmpty(cid) && !TextUtils.isEmpty(pid)) {
            val isInList = messageAdapter?.bindDevice(deviceSn!!, cid!!, pid!!)
            if (isInList == true) {
                messageAdapter?.reloadItems()
            }
        }
    }

    override fun onPullDownToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
        // Any swiped-open items are closed before the plugin is asked to refresh.
        messageAdapter?.closeAllItems()
        plugin.showEmptyState()
    }

    override fun onMessageItemPlay(message: UniAlarmMessageInfo, position: Int) {
        plugin.removeAlarm(message, position)
    }

    override fun onMessageItemClick(message: UniAlarmMessageInfo, position: Int) {
        Logger.debug(TAG, "onMessageItemOnclick,position == $position")
        selectedPosition = position
        plugin.onAlarmItemChanged(message, position, messages)
    }

    override fun onPullUpToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
        messageAdapter?.closeAllItems()
        // The last message in the list, or null when the list is empty, is what the plugin
        // receives for loading more.
        val message = if (messages.isEmpty()) null else messages.last()
        plugin.showAlarmDetail(message)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun handleMessagePlayStatus(message: UniAlarmMessageInfo?, immediate: Boolean, isPlaying: Boolean): Int {
        if (message != null) {
            messageAdapter?.setMessageId(message.id)
            val index = messages.indexOfFirst {
                val adapter = messageAdapter
                adapter != null && it.id == adapter.playingId
            }
            Logger.debug(TAG, "handleMessagePlayStatus,index == $index")
            selectedPosition = index
            if (index != -1) {
                messageAdapter?.notifyItemChanged(index)
                if (immediate && !isPlaying) {
                    plugin.onAlarmItemChanged(messages[index], index, messages)
                }
            } else if (immediate) {
                plugin.refreshList()
            }
            return index
        }
        if (immediate) {
            plugin.refreshList()
        }
        return -1
    }

    fun hideNewMessageTip() {
        rootView.findViewById<TextView>(R.id.tv_refresh_message_tip).visibility = View.GONE
    }

    /**
     * Four status views are registered around the RecyclerView. A tap on a status view triggers
     * the reload listener, which asks the plugin for its empty state.
     */
    private fun initLoadService() {
        loadService = LoadSir.Builder()
            .addCallback(MessageLoadingCallback())
            .addCallback(MessageEmptyCallback())
            .addCallback(MessageErrorCallback())
            .addCallback(MessageNoPermissionCallback())
            .build()
            .register(
                recyclerView,
                Callback.OnReloadListener { v: View? ->
                    plugin.showEmptyState()
                }
            )
    }

    /**
     * 更新UI的状态
     *
     * @param filterVisible 是否展示筛选
     * @param hideEdit      是否展示编辑
     * @param canOperate    是否可以操作
     * @param calendarDate  日期
     */
    fun updateState(filterVisible: Boolean, hideEdit: Boolean, canOperate: Boolean, calendarDate: Date) {
        // The new-message tip is cleared on every state update.
        hideNewMessageTip()

        // 是否展示筛选图标
        setFilterVisible(filterVisible)
        // 设置日历
        setCalendarDate(false, calendarDate)
        // 是否可以操作
        this.canOperate = canOperate
        // 是否隐藏编辑按钮
        this.hideEdit = hideEdit

        // 是否隐藏编辑按钮
        rootView.findViewById<ImageView>(R.id.icon_edit).visibility = if (hideEdit) View.GONE else View.VISIBLE
        // 是否可以操作筛选
        rootView.findViewById<ImageView>(R.id.icon_filter).isEnabled = canOperate
        // 是否可以操作编辑及抬头日期
        rootView.findViewById<ConstraintLayout>(R.id.iot_message_show_tool).isEnabled = canOperate
        // These lines run after setCalendarDate, so they replace the date-window enablement it
        // set. With canOperate true, both arrows end up enabled whatever the date.
        rootView.findViewById<ImageView>(R.id.iot_message_date_pre).isEnabled = canOperate
        rootView.findViewById<ImageView>(R.id.iot_message_date_next).isEnabled = canOperate
        rootView.findViewById<TextView>(R.id.tv_calendar).isEnabled = canOperate
        rootView.findViewById<TextView>(R.id.iot_tv_calendar_message).isEnabled = canOperate
        // The no-permission view stays until another status view or finishRefresh's showSuccess
        // replaces it.
        if (!canOperate) {
            loadService?.showCallback(MessageNoPermissionCallback::class.java)
        }
    }

    /**
     * Returns the value from the last setMessages call; see the field for the -1 and 0 cases.
     */
    fun getCurrentIndex(): Int {
        return currentIndex
    }

    fun getPlugin(): AlarmListView {
        return plugin
    }

    /**
     * Does nothing until setMessages has created the adapter.
     */
    fun notifyItemAt(position: Int) {
        messageAdapter?.notifyItemAt(position)
    }

    /**
     * 下一天的时间
     *
     * @return 日期
     */
    val nextDay: Date
        get() {
            Logger.debug(TAG, "onDataChangeNext,calendarDate == $calendarDate")
            // Works from calendarDate without changing it; the caller must pass the result to
            // setCalendarDate. Calendar carries across months, so Mar 31 gives Apr 1.
            val cal = Calendar.getInstance()
            cal.time = calendarDate
            cal.add(Calendar.DATE, 1)
            return cal.time
        }

    /**
     * 上一天的时间
     *
     * @return 日期
     */
    val previousDay: Date
        get() {
            Logger.debug(TAG, "onDataChangeNext,calendarDate == $calendarDate")
            // Also leaves calendarDate unchanged; Mar 1 gives the last day of February, 28 or 29
            // depending on the year.
            val cal = Calendar.getInstance()
            cal.time = calendarDate
            cal.add(Calendar.DATE, -1)
            return cal.time
        }

    fun finishRefresh() {
        // onRefreshComplete is called only during an active pull, so calling this without a pull
        // just shows the list.
        if (rootView.findViewById<PullToRefreshRecyclerView>(R.id.recycler_view).isRefreshing) {
            rootView.findViewById<PullToRefreshRecyclerView>(R.id.recycler_view).onRefreshComplete()
        }
        // This always replaces the current status view, so calling it after setMessages with an
        // empty list hides the empty view.
        loadService?.showSuccess()
    }

    companion object {
        private const val TAG = "MessageBusViewHolder"
    }
}

/*
 * Loads a channel's alarm messages for one day and performs actions on them, sending results to
 * the alarm view. setQueryDate must run first, because every request takes the device, product and
 * channel from the stored channel, and the list calls return early without one. Pages are fetched
 * on a coroutine through asynch, with listCallback either replacing or extending the shared
 * messages list. After a fresh list arrives, a message stored with setPlayMessage is handed to
 * queryRecord, which looks for the cloud record that covers that message's time. Marking read and
 * deleting act on the local message objects only once the server confirms.
 */
package com.callevex.module.fragment.playback.plugin.sub_plugin.sub_presenter

import app.context.AppContext
import app.core.lib.request.ApiCall
import app.cynovik.ApiClient
import app.dialog2.Callback2
import app.playback.alarm.AlarmQueryView
import com.callevex.module.fragment.playback.plugin.sub_plugin.PlayMessagePlugin
import com.lc.lib.http.http.LCApi
import com.lc.lib.http.http.LCRequest
import com.lc.lib.http.http.LCResponse
import com.lc.stl.exception.BusinessException
import com.tellaza.pad.base.BasePresenter
import com.tellaza.pad.cache.LCMediaChannel
import com.tellaza.pad.entity.RecordInfo
import com.tellaza.pad.iot.response.IOTGetAlarmMessageResponse
import com.tellaza.pad.playback.bean.CommonData
import com.tellaza.pad.playback.bean.UniAlarmMessageInfo
import com.tellaza.push.saas.entity.UniMessageInfo
import kotlinx.coroutines.CoroutineStart
import play.alarm.message.AlarmMessageHelper
import java.util.Date

/**
 * The alarm messages of a channel's day for the message plugin: the list (a page at a time, newest
 * first, narrowed to the chosen alarm types), marking read and deleting, and each message's clip
 * (the cloud record that holds its time). Answers go to the alarm view.
 */
class PlayMessagePresenter : BasePresenter<AlarmQueryView>() {

    companion object {
        /**
         * The page size sent as count with each list request.
         */
        const val PAGE = 20
        val alarmsApi: ApiCall = LCApi.POST("cloud.message.GetChannelAlarmMessages", IOTGetAlarmMessageResponse::class.java)
        val readApi: ApiCall = LCApi.POST("cloud.message.MarkAlarmMessagesRead", Any::class.java)
        val deleteApi: ApiCall = LCApi.POST("cloud.message.DeleteDeviceAlarmMixMessage", Any::class.java)
    }

    private var channel: LCMediaChannel? = null
    private var date: Date = Date()
    private val messages = ArrayList<UniAlarmMessageInfo>()
    /**
     * Cleared whenever the type filter changes, so that no cached list outlives the filter it was
     * built under.
     */
    private val messageCache = HashMap<String, List<UniAlarmMessageInfo>>()
    private var messageTypes: List<CommonData<*>> = ArrayList()
    private val selectedTypes = ArrayList<String>()
    private var playMessage: UniAlarmMessageInfo? = null
    private val helper = AlarmMessageHelper.Companion()

    private fun view(): AlarmQueryView? = getViewRef()?.get()

    private fun request(api: ApiCall, params: Map<String, Any?>): Any? {
        // Each call blocks for up to 10000 ms and so runs only inside asynch blocks. A null
        // response becomes BusinessException(9), the same code the callbacks use for any exception
        // that is not a BusinessException.
        val response = ApiClient.getInstance().request(LCRequest.instance(api, params), 10000) as LCResponse<*>?
            ?: throw BusinessException(9)
        return response.getResult()?.data()
    }

    private fun channelParams(): HashMap<String, Any?> {
        // Without a channel the request fails with code 9, and that failure reaches the caller's
        // onFailure.
        val ch = channel ?: throw BusinessException(9)
        return hashMapOf("deviceId" to ch.did, "productId" to ch.pid, "channelId" to ch.channelNo.toString())
    }

    /** The channel and the day whose messages are listed; the type filter follows the channel. */
    fun setQueryDate(channel: LCMediaChannel, date: Date) {
        // The filter list is rebuilt, and the chosen types are reset, only when the channel
        // changes or no filter list exists yet. Changing only the day keeps the current filter.
        if (this.channel?.uuid != channel.uuid || messageTypes.isEmpty()) {
            messageTypes = helper.buildFilterList(channel, AppContext.getAppContext())
            selectedTypes.clear()
        }
        this.channel = channel
        this.date = date
    }

    fun getMessages(): List<UniAlarmMessageInfo> = messages

    fun getMessageCache(): MutableMap<String, List<UniAlarmMessageInfo>> = messageCache

    fun getMessageTypes(): List<CommonData<*>> = messageTypes

    /** The alarm types the list is narrowed to (empty: all). */
    fun getSelectedTypes(): MutableList<String>? = selectedTypes

    /** A message to play once the list is in (opened from a message). */
    fun setPlayMessage(mediaType: String, message: UniAlarmMessageInfo?) {
        playMessage = message
    }

    private fun page(before: Long): List<UniAlarmMessageInfo> {
        val range = helper.getDayRange(date)
        val params = channelParams()
        params["beginTime"] = range[0]
        params["endTime"] = range[1]
        // A copy is sent, so clearing selectedTypes later does not change a request already under
        // way.
        params["labelTypes"] = ArrayList(selectedTypes)
        params["count"] = PAGE
        // 0 asks for the first page. showAlarmDetail passes the last shown message's id to get the
        // page that follows it.
        params["lastAlarmId"] = before
        val answer = request(alarmsApi, params) as? IOTGetAlarmMessageResponse
        val list = helper.convertAlarmMessages(answer)
        val ch = channel
        for (i in 0 until list.size) {
            val m: UniAlarmMessageInfo = list[i]
            m.setDeviceId(ch?.did)
            m.setProductId(ch?.pid)
            m.setChildId(ch?.channelNo?.toString())
            m.setName(ch?.channelName)
            // The read state of row i is taken from entry i of the raw answer. This holds only
            // while convertAlarmMessages keeps that order. A missing entry, or one that is not
            // unread, counts as read.
            m.setReadType(if (answer?.alarms?.getOrNull(i)?.unread == true) UniMessageInfo.ReadType.Unread else UniMessageInfo.ReadType.Readed)
        }
        return list
    }

    private fun listCallback(append: Boolean) = object : Callback2<List<UniAlarmMessageInfo>> {
        override fun onSuccess(data: List<UniAlarmMessageInfo>) {
            // A fresh query replaces the list, while a pull-up page is appended to it.
            if (!append) messages.clear()
            messages.addAll(data)
            view()?.hideAlarmLoading()
            view()?.setAlarmPage(0)
            view()?.onAlarmListLoaded(ArrayList(messages))
            val pending = playMessage
            // The pending message is played only after a fresh list, and only once, since it is
            // cleared first. The listed copy with the same id is preferred, so its read state
            // matches the rows.
            if (!append && pending != null) {
                playMessage = null
                queryRecord(messages.firstOrNull { it.id == pending.id } ?: pending)
            }
        }

        override fun onFailure(e: Exception) {
            view()?.hideAlarmLoading()
            val code = (e as? BusinessException)?.errorCode ?: 9
            // Code 4 is shown as page state 4 rather than as an error. Any exception that is not a
            // BusinessException is reported with code 9.
            if (code == 4) view()?.setAlarmPage(4) else view()?.showAlarmError(code, e.message ?: "")
        }
    }

    /** The first page of the day's messages. */
    @JvmOverloads
    fun queryAlarmMessages(cloudSupported: Boolean, refresh: Boolean = false) {
        // Both arguments are ignored, and the call does nothing until setQueryDate has stored a
        // channel.
        if (channel == null) return
        view()?.showAlarmLoading()
        asynch(listCallback(false), CoroutineStart.DEFAULT) { page(0L) }
    }

    /** The page after the last message shown (the list's pull-up). */
    fun showAlarmDetail(last: UniAlarmMessageInfo?) {
        if (channel == null || last == null) {
            view()?.hideAlarmLoading()
            return
        }
        asynch(listCallback(true), CoroutineStart.DEFAULT) { page(last.id) }
    }

    /** Narrows the list to the chosen types ("all" chosen: no narrowing) and lists again. */
    fun filterMessages(newItems: ArrayList<CommonData<*>>, oldItems: ArrayList<CommonData<*>>) {
        messageTypes = newItems
        selectedTypes.clear()
        // Example: if the "all" item is selected, selectedTypes stays empty and no types are sent.
        // Otherwise the key of each selected item is sent.
        if (newItems.none { it.isAllItem && it.isSelect }) {
            newItems.filter { it.isSelect }.forEach { selectedTypes.add(it.key.toString()) }
        }
        messageCache.clear()
        queryAlarmMessages(true)
    }

    /** Finds the cloud record that holds the message's time: the message's clip. */
    fun queryRecord(message: UniAlarmMessageInfo) {
        val ch = channel ?: return
        view()?.onAlarmQueryStart()
        asynch(object : Callback2<RecordInfo?> {
            override fun onSuccess(data: RecordInfo?) {
                view()?.onRecordAlarmClick(data, message)
            }

            override fun onFailure(e: Exception) {
                view()?.onAlarmQueryFailed(e, message)
            }
        }, CoroutineStart.DEFAULT) {
            val params = channelParams()
            // The request covers 10 minutes before the message to 1 minute after. A record is kept
            // if it overlaps the span from 5 s before to 60 s after. The chosen record is the one
            // whose start is closest to the message's time. Example, for a message at 12:00:00:
            // records 11:59:00–12:00:30 (60 s away) and 12:00:20–12:01:00 (20 s away) both
            // overlap, so the second one wins.
            params["beginTime"] = message.time - 10 * 60 * 1000L
            params["endTime"] = message.time + 60 * 1000L
            val answer = request(PlayRecordPresenter.cloudRecordsApi, params) as? RecordQueryData
            val item = answer?.records.orEmpty().filter { it.beginTime <= message.time + 60 * 1000L && it.endTime >= message.time - 5000L }
                .minByOrNull { Math.abs(it.beginTime - message.time) }
            // With no matching record the result is null, and the view receives null together with
            // the message.
            item?.let {
                RecordInfo(ch.did, ch.channelNo, it.recordId ?: "", it.beginTime, it.endTime, it.size,
                    RecordInfo.RecordEventType.CloudAlarmMsg, it.encryptMode, true, "", "", "", ch.pid).apply {
                    region = it.region
                    cloudUrl = it.cloudUrl
                    type = RecordInfo.RecordType.PublicCloud
                }
            }
        }
    }

    private fun ids(list: List<UniAlarmMessageInfo>) = list.map { it.id }

    /** Marks messages read (played or opened); the list shows them read. */
    fun readMessages(list: List<UniAlarmMessageInfo>, index: Int) {
        // Only messages that are still unread are sent. If none remain, no request is made.
        val unread = list.filter { it.getReadType() == UniMessageInfo.ReadType.Unread }
        if (unread.isEmpty()) return
        asynch(object : Callback2<Any?> {
            override fun onSuccess(data: Any?) {
                // The same objects the list holds are changed, so the rows show them read without
                // a reload. On failure they stay unread and nothing is shown.
                for (m in unread) {
                    m.setReadType(UniMessageInfo.ReadType.Readed)
                    view()?.updateAlarmItem(m, true, false)
                }
            }

            override fun onFailure(e: Exception) {}
        }, CoroutineStart.DEFAULT) {
            request(readApi, channelParams().apply { put("alarmIds", ids(unread)) })
        }
    }

    /** Marks the messages chosen in the edit panel read. */
    fun markMessagesRead(list: List<UniAlarmMessageInfo>) {
        readMessages(list, -1)
        // The view is told at once, before the server has answered the read request.
        view()?.appendAlarmList(list)
    }

    /** Deletes the messages chosen in the edit panel; the list drops them. */
    fun deleteMessages(list: List<UniAlarmMessageInfo>) {
        if (list.isEmpty()) return
        asynch(object : Callback2<Any?> {
            override fun onSuccess(data: Any?) {
                val gone = ids(list).toSet()
                // Messages are removed by id, so a removed message matches even if the view holds
                // a different object for it.
                messages.removeAll { it.id in gone }
                view()?.appendAlarmList(list)
                view()?.onAlarmListLoaded(ArrayList(messages))
            }

            override fun onFailure(e: Exception) {
                view()?.showAlarmError((e as? BusinessException)?.errorCode ?: 9, e.message ?: "")
            }
        }, CoroutineStart.DEFAULT) {
            request(deleteApi, channelParams().apply { put("alarmIds", ids(list)) })
        }
    }

    /** A message's swipe action (delete). */
    fun updateMessage(item: UniAlarmMessageInfo, position: Int) = deleteMessages(listOf(item))

    /** A new alarm of the channel was pushed: the list is asked for again. */
    fun handleNewMessage(json: String, closeListener: PlayMessagePlugin.MessageCloseListener?, code: String) {
        val ch = channel ?: return
        // The new alarm counts as this channel's when the device id appears anywhere in the pushed
        // text.
        if (json.contains(ch.did)) {
            queryAlarmMessages(true)
        }
    }
}

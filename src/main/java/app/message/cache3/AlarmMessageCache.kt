package app.message.cache3

import android.app.NotificationManager
import android.content.Context
import app.account.AccountManager
import app.event.PayloadEvent
import com.google.gson.Gson
import com.tellaza.pad.db.utils.MMKVHelper
import com.tellaza.pad.playback.bean.UniAlarmMessageInfo
import com.tellaza.push.saas.entity.UniMessageInfo
import org.greenrobot.eventbus.EventBus

object AlarmMessageCache {

    val notificationCounts = HashMap<Int, Int>()

    @Volatile
    var latestMessageKey = ""

    val messageGroups: MutableMap<String, List<UniAlarmMessageInfo>> = HashMap()

    val messageLabels: MutableMap<String, String> = HashMap()

    val unreadTypes = HashMap<String, Int>()

    /** 标记指定消息类型为未读 */
    @JvmStatic
    fun markUnread(msgType: UniMessageInfo.MsgType?) {
        if (msgType == null) return
        unreadTypes[msgType.name] = 1
    }

    /** 标记指定消息类型为已读 */
    @JvmStatic
    fun markRead(msgType: UniMessageInfo.MsgType?) {
        if (msgType == null) return
        unreadTypes.remove(msgType.name)
    }

    /** 清空所有未读消息类型（全部读） */
    fun clearUnread() {
        unreadTypes.clear()
    }

    /** 获取未读消息类型数量 */
    fun getUnreadCount(): Int {
        return unreadTypes.size
    }

    /** 清除所有通知及通知计数 */
    fun clearNotifications(context: Context?) {
        if (context == null) return
        val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        nm.cancelAll()
        notificationCounts.clear()
    }


    /** 判断某个消息类型是否比本地保存的已读时间新 */
    @JvmStatic
    fun isStale(type: String, messageTimestamp: Long, context: Context?): Boolean {
        val savedTime = MMKVHelper.getInstance().getLong(type)
        return messageTimestamp > savedTime
    }

    /** 保存已读时间到 MMKV */
    fun saveReadTime(type: String, timestamp: Long, context: Context?) {
        MMKVHelper.getInstance().putLong(type, timestamp)
    }

    /** 缓存最新的消息 */
    @JvmStatic
    fun saveAlarmMessage(id: Long, deviceId: String?, groupId: String?, childId: String?, time: Long) {
        AccountManager.getInstance().markDeviceUnread(deviceId, groupId, childId)
        val info = UniAlarmMessageInfo()
        info.id = id
        info.deviceId = groupId
        info.childId = childId
        info.setTime(time)
        AccountManager.getInstance().saveLatestAlarmMessage(Gson().toJson(info))
        EventBus.getDefault().post(PayloadEvent("event_message_unread_change"))
    }
}

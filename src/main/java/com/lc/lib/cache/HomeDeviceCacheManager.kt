package com.lc.lib.cache

import android.os.Bundle
import android.os.Handler
import app.base.DefaultRequestScheduler
import app.base.HandlerObserver
import app.base.MmkvStore
import app.context.AppContext
import app.account.AccountManager
import app.device.home.HomeDeviceUtils
import app.event.ActionEvent
import app.iot.device.DeviceApi
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lc.lib.entity.HomeChannelInfo
import com.lc.lib.entity.HomeDeviceInfo
import com.lc.lib.http.iot.IOTIdentifyManager
import com.lc.lib.http.iot.device.BasicApInfo
import com.lc.lib.http.iot.device.BasicChannelInfo
import com.lc.lib.http.iot.device.BasicDeviceInfo
import com.lc.lib.http.iot.device.BasicInfoCacheManager
import com.lc.lib.http.iot.device.ChannelLite
import com.lc.lib.http.iot.device.DeviceLite
import com.lc.lib.http.iot.device.DeviceLitesMemoryCache
import com.lc.stl.exception.BusinessException
import org.greenrobot.eventbus.EventBus
import java.util.concurrent.ConcurrentHashMap

/**
 * The home list's device cache, per group (-1: all devices). Device details come from the cloud
 * (a group's details page by page, or one device's) and are kept in memory and in the local store
 * (per account and group), so that a list shows at once at the next start; the light device lists
 * (names and channels only) are kept in DeviceLitesMemoryCache. A group's channel order, as the
 * user sorted it, is kept in the local store and applied to the group's channel list.
 */
class HomeDeviceCacheManager private constructor() {

    enum class ListSortState { SORT_ENABLE, SORT_HIDE }

    object Config {
        /** The group whose channels are shown, under which opened channels are recorded. */
        @JvmStatic
        fun getCacheGroup(): Long = INSTANCE.selectedGroupId
    }

    private val gson = Gson()
    private val deviceApi = DeviceApi()
    private val scheduler = DefaultRequestScheduler()

    /** group id -> device details, in the cloud's order */
    private val groups = HashMap<Long, MutableList<HomeDeviceInfo>>()
    private val dirtyGroups = HashSet<Long>()

    /** "<ref>$<value>" -> the text a device's home page shows for that value */
    val propValueCache: MutableMap<String, String> = ConcurrentHashMap()

    /** "<ref>$<value>" -> the home page area of that value */
    val propertyAreaCache: MutableMap<String, String> = ConcurrentHashMap()

    @Volatile
    var selectedGroupId: Long = -1L

    /** When the device details were last loaded from the cloud (ms). */
    @Volatile
    var updateTime: Long = 0L
        private set

    /** Locked while the light list of all devices is being refreshed. */
    @Volatile
    private var cacheLocked = false

    fun setCacheLocked(locked: Boolean) {
        cacheLocked = locked
        DeviceLitesMemoryCache.updateDeviceLitesRefreshState(locked)
    }

    fun isLoading(): Boolean = cacheLocked

    // ---------------------------------------------------------------- device details

    /** The cached details of a group's devices (from memory, else from the local store). */
    fun getGroupDevices(groupId: Long): List<HomeDeviceInfo> = synchronized(this) {
        ArrayList(devicesOf(groupId))
    }

    /**
     * The details of a group's devices: from the cache, or (ignoreCache, or nothing cached) from the
     * cloud, page by page. Blocking.
     */
    @Throws(BusinessException::class)
    fun getDeviceList(groupId: Long, ignoreCache: Boolean): List<HomeDeviceInfo> {
        if (!ignoreCache) {
            synchronized(this) {
                if (groups[groupId] != null || stored(groupId) != null) {
                    return ArrayList(devicesOf(groupId))
                }
            }
        }
        val devices = ArrayList<HomeDeviceInfo>()
        var offset = 0L
        var transferStr: String? = ""
        while (true) {
            val page = deviceApi.queryDeviceInfo(groupId, offset, transferStr, PAGE, TIMEOUT)
            val list = page.deviceList ?: emptyList()
            devices.addAll(list)
            transferStr = page.transferStr
            if (list.size != PAGE) break
            offset = devices.size.toLong()
        }
        synchronized(this) {
            put(groupId, devices)
            updateTime = System.currentTimeMillis()
        }
        return ArrayList(devices)
    }

    /** The details of one device, from the cache unless refresh (or not cached). Blocking. */
    @Throws(BusinessException::class)
    fun requestDeviceDetail(productId: String?, deviceId: String?, refresh: Boolean): HomeDeviceInfo? {
        if (!refresh) {
            getDevice(productId, deviceId)?.let { return it }
        }
        val device = deviceApi.getBasicInfo(productId, deviceId, TIMEOUT)
        synchronized(this) {
            var found = false
            for ((groupId, list) in groups) {
                val index = list.indexOfFirst { it.productId == device.productId && it.deviceId == device.deviceId }
                if (index >= 0) {
                    list[index] = device
                    store(groupId, list)
                    dirtyGroups.add(groupId)
                    found = true
                }
            }
            if (!found) {
                devicesOf(ALL).add(device)
                store(ALL, devicesOf(ALL))
                dirtyGroups.add(ALL)
            }
            putBasic(device)
        }
        return device
    }

    /**
     * Loads one device's details from the cloud in the background; the handler gets what 1 with the
     * device, or what 2 with the error code in arg1. Cards of the device are told to refresh.
     */
    fun requestDeviceInfo(groupId: Long = ALL, productId: String?, deviceId: String?, handler: Handler) {
        scheduler.subscribeOn(object : HandlerObserver(handler) {
            override fun request() {
                val device = requestDeviceDetail(productId, deviceId, true)
                val event = ActionEvent(ActionEvent.refreshSingleDeviceByIdCacheAction)
                event.extras = Bundle().apply {
                    putString("product_id", productId)
                    putString("device_id", deviceId)
                }
                EventBus.getDefault().post(event)
                handler.obtainMessage(1, device).sendToTarget()
            }
        })
    }

    /** A cached device (searched in every group). */
    fun getDevice(productId: String?, deviceId: String?): HomeDeviceInfo? = synchronized(this) {
        (groups.keys + ALL).asSequence().flatMap { devicesOf(it).asSequence() }
            .firstOrNull { it.productId == (productId ?: "") && it.deviceId == deviceId }
    }

    fun findDeviceInfo(productId: String?, deviceId: String?): HomeDeviceInfo? = getDevice(productId, deviceId)

    /** A cached channel, its product id set. */
    fun getChannel(productId: String?, deviceId: String?, channelId: String?): HomeChannelInfo? {
        val device = getDevice(productId, deviceId) ?: return null
        return device.channelList.firstOrNull { it.channelId == channelId }?.also { it.productId = device.productId }
    }

    /**
     * The channels of a group's devices (devices without channels and land-play devices left out),
     * in the order the user sorted them; channels the order does not name follow in the cloud's
     * order.
     */
    fun getChannelList(groupId: Long): List<HomeChannelInfo> = synchronized(this) {
        val channels = ArrayList<HomeChannelInfo>()
        for (device in devicesOf(groupId)) {
            device.channelList.forEach { it.productId = device.productId }
        }
        channels.addAll(HomeDeviceUtils.collectChannels(devicesOf(groupId)))
        val order = storedOrder(groupId)
        if (order.isNotEmpty()) {
            channels.sortBy { channel ->
                val index = order.indexOf(HomeDeviceUtils.joinThreeIds(channel.productId, channel.deviceId, channel.channelId))
                if (index < 0) Int.MAX_VALUE else index
            }
        }
        channels
    }

    /**
     * Keeps the channel order of a group ("productId$deviceId$channelId", in the order to show);
     * the group's list is redrawn when shown next.
     */
    fun removeDevices(groupId: Long, orderedIds: List<String>) {
        synchronized(this) {
            store().putString(key("home_order", groupId), gson.toJson(orderedIds))
            dirtyGroups.add(groupId)
        }
    }

    /** Whether the group changed since this was last asked (asking takes the mark off). */
    fun isGroupDirty(groupId: Long): Boolean = synchronized(this) { dirtyGroups.remove(groupId) }

    /** Drops a group's details from memory; the next read takes them from the local store. */
    fun clear(groupId: Long) {
        synchronized(this) {
            groups.remove(groupId)
        }
    }

    /** Drops everything from memory (sign-out). The local store keeps each account's lists. */
    fun clearCache() {
        synchronized(this) {
            groups.clear()
            dirtyGroups.clear()
            propValueCache.clear()
            propertyAreaCache.clear()
            updateTime = 0L
        }
        DeviceLitesMemoryCache.clearAll()
        setCacheLocked(false)
    }

    /** Sets the home page content of a device's property (ref) from a cached value. */
    fun updatePropValue(productId: String?, deviceId: String?, ref: String, content: String) {
        synchronized(this) {
            getDevice(productId, deviceId)?.homepage?.filter { it.property == ref }?.forEach { it.propertyContent = content }
        }
    }

    /** Sets the home page area of a device's property (ref) from a cached value. */
    fun updatePropertyArea(productId: String?, deviceId: String?, ref: String, area: String) {
        synchronized(this) {
            getDevice(productId, deviceId)?.homepage?.filter { it.property == ref }?.forEach { it.propertyArea = area }
        }
    }

    // ---------------------------------------------------------------- light lists

    /** Keeps a group's light device list; an open search is told. */
    fun saveLiteList(groupId: Long, list: List<DeviceLite>) {
        DeviceLitesMemoryCache.put(groupId, ArrayList(list))
        EventBus.getDefault().post(ActionEvent("devicelite_updated_action"))
    }

    /** The channels of a group's light device list. */
    fun getHomeChannelList(groupId: Long): List<ChannelLite> {
        val lites = DeviceLitesMemoryCache.getDeviceLites(groupId) ?: return emptyList()
        return ArrayList(lites).flatMap { it.channelLites ?: emptyList<ChannelLite>() }
    }

    fun getDeviceLite(groupId: Long, productId: String?, deviceId: String?): DeviceLite? =
        DeviceLitesMemoryCache.getDeviceLiteById(groupId, productId ?: "", deviceId)

    // ---------------------------------------------------------------- internals

    private fun devicesOf(groupId: Long): MutableList<HomeDeviceInfo> =
        groups.getOrPut(groupId) { stored(groupId) ?: ArrayList() }

    private fun put(groupId: Long, devices: List<HomeDeviceInfo>) {
        groups[groupId] = ArrayList(devices)
        store(groupId, devices)
        dirtyGroups.add(groupId)
        devices.forEach { putBasic(it) }
    }

    /** The device's basic state for BasicInfoCacheManager, and its home page values. */
    private fun putBasic(device: HomeDeviceInfo) {
        val identify = IOTIdentifyManager.getInstance()
        val channels = device.channelList.map {
            val refProps = props(it.propertiesMap)
            BasicChannelInfo(it.channelId, it.channelName, it.role, it.rules, it.status, it.picType, it.picUrl, it.refs,
                identify.refProps2idProps(device.productId, refProps), refProps)
        }
        val aps = device.apList.map { BasicApInfo(it.apId, it.apName, device.role, device.rules, device.status) }
        val refProps = props(device.propertiesMap)
        BasicInfoCacheManager.putDeviceBasicInfo(
            BasicDeviceInfo(device.productId, device.deviceId, device.name, device.catalog, device.channelNum, device.icon,
                device.role, device.rules, device.status, device.refs, identify.refProps2idProps(device.productId, refProps),
                refProps, channels.toMutableList(), aps.toMutableList())
        )
        device.homepage?.forEach {
            propValueCache[it.property + "$" + it.propertyValue] = it.propertyContent
            propertyAreaCache[it.property + "$" + it.propertyValue] = it.propertyArea
        }
    }

    private fun props(json: String?): MutableMap<String, Any> {
        if (json.isNullOrEmpty()) return HashMap()
        return gson.fromJson<MutableMap<String, Any>>(json, object : TypeToken<HashMap<String, Any>>() {}.type) ?: HashMap()
    }

    private fun stored(groupId: Long): MutableList<HomeDeviceInfo>? {
        val json = store().getString(key("home_devices", groupId), "")
        if (json.isNullOrEmpty()) return null
        val list: MutableList<HomeDeviceInfo> = gson.fromJson(json, object : TypeToken<ArrayList<HomeDeviceInfo>>() {}.type)
        list.forEach { putBasic(it) }
        return list
    }

    private fun store(groupId: Long, devices: List<HomeDeviceInfo>) {
        store().putString(key("home_devices", groupId), gson.toJson(devices))
    }

    private fun storedOrder(groupId: Long): List<String> {
        val json = store().getString(key("home_order", groupId), "")
        if (json.isNullOrEmpty()) return emptyList()
        return gson.fromJson(json, object : TypeToken<List<String>>() {}.type)
    }

    private fun store(): MmkvStore = MmkvStore.getInstance(AppContext.getAppContext())

    /** Keys per account and group. */
    private fun key(name: String, groupId: Long): String = name + "_" + AccountManager.getInstance().userId + "_" + groupId

    companion object {
        private const val ALL = -1L
        private const val PAGE = 128
        private const val TIMEOUT = 40000

        @JvmField
        val INSTANCE = HomeDeviceCacheManager()

        val instance: HomeDeviceCacheManager
            get() = INSTANCE

        fun findDevice(productId: String?, deviceId: String?): HomeDeviceInfo? = INSTANCE.getDevice(productId, deviceId)

        @Throws(BusinessException::class)
        fun loadDevice(groupId: Long, productId: String?, deviceId: String?, refresh: Boolean): HomeDeviceInfo? =
            INSTANCE.requestDeviceDetail(productId, deviceId, refresh)

        fun getChannels(groupId: Long): List<HomeChannelInfo> = INSTANCE.getChannelList(groupId)

        fun getDevices(groupId: Long): List<HomeDeviceInfo> = INSTANCE.getGroupDevices(groupId)

        fun getChannelInfo(productId: String?, deviceId: String?, channelId: String?): HomeChannelInfo? =
            INSTANCE.getChannel(productId, deviceId, channelId)

        fun getDeviceInfo(groupId: Long, productId: String?, deviceId: String?): HomeDeviceInfo? = synchronized(INSTANCE) {
            INSTANCE.devicesOf(groupId).firstOrNull { it.productId == (productId ?: "") && it.deviceId == deviceId }
        } ?: INSTANCE.getDevice(productId, deviceId)

        fun getDevice(productId: String?, deviceId: String?): HomeDeviceInfo? = INSTANCE.getDevice(productId, deviceId)

        fun isGroupDirty(groupId: Long): Boolean = INSTANCE.isGroupDirty(groupId)
    }
}

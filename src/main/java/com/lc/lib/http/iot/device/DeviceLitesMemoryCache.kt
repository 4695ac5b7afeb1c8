/*
 * Keeps per-group lists of devices in memory and edits them in place when a device, channel or ap
 * is renamed or removed. Most methods walk every group key and look the device up with
 * getDeviceLiteById, which matches product and device ids ignoring case. A device listed under
 * several groups is therefore changed in each of them. The refreshing flag is only stored and read
 * here, and callers set it through updateDeviceLitesRefreshState.
 */
package com.lc.lib.http.iot.device

import app.cache2.KeyedCache
import java.util.concurrent.atomic.AtomicBoolean

object DeviceLitesMemoryCache : KeyedCache<Long, MutableList<DeviceLite>>() {

    //是否正在刷新分组下的设备数据
    private val isDeviceLitesRefreshing = AtomicBoolean(false)

    /**
     * A null list does nothing, and each id is passed to the single-key clear.
     */
    fun clear(groupIds: List<Long>?) {
        groupIds ?: return
        for (groupId in groupIds) {
            this.clear(groupId)
        }
    }

    fun clearAps(productId: String?, deviceId: String?) {
        cache?.keys?.forEach { groupId ->
            DeviceLitesMemoryCache.getDeviceLiteById(groupId, productId, deviceId)?.run {
                apLites?.clear()
            }
        }
    }

    fun clearChannels(productId: String?, deviceId: String?) {
        cache?.keys?.forEach { groupId ->
            DeviceLitesMemoryCache.getDeviceLiteById(groupId, productId, deviceId)?.run {
                channelLites?.clear()
            }
        }
    }

    /**
     * Removes the first ap with a matching id from the device in every group.
     */
    fun deleteAp(productId: String?, deviceId: String?, apId: String?, isShared: Boolean?) {
        cache?.keys?.forEach { groupId ->
            val deviceLite = DeviceLitesMemoryCache.getDeviceLiteById(groupId, productId, deviceId)
            val apLite = deviceLite?.apLites?.firstOrNull { it?.apId == apId }

            if (apLite != null) {
                deviceLite?.apLites?.remove(apLite)
            }

            if (isShared == true) {
                // A null channel or ap list makes the safe call yield null, so the device stays.
                // Only when both lists exist and are empty does deleteDevice run, and it drops the
                // device from all groups, not just this one.
                if (deviceLite?.channelLites?.isNullOrEmpty() == true && deviceLite.apLites?.isNullOrEmpty() == true) {
                    DeviceLitesMemoryCache.deleteDevice(productId, deviceId)
                }
            }
        }
    }

    fun deleteChannel(productId: String?, deviceId: String?, channelId: String?, isShared: Boolean?){
        cache?.keys?.forEach { groupId ->
            val deviceLite = DeviceLitesMemoryCache.getDeviceLiteById(groupId, productId, deviceId)
            val channelLite = deviceLite?.channelLites?.firstOrNull{ it?.channelId == channelId}

            if(channelLite!= null){
                deviceLite?.channelLites?.remove(channelLite)
            }

            if(isShared == true){
                if(deviceLite?.channelLites?.isNullOrEmpty() == true && deviceLite.apLites?.isNullOrEmpty() == true){
                    DeviceLitesMemoryCache.deleteDevice(productId, deviceId)
                }
            }
        }
    }

    /**
     * deviceLite is null for groups that do not hold the device.
     */
    fun deleteDevice(productId: String?, deviceId: String?) {
        cache?.keys?.forEach { groupId ->
            val deviceLite = DeviceLitesMemoryCache.getDeviceLiteById(groupId, productId, deviceId)
            val deviceLites = DeviceLitesMemoryCache.cache[groupId]
            deviceLites?.remove(deviceLite)
        }
    }


    fun deleteDeviceLiteById(productId: String?, deviceId: String?) {
        cache.entries?.forEach { entry ->
            entry?.let {
                deleteDeviceLiteById(it.key, productId, deviceId)
            }
        }
    }

    /**
     * Unlike getDeviceLiteById, this skips everything when deviceId is null. The match is
     * remembered and removed after the loop, so the list is not changed while it is being
     * iterated.
     */
    fun deleteDeviceLiteById(groupId: Long, productId: String?, deviceId: String?) {
        val deviceLites = DeviceLitesMemoryCache.getDeviceLites(groupId) ?: return
        var filterLite: DeviceLite? = null
        for (lite in deviceLites) {
            if (lite == null || deviceId == null || lite.productId == null) {
                continue
            }
            // Both ids are compared ignoring case, so "AB12" matches "ab12". A null productId
            // argument never equals a non-null lite.productId.
            if (deviceId.equals(lite.deviceId, true) && lite.productId.equals(productId, true)) {
                filterLite = lite
                break
            }
        }
        filterLite?.let {
            deviceLites.remove(it)
        }
    }

    /**
     * Returns the first match only. Entries with a null id are skipped, and a null argument never
     * matches.
     */
    fun getDeviceLiteById(groupId: Long, productId: String?, deviceId: String?): DeviceLite? {
        val deviceLites = getDeviceLites(groupId)
        deviceLites?.forEach { lite ->
            if (lite?.deviceId == null || lite.productId == null) {
                // return@forEach only ends this lambda call, so it acts as continue, while return
                // lite leaves the whole method.
                return@forEach
            }
            if (lite.deviceId.equals(deviceId, true) && lite.productId.equals(productId, true)) {
                return lite
            }
        }
        return null
    }

    fun getDeviceLites(groupId: Long): MutableList<DeviceLite>? {
        return cache[groupId]
    }

    fun isDeviceLitesRefreshing() = isDeviceLitesRefreshing.get()

    fun putFirst(groupId: Long, deviceLite: DeviceLite) {
        // For an unknown group, a new list is stored first so that later lookups find it.
        // Inserting at index 0 makes the device first, so for an existing list [A, B], adding C
        // gives [C, A, B].
        val deviceLites = getDeviceLites(groupId) ?: ArrayList<DeviceLite>().also { put(groupId, it) }
        deviceLites.add(0, deviceLite)
    }

    /**
     * Renames only the first ap with that id in each group, and silently skips any group lacking
     * the device or ap.
     */
    fun updateApName(productId: String?, deviceId: String?, apId: String?, name: String) {
        cache?.keys?.forEach { groupId ->
            DeviceLitesMemoryCache.getDeviceLiteById(groupId, productId, deviceId)?.apLites?.firstOrNull { it?.apId == apId }?.apName = name
        }
    }

    fun updateChannelName(productId: String?, deviceId: String?, channelId: String?, name: String) {
        cache?.keys?.forEach { groupId ->
            DeviceLitesMemoryCache.getDeviceLiteById(groupId, productId, deviceId)?.channelLites?.firstOrNull { it?.channelId == channelId }?.channelName = name
        }
    }

    fun updateDeviceLitesRefreshState(isDeviceLitesRefreshing: Boolean) {
        this.isDeviceLitesRefreshing.set(isDeviceLitesRefreshing)
    }

    fun updateDeviceName(productId: String?, deviceId: String?, name: String) {
        cache?.keys?.forEach { groupId ->
            DeviceLitesMemoryCache.getDeviceLiteById(groupId, productId, deviceId)?.let { it.deviceName = name }
        }
    }
}

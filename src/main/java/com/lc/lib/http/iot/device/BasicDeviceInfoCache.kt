/*
 * Holds one BasicDeviceInfo per device in a process-wide concurrent map. put replaces any earlier
 * entry under the same key, and get and delete build that key the same way from the two ids.
 */
package com.lc.lib.http.iot.device

import java.util.concurrent.ConcurrentHashMap

/**
 * The basic device states, in memory, keyed by "productId$deviceId" (BasicDeviceHelper).
 */
object BasicDeviceInfoCache {

    private val devices = ConcurrentHashMap<String, BasicDeviceInfo>()

    fun get(productId: String?, deviceId: String?): BasicDeviceInfo? =
        devices[BasicDeviceHelper.key(productId, deviceId)]

    /**
     * A snapshot list that later puts or deletes do not change, though the device objects in it
     * are the cached ones.
     */
    fun getAll(): List<BasicDeviceInfo> = ArrayList(devices.values)

    fun put(device: BasicDeviceInfo) {
        devices[BasicDeviceHelper.key(device.productId, device.deviceId)] = device
    }

    fun put(list: List<BasicDeviceInfo>) {
        list.forEach { put(it) }
    }

    fun delete(productId: String?, deviceId: String?) {
        devices.remove(BasicDeviceHelper.key(productId, deviceId))
    }

    fun clearAll() {
        devices.clear()
    }
}

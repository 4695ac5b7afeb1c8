package com.lc.lib.http.iot.device

/**
 * The basic state of a device that other modules read through BasicInfoCacheManager: names, role,
 * status, refs and property values (by identifier and by ref), its channels and access points.
 */
data class BasicDeviceInfo(
    var productId: String,
    var deviceId: String,
    var name: String?,
    var catalog: String?,
    var channelNum: Int,
    var icon: String?,
    var role: String?,
    var rules: String?,
    var status: String?,
    var deviceRefs: String?,
    var deviceProperties: MutableMap<String, Any>?,
    var devicePropertiesRefs: MutableMap<String, Any>?,
    var channelList: MutableList<BasicChannelInfo>?,
    var apList: MutableList<BasicApInfo>?
) {
    /** A copy whose maps and lists (and the channels and aps in them) are its own. */
    fun clone(): BasicDeviceInfo = copy(
        deviceProperties = deviceProperties?.toMutableMap(),
        devicePropertiesRefs = devicePropertiesRefs?.toMutableMap(),
        channelList = channelList?.map { it.clone() }?.toMutableList(),
        apList = apList?.map { it.clone() }?.toMutableList()
    )
}

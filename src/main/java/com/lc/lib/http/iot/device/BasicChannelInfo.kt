package com.lc.lib.http.iot.device

/**
 * The basic state of one channel: name, role, status, cover, refs and property values (by
 * identifier and by ref).
 */
data class BasicChannelInfo(
    var channelId: String,
    var channelName: String?,
    var role: String?,
    var rules: String?,
    var status: String?,
    var picType: String?,
    var picUrl: String?,
    var channelRefs: String?,
    var channelProperties: MutableMap<String, Any>?,
    var channelPropertiesRefs: MutableMap<String, Any>?
) {
    /** When the channel last went offline (compact time), when the list says. */
    var lastOffLineTime: String? = null

    fun clone(): BasicChannelInfo = copy(
        channelProperties = channelProperties?.toMutableMap(),
        channelPropertiesRefs = channelPropertiesRefs?.toMutableMap()
    )
}

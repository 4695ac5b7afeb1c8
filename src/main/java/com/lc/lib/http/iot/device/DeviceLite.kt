package com.lc.lib.http.iot.device

/**
 * A device of the light device list (the group's device list without the details).
 */
class DeviceLite {
    var productId: String? = null
    var deviceId: String? = null
    var groupId: Long = -1L
    var productModel: String? = null
    var deviceName: String? = null
    var deviceModel: String? = null
    var deviceModelName: String? = null
    var catalog: String? = null
    var channelNum: Int = 0
    var catalogIcon: String? = null
    var channelLites: MutableList<ChannelLite>? = null
    var apLites: MutableList<ApLite>? = null
}

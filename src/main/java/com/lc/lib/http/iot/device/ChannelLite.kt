package com.lc.lib.http.iot.device

/**
 * A channel of the light device list: its ids, name and catalog icon.
 */
data class ChannelLite(
    val productId: String,
    val deviceId: String,
    val channelId: String,
    var channelName: String?,
    val catalogIcon: String?
)

package com.lc.lib.http.iot.device

/**
 * An access point (accessory) of the light device list.
 */
data class ApLite(
    val productId: String,
    val deviceId: String,
    val apId: String,
    var apName: String?,
    val catalogIcon: String?
)

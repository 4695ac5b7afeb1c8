package com.lc.lib.http.iot.device

/**
 * The basic state of one access point.
 */
data class BasicApInfo(
    var apId: String,
    var apName: String?,
    var role: String?,
    var rules: String?,
    var status: String?
) {
    fun clone(): BasicApInfo = copy()
}

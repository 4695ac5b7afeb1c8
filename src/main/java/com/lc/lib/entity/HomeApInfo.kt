package com.lc.lib.entity

import java.io.Serializable

/**
 * One access point (accessory) of a home device.
 */
data class HomeApInfo(
    var apId: String,
    var apName: String?
) : Serializable

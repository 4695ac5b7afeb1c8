package com.lc.lib.entity

import java.io.Serializable

/**
 * The upgrade prompt of a device: how often to show it (hours) and what it says.
 */
data class DHUpGradeInfo(
    var upgradePopInterval: String,
    var popTitle: String?,
    var popContent: String?
) : Serializable

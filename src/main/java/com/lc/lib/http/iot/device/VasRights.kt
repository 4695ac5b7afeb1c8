/*
 * Holds a device's value-added service rights as nullable strings plus a list of supported rights,
 * and Serializable lets it be passed whole.
 */
package com.lc.lib.http.iot.device

import java.io.Serializable

data class VasRights(
    var supportVasType: String?,
    var channelNameIcon: String?,
    var imouProtectIcon: String?,
    var vasSupportRights: List<VasSupportRights>?,
    var vasCurrentType: String?,
    var vasCurrentStatus: String?,
    var startTime: String?,
    var endTime: String?,
    var autoRenewalStatus: String?,
    var isBindByOthers: String?,
    var currentImouProtectGrade: String?,
    var cloudRecordSwitch: String?
): Serializable

/*
 * Serializable record of a device channel's media settings and picture; every field may be null,
 * and vas holds Gson string maps.
 */
package com.lc.lib.entity

import com.google.gson.internal.LinkedTreeMap
import java.io.Serializable

data class MediaInfo(
        var deviceId: String?,
        var channelId: String?,
        var productId: String?,
        var mediaConfig: String?,
        var role: String?,
        var status: String?,

        val picUrl: String?,
        val picType: String?,

        val vas: List<LinkedTreeMap<String, String>>?
    ) : Serializable

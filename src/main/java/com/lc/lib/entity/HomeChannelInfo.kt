package com.lc.lib.entity

import android.text.TextUtils
import java.io.Serializable

/**
 * One channel of a home device, as the device details give it. The second component is the
 * channel id (DeviceListPresenter builds channel keys from it).
 */
data class HomeChannelInfo(
    var deviceId: String,
    var channelId: String,
    var channelName: String?,
    var catalogIcon: String?,
    var status: String?,
    var role: String?,
    var rules: String?,
    var shortcuts: List<ShortCut>?,
    var picUrl: String?,
    var picType: String?,
    var lastOffLineTime: String?,
    var shareToOthers: String?,
    /** The channel's capability refs, comma separated (e.g. "closeCamera"). */
    var refs: String?,
    /** The channel's property values as JSON, keyed by thing-model ref. */
    var propertiesMap: String?
) : Serializable {

    var productId: String = ""
        set(value) {
            field = value ?: ""
        }
        get() = field ?: ""

    /** The channel's stream settings (its media config, JSON text), handed to the channel player. */
    var mediaConfig: String? = null

    /** Any role other than the owner's counts as shared. */
    val isShare: Boolean
        get() = !TextUtils.isEmpty(role) && !HomeDeviceInfo.Role.owner.name.equals(role, true)

    fun clone(): HomeChannelInfo {
        return copy().also {
            it.productId = productId
            it.mediaConfig = mediaConfig
        }
    }
}

package com.tellaza.pad.utils

import app.cache.MediaChannelCache
import com.tellaza.pad.cache.LCMediaChannel

/**
 * What the player supports for a channel, from its media config and abilities.
 */
object MediaPlayFuncSupportUtils {

    /** How a talk is carried: plain device talk, or a call over RTSP or HTTP. */
    enum class TalkType { NORMAL, CALL_BY_RTSP, CALL_BY_HTTP }

    /** A function of the channel (videoRecord, cloudRecordManage, localVideoRecord, alarmMsg…) by its ability. */
    @JvmStatic
    fun isFuncSupported(channel: LCMediaChannel?, key: String): Boolean =
        channel != null && channel.functionsConfig.hasAbility(key)

    /** Corridor mode: the camera's picture stands upright (9:16). */
    @JvmStatic
    fun isSupportCorridor(channel: LCMediaChannel?): Boolean =
        channel != null && channel.functionsConfig.hasAbility("CorridorMode")

    /** A channel the preview grid cannot play: without a media config or with a stream it cannot open. */
    @JvmStatic
    fun isPreviewUnsupported(channel: LCMediaChannel?): Boolean {
        val config = channel?.mediaConfig ?: return true
        return !isSupported(channel.did, channel.channelNo.toString(), channel.pid, config.streamEncryModel)
    }

    /** Whether the player opens a cached channel's stream of this encrypt mode (0 to 3). */
    @JvmStatic
    fun isSupported(did: String?, cid: String?, pid: String?, encryptMode: Int): Boolean {
        if (did.isNullOrEmpty() || cid.isNullOrEmpty()) return false
        if (MediaChannelCache.getChannel(MediaChannelCache.buildChannelKey(did, cid, pid)) == null) return false
        return encryptMode in 0..3
    }

    /** Where a snapshot or recording of the channel goes: its device and channel. */
    @JvmStatic
    fun getCaptureParams(channel: LCMediaChannel?): Pair<String, String>? =
        channel?.let { it.did to it.channelNo.toString() }

    /** A channel kept on the device alone (no cloud storage service): its clips come from its card. */
    @JvmStatic
    fun isLocal(channel: LCMediaChannel?): Boolean =
        channel != null && !channel.functionsConfig.isSupportCloud()
}

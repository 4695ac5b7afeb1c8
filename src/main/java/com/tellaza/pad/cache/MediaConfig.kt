/*
 * Holds one device's media capabilities and settings as a serializable data class, read through
 * small predicate methods. The encryption checks compare streamEncryModel with fixed codes. The
 * protocol checks test whether the matching list contains the HTTPS or RTSP code.
 * streamEncryModel, tls, devicePassword and vas are mutable, so each predicate reads whatever
 * value they hold when it is called.
 */
package com.tellaza.pad.cache

import com.google.gson.internal.LinkedTreeMap
import java.io.Serializable

data class MediaConfig(
    //视频流加密类型: 0:不加密; 1:兼容 2:高级兼容 3:TCM加密
    var streamEncryModel: Int,
    //视频流支持的协议类型，1:http,0:rtsp，目前高级兼容只支持https协议直播
    val streamProtocol: List<Int>,
    //语音对讲支持的协议类型，1:http,0:rtsp
    val talkType: List<Int>,
    //远程回放支持的协议类型，1:http,0:rtsp
    val devicePlaybackProtocol: List<Int>,
    //语音对讲加密秘钥
    val wssekey: String,
    //兼容模式下是https还是http
    var tls: Boolean,
    val streamUrl: String,
    //pullStreamModel=2时按tls转换
    val pullStreamModel: String,
    //是否支持快放、慢放、首帧解码
    val maxPlaySpeed: List<Int>,
    //wss视频流模式播放，用它作为stream参数和wssekey一起播放
    val deviceAccount: String,
    //设备密码
    var devicePassword: String,
    // 安恒设备视频流打开加密，需要秘钥解密.､(isAnhengEncry && streamEncryModel == 1、2、3)
    val isAnhengEncry: Boolean,
    //当前视频流清晰度列表
    val streamClarity: List<StreamClarity>,
    //是否支持分享：是否需要显示分享按钮
    val isSupportShareLink: Boolean,
    //是否无密
    val isNonePass: Boolean,
    //是否支持硬解
    val hardDecodeSupport: Boolean,
    //是否录制了视频：是否显示已录视频按钮
    val isSaving: Boolean,
    //是否设置了平台锁
    val isLock: Boolean,
    //云端返回的显示比例0:16:9，1:16:10，2:480:270
    val videoStreamShowMode: Int,
    //语音对讲列表
    var vas: List<LinkedTreeMap<String, String>>?
) : Serializable {
    /**
     * Codes as they appear in streamProtocol, talkType and devicePlaybackProtocol: 0 for RTSP, 1
     * for HTTPS.
     */
    companion object{
        private const val RTSP_PROTOCOL = 0
        private const val HTTPS_PROTOCOL = 1
    }

    /**
     * 视频流是否有加密
     */
    fun isStreamEncrypt(): Boolean {
        // Any nonzero value counts as encrypted, including codes outside 1 to 3.
        return streamEncryModel != 0
    }

    /**
     * 高级兼容视频加密
     */
    fun isSupportCustom(): Boolean {
        return streamEncryModel == 2
    }

    /**
     * https协议直播
     */
    fun isSupportLiveHttp(): Boolean{
        // The empty check gives the same result contains would give, false, just earlier.
        if (streamProtocol.isEmpty()){
            return false
        }
        // For example, streamProtocol [0, 1] gives true, while [0] alone gives false.
        return streamProtocol.contains(HTTPS_PROTOCOL)
    }

    /**
     * https协议远程回放
     */
    fun isSupportPlaybackHttp(): Boolean {
        if (devicePlaybackProtocol.isEmpty()){
            return false
        }
        // Playback support is read from its own list, independent of streamProtocol.
        return devicePlaybackProtocol.contains(HTTPS_PROTOCOL)
    }

    /**
     * tcm视频加密
     */
    fun isSupportTCM(): Boolean {
        return streamEncryModel == 3
    }

    /**
     * https协议语音对讲
     */
    fun isSupportTalkHttp(): Boolean{
        if (talkType.isEmpty()){
            return false
        }
        return talkType.contains(HTTPS_PROTOCOL)
    }

    /**
     * rtsp协议通道型对讲，不会用于平台对讲
     */
    fun isSupportTalkRtsp(): Boolean {
        if (talkType.isEmpty()){
            return false
        }
        // The two talk checks are not exclusive: talkType [0, 1] makes this and isSupportTalkHttp
        // both true.
        return talkType.contains(RTSP_PROTOCOL)
    }
}

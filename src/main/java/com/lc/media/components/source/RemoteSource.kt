/*
 * Remote device source holding the channel, device identifiers and key. Hard decoding is off and
 * the noise level is -1 unless set.
 */
package com.lc.media.components.source

open class RemoteSource : BaseSource {
    /**
     * id，通道id
     */
    var cid: Int = 0

    /**
     * 设备的pid
     */
    var pid: String = ""

    /**
     * 设备的did，设备id
     */
    var did: String = ""

    /**
     * 通信密钥
     */
    var psk: String = ""

    var isAnHeng: Boolean = false

    override var isSupportHardDecoding: Boolean = false

    /**
     * 降噪等级
     */
    override var noiseLevel: Int = -1

    var enablePwd: String? = null
}

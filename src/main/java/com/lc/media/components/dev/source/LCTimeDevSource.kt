/*
 * Holds time-based device playback parameters on top of BaseDevSource. It has the same stream type
 * mapping and time range as the cloud source, plus an entry address, TLS and MTS flags, an
 * encryption mode and a key.
 */
package com.lc.media.components.dev.source

/**
 * description: 时间
 */
class LCTimeDevSource : BaseDevSource() {
    /**
     * 流类型
     * 选值：main/extra1/extra2/extra3
     */
    var streamType: String? = null
        set(value) {
            // Null or unrecognised names fall back to "0", the same value as "main", so the stored
            // field is never null once the setter has run.
            field = when (value) {
                "main" -> "0"
                "extra1" -> "1"
                "extra2" -> "2"
                "extra3" -> "3"
                else -> "0"
            }
        }

    /**
     * 资源播放的开始时间
     */
    var startPlayTime: Long = 0

    /**
     * 资源播放的结束时间
     */
    var endPlayTime: Long = 0

    var streamEntryAddr: String? = null

    /**
     * TLS直播
     */
    var isTls: Boolean = false

    /**
     * 是否启用MTS，1启用，0不启用
     */
    var isOpt: Int = 0

    /**
     * 二代加密的校验
     */
    var isThrowP2pAuthErr: Boolean = false

    /**
     * 强制mts
     */
    var isForceMts: Boolean = false

    /**
     * 0不加密
     * 1:salt: 二代加密
     * 2:TLS
     * 3:A8
     */
    var encryptMode: Int = 1

    /**
     * 加密密钥
     */
    var salt: String? = null
}

/*
 * Holds cloud-library playback parameters on top of BaseDevSource: a stream type stored as a
 * numeric string, and start and end play times.
 */
package com.lc.media.components.dev.source

/**
 * description: 云库资源
 */
class LCNetDevSource : BaseDevSource() {
    /**
     * 流类型
     * 选值：main/extra1/extra2/extra3
     */
    var streamType: String? = null
        set(value) {
            // Names map to "0" through "3". Null or any unknown name, e.g. "extra4", is stored as
            // "0".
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
}

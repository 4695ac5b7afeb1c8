/*
 * Remote source for recorded playback, adding a time range and a speed.
 */
package com.lc.media.components.source

open class RecordRemoteSource : RemoteSource() {
    /**
     * 录像时间的起始结束时间
     */
    var startTime: Long = 0
    var endTime: Long = 0

    /**
     * 回放速度
     */
    var speed: Int = 1
}

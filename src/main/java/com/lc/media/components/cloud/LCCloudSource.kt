package com.lc.media.components.cloud

import com.lc.media.components.source.RecordRemoteSource

/**
 * description: 云录像资源
 */
class LCCloudSource : RecordRemoteSource() {
    /**
     * HLS stream type of the cloud record.
     */
    var hlsType: Int = 0

    var recordId: Long = 0

    /**
     * Cloud address of the record.
     */
    var recordPath: String? = null

    /**
     * Start offset into the record, in seconds.
     */
    var offsetTime: Int = 0

    var region: String? = null

    var handle: Long = 0

    var port: Long = 0

    /**
     * Event type of the record, as its description.
     */
    var cloudRecordType: String? = null

    /**
     * 1 compatible, 2 advanced compatible, 3 TCM; 0 when not set.
     */
    var encryptMode: Int = 0
}

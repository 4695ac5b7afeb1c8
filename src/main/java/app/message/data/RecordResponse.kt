package app.message.data

import com.tellaza.pad.entity.RecordInfo

/**
 * One answer of a record query for a day: cloud or device (SD card) records, newest first, and
 * their time slices (one a record) for the timeline.
 */
class RecordResponse(
    val isCloud: Boolean,
    val recordInfos: MutableList<RecordInfo> = ArrayList(),
    val recordSlices: MutableList<RecordInfo> = ArrayList(),
) {
    override fun toString(): String = "RecordResponse(isCloud=$isCloud, records=${recordInfos.size})"
}

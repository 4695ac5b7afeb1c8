/*
 * Describes one recording segment, stored either on the device or in the cloud, as a DataInfo.
 * Constructor values are fixed, while the nullable properties in the body are filled in later by
 * callers. The id property turns the text segment ID into a number on each read. RecordEventType
 * maps each event kind to the string that its toString returns.
 */
package com.tellaza.pad.entity

import app.fileutil.Logger
import com.lc.btl.lf.bean.DataInfo

data class RecordInfo(
    val did: String,
    /**
     * 监控点编号，一般一个IPC是1；为了适应一些NVR的情况
     */
    val cid: Int,
    /**
     * 录像片段ID
     */
    val stringId: String,
    /**
     * 开始时间
     */
    val startTime: Long,
    /**
     * 结束时间
     */
    val endTime: Long,
    /**
     * 文件长度
     */
    val size: Long,
    /**
     * 录像事件类型
     */
    val eventType: RecordEventType,
    /**
     * 加密模式，默认为0
     */
    val encryptMode: Int = 0,
    /**
     * 是否云录像
     */
    val isCloud: Boolean = true,
    /**
     * multiType: 参考设备能力集，是否支持多地域
     */
    val multiType: String = "",
    /**
     * 加密密钥
     */
    val encryptSecret: String = "",
    /**
     * 录像文件名
     */
    val fileName: String = "",
    val pid: String = "",
) : DataInfo(){
    /**
     * stringId 转为数字，无法解析时为 -1
     */
    val id:Long
    get() {
        // This runs on every read with no caching, so a non-numeric stringId such as "abc" makes
        // toLong throw and logs the error again on each access.
        var l:Long = -1
        try {
            l = stringId.toLong()
        } catch (e:Exception){
            Logger.error("29217", "getId(RecordInfo.java:106)------->>$e    id=$stringId")
        }
        return l
    }
    /**
     * Because these are declared in the body, they are left out of the data class equals,
     * hashCode, copy and toString.
     */
    var subType: String? = null
    var streamType: String? = null
    var strategyType: String? = null
    var backgroudThumbUrl: String? = null
    var cloudUrl: String? = null
    var type: RecordType? = null
    var username: String? = null
    var password: String? = null
    var region: String? = null

    /**
     * Device kinds use words and cloud kinds use numeric codes. CloudAll, CloudNiceDay, All,
     * Manual and Event all share the empty description, so compare the constants themselves, not
     * their text.
     */
    enum class RecordEventType(val description: String) {
        DeviceAll("All"),
        DeviceManual("Manual"),
        DeviceEvent("Event"),
        DeviceHeaderDetect("HeaderDetect"),
        CloudAll(""),
        CloudManual("1"),
        CloudVideoMsg("2"),
        CloudAlarmMsg("1000"),
        CloudHeaderDetect("1001"),
        CloudVehicle("1002"),
        CloudPet("2002"),
        CloudParcel("2003"),
        CloudFace("1003"),
        CloudAbnormalSound("1004"),
        callRecord("1005"),
        CloudTimeRecord("2000"),
        CloudNiceDay(""),
        CloudHeaderRecord("6001"),
        SaasDeviceAll("all"),
        DeviceDetect("videomotion"),
        DeviceNormal("normal"),
        DeviceHuman("human"),
        Vlog("Vlog"),
        All(""),
        Manual(""),
        Event("")
        ;

        override fun toString(): String {
            return description
        }
    }

    /**
     * 录像类型
     */
    enum class RecordType {
        DeviceLocal, PrivateCloud, PublicCloud
    }

}

/*
 * Holds one device record for the home screen as a serializable data class, with nested enums for
 * catalog, role, status, sharing and camera states. The comma-separated ability string is split
 * into a list on the first call to getAbilityArray and kept in abilityArray after that. Because
 * equals and hashCode both read through getAbilityArray, comparing or hashing an instance also
 * fills that cache. clone_2 builds on copy() and then gives the clone its own list containers plus
 * the productId, which copy() does not carry.
 */
package com.dh.device.data.bean

import android.text.TextUtils
import com.lc.lib.entity.DHUpGradeInfo
import com.lc.lib.entity.HomeApInfo
import com.lc.lib.entity.HomeChannelInfo
import com.lc.lib.http.iot.device.VasRights
import java.io.Serializable
import java.util.ArrayList
import java.util.Collections

/**
 * @Description 首页设备
 */
data class HomeDeviceInfo(
    val deviceId: String,
    val uuid: String?,//设备别名
    val icon: String?,//设备封面图
    var name: String,
    val role: String,
    val catalog: String?,
    var status: String,
    val shareToOthers: String?,//是否转赠给其他用户,0:否,1:是
    val lastOffLineTime: String?,//时间戳

    val channelNum: Int,//通道数量
    val canBeUpgrade: Boolean,
    val modify: String?,//设备可变字段，包括设备模型和Sn code等字段
    val rules: String?,//主页智能配置
    val refs: String?,//是否为扩展设备,0：子通道或主机，1：ZR扩展设备
    val propertiesMap: String?,//设备属性
    val action: String?,//本地用户动作预留字段，分享用户预留字段目前无业务
    var channelList: List<HomeChannelInfo>,
    var apList: List<HomeApInfo>,
    var shortcuts: List<ShortCut>?,
    val p2pConfig: P2pConfig,
    var homepage: List<HomePage>?,
    var upgradePopInfo: DHUpGradeInfo?,
    val canary: Long?,//非空时，表示其值为灰度升级包名
    val alarmMode: String?,
    val catalogIcon: String?,
    val groupControlFlg: String?,
    var vasRights: VasRights?,//增值服务权益
    val helpDoc: String?,//帮助文档网址
    var productModel: String?,
    var deviceModelName: String?,
    var deviceModel: String?,
    var ability: String?,//server_application 转发的值
    var devicePassword: String?,
    var sdcardStatus: String? = null,//sdcard_disk
    var grayFlag: String? = null,
    private var abilityArray: List<String>? = null,
    ) : Serializable {


    /**
     * productId is declared in the class body, not the constructor, so copy(), equals and hashCode
     * all leave it out, and clone_2 has to set it by hand. It starts as an empty string.
     */
    var productId: String = ""
        set(value) {
            field = value ?: ""
        }
        get() = field ?: ""

    /**
     * Nothing in this class reads DeviceCatalog. The catalog field stays a plain String.
     */
    enum class DeviceCatalog {
        UNKNOWN,//未知
        NVR,
        DVR,
        HCVR,
        IPC,
        SD,//快球
        IHG,//内网主机
        ARC,//报警主机
        SAM,//扩展模块
        SmartLock,//智能锁
        ED,//数字钥匙
        TS,//门锁
        Doorbell,//门铃
        Chime,//门铃和门铃配件
        HY,
        BluetoothLock,//蓝牙锁
        IOT,//IOT设备
    }


    //<editor-fold desc="Function">
    enum class Function {
        //<editor-fold desc="Product">

        videoMonitor,
        configure,
        alarmMsg,
        videoRecord,
        realtime,
        localVideoRecord,
        cloudRecordManage,//云录像管理页面
        seniorConfigure,//高级设置

        //</editor-fold>
    }
    //</editor-fold>

    /*
    * 获取设备Ability字符串转化为ArrayList
    * */
    private fun transferAbilityArrayByStr(str: String): List<String> {
        // A fresh mutable list is built on every call. It is stored only through getAbilityArray.
        val result: MutableList<String> = ArrayList()
        // An empty input gives an empty list, not a list holding one empty string. A null ability
        // reaches this check as "" through getAbilityArray.
        if (TextUtils.isEmpty(str))
            return result
        // The string is split on every comma and empty pieces are kept. For example, "a,b" gives
        // [a, b], "a,,b" gives [a, "", b] and "a," gives [a, ""].
        Collections.addAll(result, *str.split(",".toRegex()).toTypedArray())
        return result
    }

    // 首次访问时由 ability 字符串解析并缓存
    fun getAbilityArray(): List<String>? {
        // The cache is filled once. If ability is reassigned later, this method still returns the
        // list from the earlier value. A list passed in through the constructor is used as is and
        // never re-parsed.
        if (abilityArray == null) {
            // Once this line runs, the cache is never null, so the method returns a non-null list
            // even though its type allows null.
            abilityArray = transferAbilityArrayByStr(ability ?: "")
        }
        return abilityArray
    }

    //<editor-fold desc="Role">
    enum class Role {
        /**
         * These names match ShareStatus, and isShare compares role against ShareStatus.owner.name
         * rather than Role.owner.
         */
        owner,//管理员
        share,//普通用户
        auth,//授权用户
        shareAndAuth,//普通 + 授权
    }
    //</editor-fold>

    //<editor-fold desc="Status">
    enum class Status {
        online,//在线
        offline,//离线
        sleeping//休眠
    }

    //<editor-fold desc="ShareToOthersState">
    enum class ShareToOthersState {
        none,//不能进行分享
        shareToOthers//可以分享给其他用户
    }
    //</editor-fold>


    //<editor-fold desc="HomeDeviceProperty">
    enum class HomeDeviceProperty {
        closeCamera,//关闭摄像头属性
        Dormant,//是否处于休眠状态
        P_DLS,//门锁设备是否在线
        P_devState,//在线锁的绑定状态位
    }
    //</editor-fold>


    //<editor-fold desc="CameraStatus">

    enum class CameraStatus {
        on, off
    }
    //</editor-fold>


    //<editor-fold desc="ShareStatus">
    enum class ShareStatus {
        share,
        auth,
        shareAndAuth,
        owner,
    }
    //</editor-fold>


    fun clone_2(): HomeDeviceInfo {
        // copy() duplicates the constructor fields by reference, including the private
        // abilityArray cache, so the clone starts out sharing the original's cached list.
        val data = copy()
        data.productId = productId
        // The clone gets a new ArrayList, so changing the clone's list does not change the
        // original's list. The HomeChannelInfo elements themselves are still shared between the
        // two.
        data.channelList = ArrayList(channelList)
        data.apList = ArrayList(apList)
        // A null shortcuts list stays null. A non-null one is copied into a new ArrayList, the
        // same way as homepage below.
        data.shortcuts = shortcuts?.let {
            ArrayList<ShortCut>().apply {
                addAll(it)
            }
        }
        data.homepage = homepage?.let {
            ArrayList<HomePage>().apply {
                addAll(it)
            }
        }

        return data
    }

    /**
     * isShare is false when role is empty or equals "owner" in any letter case, for example
     * "Owner". Any other value, such as "share" or "auth", makes it true.
     */
    val isShare: Boolean
        get() = !TextUtils.isEmpty(role) && !ShareStatus.owner.name.equals(
            role,
            true
        )

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The type check uses is, so a subclass instance can pass this test. After that, the
        // constructor fields are compared one by one, and productId is not among them.
        if (other !is HomeDeviceInfo) return false

        if (deviceId != other.deviceId) return false
        if (uuid != other.uuid) return false
        if (icon != other.icon) return false
        if (name != other.name) return false
        if (role != other.role) return false
        if (catalog != other.catalog) return false
        if (status != other.status) return false
        if (shareToOthers != other.shareToOthers) return false
        if (lastOffLineTime != other.lastOffLineTime) return false
        // channelNum and canBeUpgrade are primitives, so they are compared by value with no null
        // handling.
        if (channelNum != other.channelNum) return false
        if (canBeUpgrade != other.canBeUpgrade) return false
        if (modify != other.modify) return false
        if (rules != other.rules) return false
        if (refs != other.refs) return false
        if (propertiesMap != other.propertiesMap) return false
        if (action != other.action) return false
        // Lists are compared by content and order through List.equals. This uses each element's
        // own equals.
        if (channelList != other.channelList) return false
        if (apList != other.apList) return false
        if (shortcuts != other.shortcuts) return false
        if (p2pConfig != other.p2pConfig) return false
        if (homepage != other.homepage) return false
        if (upgradePopInfo != other.upgradePopInfo) return false
        if (canary != other.canary) return false
        if (alarmMode != other.alarmMode) return false
        if (catalogIcon != other.catalogIcon) return false
        if (groupControlFlg != other.groupControlFlg) return false
        if (vasRights != other.vasRights) return false
        if (helpDoc != other.helpDoc) return false
        if (productModel != other.productModel) return false
        if (deviceModelName != other.deviceModelName) return false
        if (deviceModel != other.deviceModel) return false
        if (ability != other.ability) return false
        if (devicePassword != other.devicePassword) return false
        if (sdcardStatus != other.sdcardStatus) return false
        if (grayFlag != other.grayFlag) return false
        // The list is compared through getAbilityArray, which fills the cache on each side first.
        if (getAbilityArray() != other.getAbilityArray()) return false

        return true
    }

    /**
     * Every constructor field takes part, including the mutable name, status and lists and the
     * cached abilityArray. Changing any of them changes the hash, so an instance must not change
     * while it is a key in a hash set or map.
     */
    override fun hashCode(): Int {
        // deviceId, name, role and status are non-null, so they are hashed directly. Each nullable
        // field adds 0 when it is null.
        var result = deviceId.hashCode()
        result = 31 * result + (uuid?.hashCode() ?: 0)
        result = 31 * result + (icon?.hashCode() ?: 0)
        result = 31 * result + name.hashCode()
        result = 31 * result + role.hashCode()
        result = 31 * result + (catalog?.hashCode() ?: 0)
        result = 31 * result + status.hashCode()
        result = 31 * result + (shareToOthers?.hashCode() ?: 0)
        result = 31 * result + (lastOffLineTime?.hashCode() ?: 0)
        // channelNum is added as its raw Int value. For example, with result 7 and channelNum 4,
        // the new result is 31 × 7 + 4 = 221.
        result = 31 * result + channelNum
        // The Boolean adds 1 for true and 0 for false, which keeps the sum the same on every run.
        result = 31 * result + (if (canBeUpgrade) 1 else 0)
        result = 31 * result + (modify?.hashCode() ?: 0)
        result = 31 * result + (rules?.hashCode() ?: 0)
        result = 31 * result + (refs?.hashCode() ?: 0)
        result = 31 * result + (propertiesMap?.hashCode() ?: 0)
        result = 31 * result + (action?.hashCode() ?: 0)
        result = 31 * result + channelList.hashCode()
        result = 31 * result + apList.hashCode()
        result = 31 * result + (shortcuts?.hashCode() ?: 0)
        result = 31 * result + p2pConfig.hashCode()
        result = 31 * result + (homepage?.hashCode() ?: 0)
        result = 31 * result + (upgradePopInfo?.hashCode() ?: 0)
        result = 31 * result + (canary?.hashCode() ?: 0)
        result = 31 * result + (alarmMode?.hashCode() ?: 0)
        result = 31 * result + (catalogIcon?.hashCode() ?: 0)
        result = 31 * result + (groupControlFlg?.hashCode() ?: 0)
        result = 31 * result + (vasRights?.hashCode() ?: 0)
        result = 31 * result + (helpDoc?.hashCode() ?: 0)
        result = 31 * result + (productModel?.hashCode() ?: 0)
        result = 31 * result + (deviceModelName?.hashCode() ?: 0)
        result = 31 * result + (deviceModel?.hashCode() ?: 0)
        result = 31 * result + (ability?.hashCode() ?: 0)
        result = 31 * result + (devicePassword?.hashCode() ?: 0)
        result = 31 * result + (sdcardStatus?.hashCode() ?: 0)
        result = 31 * result + (grayFlag?.hashCode() ?: 0)
        // Read through getAbilityArray, so the cache is filled before it takes part.
        result = 31 * result + (getAbilityArray()?.hashCode() ?: 0)
        return result
    }
}

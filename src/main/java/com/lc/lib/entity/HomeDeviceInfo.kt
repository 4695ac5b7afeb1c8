/*
 * Holds one device record as a serializable data class, with nested enums naming its catalog,
 * role, status, function, camera, property and share-to-others values. Capabilities come from the
 * comma-separated ability text, which is split on first request and cached. clone builds a new
 * instance whose lists are fresh containers, so list edits on the copy or the original don't reach
 * the other. productId lives outside the constructor and is carried over by hand.
 */
package com.lc.lib.entity

import android.text.TextUtils
import com.lc.lib.http.iot.device.VasRights
import java.io.Serializable

data class HomeDeviceInfo(
        val deviceId: String,
        val uuid: String?,
        val icon: String?,
        var name: String,
        val role: String,
        val catalog: String?,
        var status: String,
        val shareToOthers: String?,
        val lastOffLineTime: String?,
        val channelNum: Int,
        val canBeUpgrade: Boolean,
        val modify: String?,
        val rules: String?,
        val refs: String?,
        val propertiesMap: String?,
        val action: String?,
        var channelList: List<HomeChannelInfo>,
        var apList: List<HomeApInfo>,
        var shortcuts: List<ShortCut>?,
        val p2pConfig: P2pConfig,
        var homepage: List<HomePage>?,
        var  upgradePopInfo : DHUpGradeInfo?,
        val canary: Long?,
        val alarmMode: String?,
        val catalogIcon: String?,
        val groupControlFlg: String?,
        var vasRights: VasRights?,
        val helpDoc: String?,
        var productModel: String?,
        var devicePassword: String?,
        var deviceModelName: String? = null,
        var deviceModel: String? = null,
        var ability: String? = null,
        var sdcardStatus: String? = null,
        var grayFlag: String? = null
) : Serializable {

    // MARK: - Catalog 类型
    enum class DeviceCatalog {
        UNKNOWN,
        NVR,
        DVR,
        HCVR,
        IPC,
        SD,
        IHG,
        ARC,
        SAM,
        SmartLock,
        ED,
        TS,
        Doorbell,
        Chime,
        HY,
        BluetoothLock,
        IOT
    }

    // MARK: - Role 类型
    enum class Role {
        /**
         * isShare compares role against this constant's name, ignoring case, so renaming this
         * constant changes which devices count as shared; for example, role OWNER is not shared,
         * while share or auth is.
         */
        owner,
        share,
        auth,
        shareAndAuth
    }

    // MARK: - Status 类型
    enum class Status {
        online,
        offline,
        sleeping
    }

    // MARK: - Function 类型
    enum class Function {
        videoMonitor,
        configure,
        alarmMsg,
        videoRecord,
        realtime,
        localVideoRecord,
        cloudRecordManage,
        seniorConfigure
    }

    // MARK: 镜头状态
    enum class CameraStatus {
        on,
        off
    }

    // MARK: 设备属性
    enum class HomeDeviceProperty {
        closeCamera,
        Dormant,
        P_DLS,
        P_devState
    }

    // MARK: 分享给他人开关 share状态
    enum class ShareToOthersState {
        none,
        shareToOthers
    }

    /**
     * Declared in the class body rather than the constructor, so the data-class equals, hashCode,
     * copy and toString ignore it; clone has to copy it separately after construction.
     */
    var productId: String = ""
        set(value) {
            field = value ?: ""
        }
        get() {
            return field ?: ""
        }

    /**
     * Marked transient, so Java serialization skips this cache; after deserialization it is null
     * again and getAbilityArray rebuilds it from ability.
     */
    @Transient
    private var abilityArray: List<String>? = null

    /** The comma-separated ability string as a list, parsed on first use. */
    fun getAbilityArray(): List<String>? {
        // The list is built only once, so later assignments to ability are not reflected here.
        // Null or empty ability gives an empty list, while a,,b splits into three entries with an
        // empty middle one.
        if (abilityArray == null) {
            abilityArray = if (TextUtils.isEmpty(ability)) ArrayList() else ability!!.split(",")
        }
        return abilityArray
    }

    /** Any non-empty role other than the owner's counts as shared. */
    val isShare: Boolean
        get() = !TextUtils.isEmpty(role) && !Role.owner.name.equals(role, true)

    /**
     * Passes every constructor value straight through, so objects such as p2pConfig,
     * upgradePopInfo and vasRights are shared with the original. The copy's ability cache starts
     * empty and is parsed again on first use.
     */
    fun clone(): HomeDeviceInfo {
        return HomeDeviceInfo(
                this.deviceId,
                this.uuid,
                this.icon,
                this.name,
                this.role,
                this.catalog,
                this.status,
                this.shareToOthers,
                this.lastOffLineTime,
                this.channelNum,
                this.canBeUpgrade,
                this.modify,
                this.rules,
                this.refs,
                this.propertiesMap,
                this.action,
                this.channelList,
                this.apList,
                this.shortcuts,
                this.p2pConfig,
                this.homepage,
                this.upgradePopInfo,
                this.canary,
                this.alarmMode,
                this.catalogIcon,
                this.groupControlFlg,
                this.vasRights,
                this.helpDoc,
                this.productModel,
                this.devicePassword,
                this.deviceModelName,
                this.deviceModel,
                this.ability,
                this.sdcardStatus,
                this.grayFlag
        ).apply {
            this.productId = this@HomeDeviceInfo.productId
            // Each list is copied into a new ArrayList, so adding or removing items on the clone
            // leaves the original's list untouched; the items themselves stay shared.
            val newList1 = ArrayList<HomeChannelInfo>()
            newList1.addAll(this@HomeDeviceInfo.channelList)
            this.channelList = newList1

            val newList2 = ArrayList<HomeApInfo>()
            newList2.addAll(this@HomeDeviceInfo.apList)
            this.apList = newList2

            // A null shortcuts or homepage stays null in the clone, because the constructor
            // already passed it through unchanged.
            if (this@HomeDeviceInfo.shortcuts != null) {
                val newList3 = ArrayList<ShortCut>()
                newList3.addAll(this@HomeDeviceInfo.shortcuts!!)
                this.shortcuts = newList3
            }
            if (this@HomeDeviceInfo.homepage != null) {
                val newList4 = ArrayList<HomePage>()
                newList4.addAll(this@HomeDeviceInfo.homepage!!)
                this.homepage = newList4
            }
        }
    }
}

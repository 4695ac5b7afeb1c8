package com.tellaza.pad.cache

import app.cache.ChannelRefs
import app.cache.ChannelRoleInfo
import app.cache.MediaChannelCache
import app.fileutil.DateUtils
import com.lc.lib.http.iot.device.BasicInfoCacheManager

/**
 * Channel key, page size, channel count, catalog and icon are read from the cache once, when the
 * object is built. The getters read the cache again on every call.
 */
class LCMediaChannel(
    val did: String,
    val channelNo: Int,
    val pid: String
) {
    var mediaConfig: MediaConfig? = null

    val channelName: String get() {
        return BasicInfoCacheManager.getChannelName(pid, did, channelNo.toString())
    }

    val deviceName: String get() {
        return BasicInfoCacheManager.getDeviceName(pid, did)
    }

    val devState: Int? get() {
        // Null when the property is absent or is not an Int.
        return BasicInfoCacheManager.getChannelProperties(pid, did, channelNo.toString(), "P_devState") as? Int
    }

    val isDevStateOneOrTwo: Boolean get() {
        return devState == 1 || devState == 2
    }

    fun isDevStateThree(): Boolean {
        return devState == 3
    }

    fun isDevStateFour(): Boolean {
        return BasicInfoCacheManager.getChannelProperties(pid, did, channelNo.toString(), "P_devState") == 4
    }

    val isChannelOnline: Boolean get() {
        // Multi-channel devices report per-channel state, single-channel ones use the device state
        return if (hasMultipleChannels) {
            // Online means a state of 4. The channel count that picks this branch was fixed at
            // construction.
            BasicInfoCacheManager.getChannelProperties(
                pid,
                did,
                channelNo.toString(),
                "P_channelState"
            ) == 4
        } else {
            isDevStateFour()
        }
    }

    fun getNetworkingMode(): Int? {
        return BasicInfoCacheManager.getChannelProperties(pid, did, channelNo.toString(), "networkingMode") as? Int
    }

    fun getLastOffLineTime(): String {
        val channel = BasicInfoCacheManager.getBasicChannel(pid, did, channelNo.toString())
        return if (channel != null) {
            // Empty string when the channel is not cached or has no last offline time.
            channel.lastOffLineTime?.let { DateUtils.instance.compactToShortDate(it) } ?: ""
        } else {
            ""
        }
    }

    val picConfig: LCPicConfig get() {
        return LCPicConfig(
            BasicInfoCacheManager.getPicUrl(pid, did, channelNo.toString()),
            BasicInfoCacheManager.getPicType(pid, did, channelNo.toString())
        )
    }

    /**
     * Equality depends only on channelKey, so mediaConfig and the other fields are ignored.
     */
    override fun equals(obj: Any?): Boolean {
        return obj is LCMediaChannel && obj.channelKey == channelKey
    }

    override fun hashCode(): Int {
        return channelKey.hashCode()
    }

    val channelKey: String = MediaChannelCache.instance.buildChannelKey(did, channelNo.toString(), pid)

    /**
     * Falls back to 30 when the device property is missing or is not an Int.
     */
    val localFilePageSize: Int =
        (BasicInfoCacheManager.getDeviceProperties(pid, did, "LocalFilePageSize") as? Int)
            ?: 30

    val hasMultipleChannels: Boolean =
        BasicInfoCacheManager.getChannelNum(pid, did, channelNo.toString()) > 1

    val catalog: String = BasicInfoCacheManager.getCatalog(pid, did)

    // True for lock devices and for doorbells, recognised by catalog or device name
    val doorbellFlag: Boolean by lazy {
        // Evaluated once, on first access. mediaConfig must be set before then, or lock detection
        // is skipped and the result stays fixed.
        val config = mediaConfig
        val isLockDevice = config?.isLock ?: false
        // Lock devices skip the doorbell checks entirely.
        val isDoorbellByCatalog = if (isLockDevice) {
            false
        } else {
            val c = catalog.lowercase()
            c.contains("doorbell") || 
            deviceName.equals("doorbell", ignoreCase = true) || 
            deviceName.equals("doorbell wired", ignoreCase = true) || 
            deviceName.equals("db61i", ignoreCase = true)
        }
        isLockDevice || isDoorbellByCatalog
    }

    val deviceIcon: String = BasicInfoCacheManager.getDeviceIcon(pid, did)

    /**
     * Both this and channelRefs take the channel refs once, on first access.
     */
    val functionsConfig: LCMediaFunctionsConfig by lazy {
        val refs = BasicInfoCacheManager.getChannelRefs(pid, did, channelNo.toString())
        LCMediaFunctionsConfig(refs)
    }

    val channelRefs: ChannelRefs by lazy {
        ChannelRefs(BasicInfoCacheManager.getChannelRefs(pid, did, channelNo.toString()))
    }

    // Format: did$role$channelNo
    val uuid: String by lazy {
        // The role is read once. For example, did "D1", role R and channel 0 give "D1$R$0".
        val role = getChannelRoleInfo().role
        "$did$$role$$channelNo"
    }

    fun getChannelRoleInfo(): ChannelRoleInfo {
        return ChannelRoleInfo(
            BasicInfoCacheManager.getChannelRules(pid, did, channelNo.toString()),
            BasicInfoCacheManager.getChannelRole(pid, did, channelNo.toString())
        )
    }

    fun getSIMStatus(): Int? {
        return BasicInfoCacheManager.getChannelProperties(pid, did, channelNo.toString(), "simStatus") as? Int
    }

    fun getStorageAbnormal(): Int? {
        // Null when StorageCapacity is absent, is not a map, or lacks the entry.
        val capacity = BasicInfoCacheManager.getDeviceProperties(pid, did, "StorageCapacity") as? Map<*, *>
        return capacity?.get("StorageAbnormal") as Int?
    }

    fun getStorageState(): Int? {
        val capacity = BasicInfoCacheManager.getDeviceProperties(pid, did, "StorageCapacity") as? Map<*, *>
        return capacity?.get("StorageState") as Int?
    }

    fun getCloudStorage(): Int? {
        return BasicInfoCacheManager.getChannelProperties(pid, did, channelNo.toString(), "CloudStorage") as? Int
    }

    val isCameraClosed: Boolean get() {
        // Treated as open (false) when the property is absent or is not a Boolean.
        return BasicInfoCacheManager.getChannelProperties(pid, did, channelNo.toString(), "closeCamera") as? Boolean ?: false
    }

    val deviceId: String get() = did

    val productId: String get() = pid

    val cid: Int get() = channelNo

    /** The channel's key (product, device, channel), under which its stream settings are kept. */
    val uniqueId: String get() = channelKey

    val isMultiChannel: Boolean get() = hasMultipleChannels

    val isDoorbell: Boolean get() = doorbellFlag

    /** The channel's abilities. */
    val ability: LCMediaFunctionsConfig get() = functionsConfig

    /** Echo cancellation on talk. */
    fun isSupportAec(): Boolean = functionsConfig.hasAbility("AEC")

    // ---- record playback (its queries stop on a device that cannot answer)

    /** The device is offline (its status, as the cloud reports it). */
    fun isOffline(): Boolean = BasicInfoCacheManager.getDeviceStatus(pid, did) == "offline"

    /** This channel of a multi-channel device is offline. */
    fun isChannelOffline(): Boolean = BasicInfoCacheManager.getChannelStatus(pid, did, channelNo.toString()) == "offline"

    /** The device is asleep (battery camera). */
    fun isSleeping(): Boolean = BasicInfoCacheManager.getDeviceStatus(pid, did) == "sleep"

    /** The device is upgrading its firmware. */
    fun isUpgrading(): Boolean = BasicInfoCacheManager.getDeviceStatus(pid, did) == "upgrading"

    /** The firmware upgrade's progress in percent. */
    fun getUpgradeProgress(): Int =
        (BasicInfoCacheManager.getDeviceProperties(pid, did, "upgradeProgress") as? Number)?.toInt() ?: 0

    /** The device's kind as the cloud names it (2: a device whose SD card wears out). */
    fun getDeviceType(): Int? = (BasicInfoCacheManager.getDeviceProperties(pid, did, "deviceType") as? Number)?.toInt()

    /** The channel's sharing: shared with this account by another. */
    fun getShareInfo(): ShareInfo = ShareInfo(getChannelRoleInfo().role.let { it.isNotEmpty() && it != "owner" })

    fun getAbilities(): LCMediaFunctionsConfig = functionsConfig

    /** The SD card's state from the device's storage report (0: normal). */
    fun getSdCardStatus(): Int? = getStorageState()

    /** The cloud storage service's state (0: in use). */
    fun getCloudStorageStatus(): Int? = getCloudStorage()

    /** The device cannot play now: offline, asleep or upgrading. */
    fun isAbnormalState(): Boolean = isOffline() || isSleeping() || isUpgrading()

    class ShareInfo(private val shared: Boolean) {
        fun isShared(): Boolean = shared
    }
}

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

    fun getChannelName(): String {
        return BasicInfoCacheManager.getChannelName(pid, did, channelNo.toString())
    }

    fun getDeviceName(): String {
        return BasicInfoCacheManager.getDeviceName(pid, did)
    }

    fun getDevState(): Int? {
        // Null when the property is absent or is not an Int.
        return BasicInfoCacheManager.getChannelProperties(pid, did, channelNo.toString(), "P_devState") as? Int
    }

    fun isDevStateOneOrTwo(): Boolean {
        return getDevState() == 1 || getDevState() == 2
    }

    fun isDevStateThree(): Boolean {
        return getDevState() == 3
    }

    fun isDevStateFour(): Boolean {
        return BasicInfoCacheManager.getChannelProperties(pid, did, channelNo.toString(), "P_devState") == 4
    }

    fun isChannelOnline(): Boolean {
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

    fun getPicConfig(): LCPicConfig {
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
            getDeviceName().equals("doorbell", ignoreCase = true) || 
            getDeviceName().equals("doorbell wired", ignoreCase = true) || 
            getDeviceName().equals("db61i", ignoreCase = true)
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

    fun isCameraClosed(): Boolean {
        // Treated as open (false) when the property is absent or is not a Boolean.
        return BasicInfoCacheManager.getChannelProperties(pid, did, channelNo.toString(), "closeCamera") as? Boolean ?: false
    }
}

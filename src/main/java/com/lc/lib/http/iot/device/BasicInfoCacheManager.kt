/*
 * Keeps a shared in-memory record of devices, each with its lists of channels and APs. Every call
 * resolves its target through the BasicDeviceInfoCache lookup keyed by productId and deviceId,
 * then reads from or writes to the cached objects. Getters for whole devices, channels and APs
 * hand out clone() results, while single-field getters read the cached object directly and fall
 * back to "" or 0 when nothing matches. Update and clear calls change the cached instances in
 * place and do nothing silently when the device, channel or AP is absent.
 */
package com.lc.lib.http.iot.device

import com.alibaba.android.arouter.launcher.ARouter
import com.lc.lib.http.iot.IOTIdentifyManager
import app.iot.callback.ListTransform
import app.iot.service.ProcessorProvider

/**
 * @Description BasicDeviceInfo化的getter
 */
object BasicInfoCacheManager {


    /**
     * Every read, write and delete in this object goes through this alias of BasicDeviceInfoCache,
     * so all callers share one set of cached device records.
     */
    private val deviceBasicInfoModel = BasicDeviceInfoCache

    /*核心 get 方法*/
    private fun getBasicDeviceFromCache(productId: String?, deviceId: String?): BasicDeviceInfo? {
        // Single lookup point for all other methods; productId and deviceId are passed on
        // unchanged, including nulls, and a null result makes every caller fall back.
        return deviceBasicInfoModel.get(productId, deviceId)
    }

    private fun getBasicChannelFromCache(
        productId: String?, deviceId: String, channelId: String
    ): BasicChannelInfo? {
        // Returns the first channel whose channelId matches, so a duplicate id is shadowed by the
        // earlier entry; a missing device or null channelList gives null.
        return getBasicDeviceFromCache(productId, deviceId)?.channelList?.firstOrNull { i -> i.channelId == channelId }
    }

    private fun getBasicApFromCache(
        productId: String?, deviceId: String, apId: String
    ): BasicApInfo? {
        // Same first-match rule as the channel lookup, applied to apList by apId.
        return getBasicDeviceFromCache(productId, deviceId)?.apList?.firstOrNull { i -> i.apId == apId }
    }

    fun clearAps(productId: String?, deviceId: String?) {
        // Empties the AP list of the cached device but leaves the device itself in the cache.
        getBasicDeviceFromCache(productId, deviceId)?.apList?.clear()
    }

    fun clearBasicInfo() {
        deviceBasicInfoModel.clearAll()
    }

    fun clearChannels(productId: String?, deviceId: String?) {
        getBasicDeviceFromCache(productId, deviceId)?.channelList?.clear()
    }

    /**
     * Removes the first AP with a matching apId, then may drop the whole device, as deleteChannel
     * does.
     */
    fun deleteAp(productId: String?, deviceId: String?, apId: String?, isShared: Boolean?) {
        val basicDeviceFromCache = getBasicDeviceFromCache(productId, deviceId)
        basicDeviceFromCache?.apList?.remove(
            basicDeviceFromCache?.apList?.firstOrNull { i -> i?.apId == apId }
        )

        // a shared device with nothing left is dropped from the cache
        if (isShared == true && basicDeviceFromCache?.channelList?.isEmpty() == true
            && basicDeviceFromCache?.apList?.isEmpty() == true
        ) {
            deleteDevice(productId, deviceId)
        }
    }

    /**
     * Mirror of deleteAp for channels, using the same shared-device removal rule after the
     * removal.
     */
    fun deleteChannel(productId: String?, deviceId: String?, channelId: String?, isShared: Boolean?) {
        val basicDeviceFromCache = getBasicDeviceFromCache(productId, deviceId)
        basicDeviceFromCache?.channelList?.remove(
            basicDeviceFromCache?.channelList?.firstOrNull { i -> i?.channelId == channelId }
        )

        // a shared device with nothing left is dropped from the cache
        if (isShared == true && basicDeviceFromCache?.channelList?.isEmpty() == true
            && basicDeviceFromCache?.apList?.isEmpty() == true
        ) {
            deleteDevice(productId, deviceId)
        }
    }

    fun deleteDevice(productId: String?, deviceId: String?) {
        deviceBasicInfoModel.delete(productId, deviceId)
    }

    fun getApName(productId: String?, deviceId: String, apId: String): String {
        // The "" fallback makes a missing device or AP look the same as an empty name; the other
        // String getters below follow the same rule.
        return getBasicApFromCache(productId, deviceId, apId)?.apName ?: ""
    }

    fun getApRole(productId: String?, deviceId: String, apId: String): String {
        return getBasicApFromCache(productId, deviceId, apId)?.role ?: ""
    }

    fun getApRules(productId: String?, deviceId: String, apId: String): String {
        return getBasicApFromCache(productId, deviceId, apId)?.rules ?: ""
    }

    fun getApStatus(productId: String?, deviceId: String, apId: String): String {
        return getBasicApFromCache(productId, deviceId, apId)?.status ?: ""
    }

    fun getBasicAp(productId: String?, deviceId: String, apId: String): BasicApInfo? {
        // Returns a clone() of the cached AP rather than the instance that the update methods
        // change.
        return getBasicApFromCache(productId, deviceId, apId)?.clone()
    }

    fun getBasicChannel(productId: String?, deviceId: String, channelId: String): BasicChannelInfo? {
        return getBasicChannelFromCache(productId, deviceId, channelId)?.clone()
    }

    fun getBasicDevice(productId: String?, deviceId: String?): BasicDeviceInfo? {
        return getBasicDeviceFromCache(productId, deviceId)?.clone()
    }

    fun getCatalog(productId: String?, deviceId: String): String {
        return getBasicDeviceFromCache(productId, deviceId)?.catalog ?: ""
    }

    fun getChannelName(productId: String?, deviceId: String, channelId: String): String {
        return getBasicChannelFromCache(productId, deviceId, channelId)?.channelName ?: ""
    }

    /**
     * The count comes from the device record, not from a channel lookup; it is 0 when the device
     * is not cached.
     */
    fun getChannelNum(productId: String?, deviceId: String, channelId: String): Int {
        return getBasicDeviceFromCache(productId, deviceId)?.channelNum ?: 0
    }

    fun getChannelProperties(
        productId: String?, deviceId: String, channelId: String, ref: String
    ): Any? {
        // Reads the channelProperties map, the one the update method fills with converted keys;
        // the Ref variant below reads the map that keeps the keys as given.
        return getBasicChannelFromCache(productId, deviceId, channelId)?.channelProperties?.get(ref)
    }

    fun getChannelPropertiesRef(
        productId: String?, deviceId: String, channelId: String, ref: String
    ): Any? {
        return getBasicChannelFromCache(
            productId, deviceId, channelId
        )?.channelPropertiesRefs?.get(ref)
    }

    fun getChannelRefs(productId: String?, deviceId: String, channelId: String): String {
        return getBasicChannelFromCache(productId, deviceId, channelId)?.channelRefs ?: ""
    }

    fun getChannelRole(productId: String?, deviceId: String, channelId: String): String {
        return getBasicChannelFromCache(productId, deviceId, channelId)?.role ?: ""
    }

    fun getChannelRules(productId: String?, deviceId: String, channelId: String): String {
        return getBasicChannelFromCache(productId, deviceId, channelId)?.rules ?: ""
    }

    fun getChannelStatus(productId: String?, deviceId: String, channelId: String): String {
        return getBasicChannelFromCache(productId, deviceId, channelId)?.status ?: ""
    }

    fun getDeviceIcon(productId: String?, deviceId: String): String {
        return getBasicDeviceFromCache(productId, deviceId)?.icon ?: ""
    }

    /**
     * Each call goes through ARouter to the "/Basic/ScreenProvider" route; a provider or processor
     * of another type makes the cast throw ClassCastException.
     */
    fun getDeviceList(): List<BasicDeviceInfo> {
        // filter the cached devices through the home device screen, then hand out copies
        val list: List<BasicDeviceInfo> = (
                ARouter.getInstance().build("/Basic/ScreenProvider").navigation() as ProcessorProvider)
            .getProcessor("screen_home_device")
            .let { it as ListTransform<BasicDeviceInfo> }
            .transform(BasicDeviceInfoCache.getAll())

        return list.cloneDevices()
    }

    /**
     * A null receiver gives an empty list; otherwise each element's clone() goes into a new
     * mutable list in the same order.
     */
    private fun List<BasicDeviceInfo>?.cloneDevices(): List<BasicDeviceInfo> {
        val newList = mutableListOf<BasicDeviceInfo>()
        this?.forEach {
            newList.add(it.clone())
        }
        return newList
    }

    fun getDeviceName(productId: String?, deviceId: String): String {
        return getBasicDeviceFromCache(productId, deviceId)?.name ?: ""
    }

    fun getDeviceProperties(productId: String?, deviceId: String, ref: String): Any? {
        return getBasicDeviceFromCache(productId, deviceId)?.deviceProperties?.get(ref)
    }

    fun getDevicePropertiesRef(productId: String?, deviceId: String, ref: String): Any? {
        return getBasicDeviceFromCache(productId, deviceId)?.devicePropertiesRefs?.get(ref)
    }

    fun getDeviceRefs(productId: String?, deviceId: String): String {
        return getBasicDeviceFromCache(productId, deviceId)?.deviceRefs ?: ""
    }

    fun getDeviceRole(productId: String?, deviceId: String): String {
        return getBasicDeviceFromCache(productId, deviceId)?.role ?: ""
    }

    fun getDeviceRules(productId: String?, deviceId: String): String {
        return getBasicDeviceFromCache(productId, deviceId)?.rules ?: ""
    }

    fun getDeviceStatus(productId: String?, deviceId: String): String {
        return getBasicDeviceFromCache(productId, deviceId)?.status ?: ""
    }

    fun getPicType(productId: String?, deviceId: String, channelId: String): String {
        return getBasicChannelFromCache(productId, deviceId, channelId)?.picType ?: ""
    }

    fun getPicUrl(productId: String?, deviceId: String, channelId: String): String {
        return getBasicChannelFromCache(productId, deviceId, channelId)?.picUrl ?: ""
    }

    /**
     * Stores the device through the shared cache; what happens to an existing entry with the same
     * ids depends on BasicDeviceInfoCache.put.
     */
    fun putDeviceBasicInfo(device: BasicDeviceInfo) {
        deviceBasicInfoModel.put(device)
    }

    fun putDeviceBasicInfoList(basicDeviceInfoList: List<BasicDeviceInfo>) {
        deviceBasicInfoModel.put(basicDeviceInfoList)
    }

    fun updateApName(productId: String?, deviceId: String, apId: String, name: String) {
        // Writes to the cached AP in place, so later getters see the new name; nothing happens
        // when the AP is not found.
        getBasicApFromCache(productId, deviceId, apId)?.apName = name
    }

    fun updateApStatus(productId: String?, deviceId: String, apId: String, status: String) {
        getBasicApFromCache(productId, deviceId, apId)?.status = status
    }

    fun updateChannelCover(
        productId: String?, deviceId: String, channelId: String, picType: String, picUrl: String
    ) {
        // Both cover fields are set on the same cached channel object, so getPicType and getPicUrl
        // stay consistent after the call.
        val basicChannelFromCache = getBasicChannelFromCache(productId, deviceId, channelId)
        basicChannelFromCache?.picType = picType
        basicChannelFromCache?.picUrl = picUrl
    }

    fun updateChannelName(productId: String?, deviceId: String, channelId: String, name: String) {
        getBasicChannelFromCache(productId, deviceId, channelId)?.channelName = name
    }

    fun updateChannelProperties(
        productId: String?, deviceId: String, channelId: String, properties: Map<String, Any>
    ) {
        // Updates two maps: channelProperties receives the map returned by refProps2idProps for
        // this productId, and channelPropertiesRefs receives the input unchanged.
        val basicChannelFromCache = getBasicChannelFromCache(productId, deviceId, channelId)
        // putAll replaces values for keys already present and keeps the others; because of the
        // safe call, refProps2idProps runs only when the channel and its map exist.
        basicChannelFromCache?.channelProperties?.putAll(
            IOTIdentifyManager.getInstance().refProps2idProps(productId, properties)
        )

        basicChannelFromCache?.channelPropertiesRefs?.putAll(
            properties
        )
    }

    fun updateChannelStatus(productId: String?, deviceId: String, channelId: String, status: String) {
        getBasicChannelFromCache(productId, deviceId, channelId)?.status = status
    }

    fun updateDeviceName(productId: String?, deviceId: String, name: String) {
        getBasicDeviceFromCache(productId, deviceId)?.name = name
    }

    fun updateDeviceProperties(
        productId: String?, deviceId: String, properties: Map<String, Any>
    ) {
        // Same two-map update as for channels, applied at device level; with an empty properties
        // map both maps are left as they were.
        val basicDeviceFromCache = getBasicDeviceFromCache(productId, deviceId)
        basicDeviceFromCache?.deviceProperties?.putAll(
            IOTIdentifyManager.getInstance().refProps2idProps(productId, properties)
        )
        basicDeviceFromCache?.devicePropertiesRefs?.putAll(properties)
    }

    fun updateDeviceStatus(productId: String?, deviceId: String, status: String) {
        getBasicDeviceFromCache(productId, deviceId)?.status = status
    }
}

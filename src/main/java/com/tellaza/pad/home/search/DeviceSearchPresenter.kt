/*
 * Searches the home device cache and resolves single channels and devices for a device search
 * screen that implements DeviceListView. Filtering runs synchronously over the cached channel list
 * and builds new ChannelLite results. The two suspend lookups read the cache on Dispatchers.IO and
 * fall back to a second source when the first misses. Each lookup shows the view's loading state
 * before switching threads and hides it afterwards.
 */
package com.tellaza.pad.home.search

import android.text.TextUtils
import app.fileutil.Logger
import app.home.presenter.contract.DeviceListView
import app.base.BasePresenter2
import app.base.LifecycleCallback
import com.lc.lib.cache.HomeDeviceCacheManager
import com.lc.lib.entity.HomeChannelInfo
import com.lc.lib.entity.HomeDeviceInfo
import com.lc.lib.http.iot.device.ChannelLite
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DeviceSearchPresenter<T : DeviceListView>(view: T) : BasePresenter2<T>(view), LifecycleCallback {

    companion object {
        private const val TAG = "DeviceSearchPresenter"
    }

    /**
     * 根据输入框中的字符过滤设备
     *
     * @param inputText 输入的文本
     * @return 过滤后的设备列表
     */
    fun filterDevicesByInput(inputText: String): List<ChannelLite> {
        val deviceList = ArrayList<ChannelLite>()
        viewRef.get()?.hideLoading()

        // The same -1L key is passed to both cache lookups in this method.
        val channelList = HomeDeviceCacheManager.instance.getHomeChannelList(-1L)
        Logger.log(TAG, "filterDevicesByInput:" + channelList.size)

        for (channel in channelList) {
            val device = HomeDeviceCacheManager.instance.getDeviceLite(-1L, channel.productId, channel.deviceId)
            // A channel matches when its device name, channel name or device id contains the
            // input, ignoring case; for example, input "Cam" matches "Front camera" because both
            // sides are lowercased.
            if (
                (!TextUtils.isEmpty(device?.deviceName) &&
                        device != null &&
                        device.deviceName?.lowercase()?.contains(inputText.lowercase()) == true)
                ||
                (!TextUtils.isEmpty(channel.channelName) &&
                        channel.channelName?.lowercase()?.contains(inputText.lowercase()) == true)
                ||
                (!TextUtils.isEmpty(channel.deviceId) &&
                        channel.deviceId.lowercase().contains(inputText.lowercase()))
            ) {
                if (!deviceList.contains<Any>(channel)) {
                    var channelName = channel.channelName
                    //仅一个通道的设备将设备名称显示为通道名称
                    if (device != null && device.channelLites?.size == 1) {
                        // For a device with exactly one channel, the result shows the device name
                        // (the cached channel keeps its own).
                        channelName = device.deviceName ?: channelName
                    }
                    // A new ChannelLite is built, so the renamed result never changes the cached
                    // channel.
                    deviceList.add(ChannelLite(channel.productId, channel.deviceId, channel.channelId, channelName, channel.catalogIcon))
                }

            }
        }
        // Results keep the order of the cached channel list.
        return deviceList
    }

    /**
     * 根据设备ID和通道ID获取通道信息
     *
     * @param productId 产品ID
     * @param deviceId  设备ID
     * @param channelId 通道ID
     * @return 通道信息
     */
    suspend fun getChannelByDeviceId(productId: String?, deviceId: String?, channelId: String?): HomeChannelInfo? {
        // The loading state is shown on the caller's context before the work moves to the IO
        // dispatcher.
        viewRef.get()?.showLoading()
        val dhChannel = withContext(Dispatchers.IO) {
            val cacheManager = HomeDeviceCacheManager.instance
            var channelInfo = cacheManager.getChannel(productId, deviceId, channelId)
            if (channelInfo == null) {
                //缓存中没有该通道时，从设备的通道列表中查找
                try {
                    val deviceInfo = cacheManager.getDevice(productId, deviceId)
                    if (deviceInfo != null && !deviceInfo.channelList.isEmpty()) {
                        for (channel in deviceInfo.channelList) {
                            // If no channel in the device's list has an equal channelId,
                            // channelInfo stays null.
                            if (channel.channelId == channelId) {
                                channelInfo = channel
                                break
                            }
                        }
                    }
                } catch (e: Exception) {
                    Logger.log(TAG, "getChannelByDeviceId error:" + e.message)
                }
            }
            channelInfo
        }
        // This runs after withContext resumes on the caller's context.
        viewRef.get()?.hideLoading()
        return dhChannel
    }

    /**
     * 根据设备ID获取设备信息
     *
     * @param productId 产品ID
     * @param deviceId  设备ID
     * @return 设备信息
     */
    suspend fun getDeviceById(productId: String?, deviceId: String?): HomeDeviceInfo? {
        viewRef.get()?.showLoading()
        val dhDevice = withContext(Dispatchers.IO) {
            val cacheManager = HomeDeviceCacheManager.instance
            var deviceInfo = cacheManager.getDevice(productId, deviceId)
            if (deviceInfo == null) {
                //如果缓存中没有，就从服务器获取
                try {
                    // The cache is asked for the device detail with refresh = false.
                    deviceInfo = cacheManager.requestDeviceDetail(productId = productId, deviceId = deviceId, refresh = false)
                } catch (e: Exception) {
                    Logger.log(TAG, "deviceDetailsInfoGetByDeviceId error:" + e.message)
                }
            }
            // This is null when both the cache and the detail request give nothing or the request
            // throws.
            deviceInfo
        }
        viewRef.get()?.hideLoading()
        return dhDevice
    }
}

/*
 * Singleton repository that answers device, channel and capability lookups. Every single-device
 * lookup ends in findDeviceRaw. That method requires the id to appear, ignoring case, in
 * BasicInfoCacheManager's device list, and only then parses that device's JSON from AccountManager
 * into a HomeDeviceInfo. List methods take ids or JSON from AccountManager and return new lists
 * built from each entry's clone(). Capability checks combine catalog names with ability values.
 * Any gateway branch depends on isGatewaySupported, which returns false. init must run before
 * deviceService or channelService is read.
 */
package app.home.device

import android.text.TextUtils
import app.device.util2.DeviceInfoUtils
import app.fileutil.GsonUtil
import com.lc.lib.entity.HomeChannelInfo
import com.lc.lib.entity.HomeDeviceInfo
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tellaza.push.saas.entity.device.DHDevice
import com.tellaza.pad.message.data.device.DHDeviceLite
import com.tellaza.pad.message.data.message.UniChannelLatestMessageInfo
import com.lc.lib.http.iot.device.BasicDeviceInfo
import com.lc.lib.http.iot.device.BasicInfoCacheManager
import app.account.AccountManager

class HomeDeviceRepository {
    /**
     * The private constructor leaves getInstance as the only way to obtain the repository.
     */
    private constructor()

    /**
     * The Kotlin object is created on first access, which makes holder a lazily built single
     * instance.
     */
    object InstanceHolder {
        val holder = HomeDeviceRepository()
    }

    companion object {
        fun getInstance(): HomeDeviceRepository {
            val deviceMgr = InstanceHolder.holder
            return deviceMgr
        }
    }

    /**
     * Both services are lateinit, so reading them before init throws
     * UninitializedPropertyAccessException.
     */
    lateinit var deviceService: DeviceService

    lateinit var channelService: ChannelService

    private val MAX_CACHE_SIZE = 20000

    private var MAX_NAME_LENGHT = 128

    private var MAX_ID_LENGHT = 32
    private var MAX_TEXT_LENGHT = 128

    /**
     * List id -1 is the default list read by deviceList and getAllDeviceCopies.
     */
    private var DEFAULT_SERIAL_ID: Long = -1


    /**
     * The basic device cache is searched by findBasicDevice and edited by removeDevice.
     */
    private val cacheManager=BasicInfoCacheManager

    fun init() {
        deviceService = DeviceService.getInstance()
        channelService = ChannelService.getInstance()
    }

    fun findDeviceRaw(
        userId: String?,
        deviceId: String?
    ): HomeDeviceInfo? {
        if (TextUtils.isEmpty(deviceId)) {
            return null
        }
        // The basic cache acts as a gate: a device absent from it yields null even if
        // AccountManager holds JSON for it.
        var d = findBasicDevice(deviceId)
        if (d == null) {
            return null
        }
        val dStr = AccountManager.getInstance()
            .getDeviceJson(userId, deviceId)
        val dBean: HomeDeviceInfo? = GsonUtil.fromJson(dStr, HomeDeviceInfo::class.java)
        return dBean
    }

    fun getDeviceListCopy(
        listId: Long
    ): List<HomeDeviceInfo> {
        // Each cached entry is cloned, so editing the result leaves the parsed source list alone.
        var devices = loadDeviceListFromCache(listId)
        val clones = ArrayList<HomeDeviceInfo>()
        for (d in devices) {
            val c = d.clone()
            clones.add(c)
        }
        return clones
    }

    /**
     * 解析缓存中指定列表的设备JSON
     */
    fun loadDeviceListFromCache(listId: Long): List<HomeDeviceInfo> {
        val devices = ArrayList<HomeDeviceInfo>()
        var deviceStr = AccountManager.getInstance().getDeviceListJson(listId)
        var gson = Gson()
        var t =
            object : TypeToken<List<HomeDeviceInfo>>() {}.type
        var list: List<HomeDeviceInfo>? = gson.fromJson(deviceStr, t)
        // Gson returns null for null JSON, which leaves an empty list.
        list?.let { devices.addAll(it) }
        return devices
    }


    fun findDevicesByIds(list: List<String>?): List<HomeDeviceInfo> {
        var info = ArrayList<HomeDeviceInfo>()

        if (list != null) {
            for (item in list) {
                // Blank entries and entries starting with "$" are skipped. Others go through
                // getDeviceClone with an empty userId.
                if (item != null && !TextUtils.isEmpty(item) && !item.startsWith("\$")) {
                    val d = getDeviceClone("", item)
                    if (d != null) {
                        info.add(d)
                    }
                }
            }
        }
        return info

    }

    /**
     * Each read rebuilds and clones the default list, so two reads give different list objects.
     */
    val deviceList: List<HomeDeviceInfo>
        get() = getDeviceListCopy(DEFAULT_SERIAL_ID)


    fun getDeviceClone(userId: String?, deviceId: String?): HomeDeviceInfo? {
        var existDevice = findDevice(userId, deviceId)
        return if (existDevice != null) {
            existDevice?.clone()
        } else null
    }

    fun findDevice(userId: String?, deviceId: String?): HomeDeviceInfo? {
        // Both ids must be non-empty; otherwise the lookup is not attempted.
        return if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(userId)) {
            null
        } else findDeviceByIdPair(userId, deviceId)

    }
    /**
     * Scans a cloned default list and returns the first device whose productId and deviceId both
     * match case-sensitively. A null field never matches a non-null argument.
     */
    fun findDeviceByProductAndId(productid:String, deviceId:String?):HomeDeviceInfo?{
        var devices=getInstance().deviceList
        if (devices!= null){
          for(d in devices){
              if (d?.productId.equals(productid)){
                  if (d?.deviceId.equals(deviceId)){
                      return d
                  }
              }
          }
        }
        return null
    }

    /**
     * 取本地设备列表的副本
     * @return List<HomeDeviceInfo>
     */
    fun getAllDevices(): List<HomeDeviceInfo> {
        val devices = ArrayList<HomeDeviceInfo>()

        // Local device ids from AccountManager are resolved and then cloned once more before
        // returning.
        var localDevices = loadLocalDevices()
        localDevices?.let {
            devices.addAll(it)
        }
        return cloneDeviceList(devices)
    }

    /**
     * 复制一个设备列表
     * @param list
     * @return List<HomeDeviceInfo>
     */
    fun cloneDeviceList(
        list:
        List<HomeDeviceInfo>
    ): List<HomeDeviceInfo> {
        // Keeps the input order and holds one clone per entry; copyDeviceList does the same.
        val devices = ArrayList<HomeDeviceInfo>()
        for (deviceInfo in list) {
            val clone = deviceInfo.clone()
            devices.add(clone)
        }
        return devices
    }

    /**
     * 取默认列表中缓存设备的副本
     * @return List<HomeDeviceInfo>
     */
    fun getAllDeviceCopies(): List<HomeDeviceInfo> {

        // Ids of the default list may be plain or "$"-separated and are resolved by
        // findDevicesFromList.
        val devicesUnary = loadDevicesFromCache(DEFAULT_SERIAL_ID)
        var devices = ArrayList<HomeDeviceInfo>()
        devices.addAll(devicesUnary)
        return copyDeviceList(devices)
    }


    fun copyDeviceList(list: List<HomeDeviceInfo>): List<HomeDeviceInfo> {
        val devices = ArrayList<HomeDeviceInfo>()
        for (deviceInfo in list) {
            val clone = deviceInfo.clone()
            devices.add(clone)
        }
        return devices
    }

    fun findChannel(deviceId: String?, channelId: String?): HomeChannelInfo? {
        // The device is looked up with an empty userId. The channel id is then compared ignoring
        // case, and the first match is returned; a null channelId gives null.
        var d = findDeviceRaw("", deviceId)
        var deviceList = d?.channelList

        if (deviceList != null) {
            for (e in deviceList) {
                if (e != null && channelId != null) {
                    if (channelId.equals(e.channelId, ignoreCase = true)) {
                        return e
                    }
                }
            }
        }
        return null
    }

    fun getChannelClone(deviceId: String?, channelId: String?): HomeChannelInfo? {
        val existChannel = findChannel(deviceId, channelId)
        return existChannel?.clone()
    }

    /**
     * 读取本地设备
     */
    fun loadLocalDevices(): List<HomeDeviceInfo> {
        val devices = ArrayList<HomeDeviceInfo>()
        val localDevices = AccountManager.getInstance().getLocalDeviceIds()
        // A null or empty id list gives an empty result without any lookups.
        if (localDevices != null && !localDevices.isEmpty()) {

            localDevices?.let {
                val info = findDevicesByIds(it)
                info?.let {
                    devices.addAll(it)
                }
            }
        }
        return devices
    }


    /**
     * 多通道的ARC/网关设备，或具备AX能力的设备
     */
    fun hasAxAbility(dev: HomeDeviceInfo?): Boolean {
        if (dev == null) return false
        // A multi-channel device that is ARC or gateway counts without checking ability. Otherwise
        // ability must contain "AX", and a null ability gives false.
        if (DeviceInfoUtils.isMultiChannel(dev) && isArcOrGatewayDevice(dev)) {
            return true
        }
        return dev.ability?.contains("AX") ?: false
    }

    fun isArcOrGatewayDevice(dev: HomeDeviceInfo?): Boolean {
        if (dev == null) return false
        // IHG is tested first and ignoring case, so an IHG device is never ARC or gateway here.
        // The ARC test below is case-sensitive.
        if (DHDevice.DeviceCatalog.IHG.name.equals(
                dev.catalog,
                ignoreCase = true
            )
        ) {
            return false
        }
        if (DHDevice.DeviceCatalog.ARC.name.equals(dev.catalog)) {
            return true
        }
        // isGatewaySupported returns false, so the "AGW" ability check is not reached.
        if (isGatewaySupported() && dev.ability != null) {
            return dev.ability!!.contains("AGW")
        }
        return false
    }


    /**
     * 按列表id读取缓存中的设备
     */
    fun loadDevicesFromCache(listId: Long): List<HomeDeviceInfo> {
        var list = ArrayList<HomeDeviceInfo>()

        val deviceIds = AccountManager.getInstance().getDeviceIds(listId)
        if (deviceIds != null && !deviceIds.isEmpty()) {

            var devices = findDevicesFromList(deviceIds)

            devices?.let { list.addAll(it) }
        }

        return list
    }


    fun findDeviceById(deviceId: String?): HomeDeviceInfo? {
        return findDeviceRaw("", deviceId)
    }


    fun findDeviceByIdPair(userId: String?, deviceId: String?): HomeDeviceInfo? {
        return findDeviceRaw(userId, deviceId)
    }

    /**
     * 条目可能是deviceid，
     * 也可能是以$分隔、第二段为deviceid的字符串
     */
    fun findDevicesFromList(list: List<String>?): List<HomeDeviceInfo> {
        var list = list
        var devices = ArrayList<HomeDeviceInfo>()
        if (list != null) {
            for (item in list) {
                var item = item
                if (TextUtils.isEmpty(item)) continue
                // For "a$b$c", the split gives three parts and "b" becomes the id. An entry whose
                // split has fewer than two parts is skipped.
                if (item!!.contains("\$")) {
                    val subs = item.split("\\$".toRegex())
                    if (subs.size < 2) continue
                    item = subs[1]
                }
                val d = findDeviceRaw("", item)
                if (d != null) {
                    devices.add(d)
                }
            }
        }
        return devices
    }

    /**
     * Returns null for every id.
     */
    fun getDeviceLite(deviceId: String?): DHDeviceLite? {
        return null
    }

    fun isIhgDevice(deviceId: String?): Boolean {
        // An unknown device is reported as not IHG; the catalog comparison ignores case.
        val device = findDeviceById(deviceId)
        return if (device != null) DHDevice.DeviceCatalog.IHG.name.equals(
            device.catalog, ignoreCase = true
        ) else false
    }

    /**
     * 网关设备是否支持该功能
     */
    fun isGatewaySupported(): Boolean {
        var result = false
        return result
    }

    fun findBasicDevice(deviceSn: String?): BasicDeviceInfo? {
        if (TextUtils.isEmpty(deviceSn)) return null
        // Linear scan that returns the first entry whose deviceId matches, ignoring case.
        var list = cacheManager.getDeviceList()
        for (d in list) {
            if (deviceSn != null) {
                if (deviceSn.equals(d.deviceId, ignoreCase = true)) {
                    return d
                }
            }
        }
        return null
    }

    /** Drops a device the account no longer has from the device cache. */
    fun removeDevice(device: HomeDeviceInfo) {
        // The entry is removed by its productId and deviceId pair.
        cacheManager.deleteDevice(device.productId, device.deviceId)
    }

    fun onDeviceChanged(device: HomeDeviceInfo?) {

    }

    fun isDeviceUuidMatch(uuid: String): Boolean {
        // userId$deviceId$channelId$childType
        val arrays = uuid.split("\\$".toRegex())
        if (arrays.size < 4) {
            return false
        }
        val deviceId = arrays[1]
        val channelId = arrays[2]
        val msgChildType = arrays[3]
        val userId = arrays[0]
        val deviceSn = deviceId
        // d is found with an empty userId, t with the uuid's userId. A non-null t returns true
        // before d is examined.
        val d = findDeviceById(deviceSn)
        val t = HomeDeviceRepository.getInstance()
            .findDeviceByIdPair(userId, deviceId)
        if (t != null) {
            return true
        }
        if (d == null) return false

        // Channel id "-1", compared ignoring case, matches the whole device, as does any IHG
        // device below.
        if ("-1".equals(channelId, ignoreCase = true)) {
            return true
        }
        if (isIhgDevice(deviceSn)) {
            return true
        }
        // A non-numeric fourth segment makes parseInt throw NumberFormatException. The Channel
        // child type is matched against channelList and any other type against apList, comparing
        // each entry's id ignoring case.
        if (UniChannelLatestMessageInfo.ChildType.Channel.ordinal == Integer.parseInt(
                msgChildType
            )
        ) {
            var result = false
            val channelList = d.channelList
            if (channelList != null && channelList.size > 0) {

                for (v in channelList) {
                    if (v.channelId.equals(
                            channelId,
                            ignoreCase = true
                        )
                    ) {
                        result = true
                        break
                    }
                }
            }
            return result
        } else {
            var result = false
            val apList = d.apList
            if (apList != null && apList.size > 0) {

                for (v in apList) {
                    if (v.apId.equals(
                            channelId,
                            ignoreCase = true
                        )
                    ) {
                        result = true
                        break
                    }
                }
            }
            return result
        }
    }

    fun isSupportedDevice(deviceInfo: HomeDeviceInfo?): Boolean = run {
        // && binds tighter than ||, so this gives three alternatives: ARC catalog
        // (case-sensitive), hasAxAbility, or gateway support with "AGW". A null deviceInfo fails
        // all three.
        deviceInfo != null && DHDevice.DeviceCatalog.ARC.name.equals(deviceInfo.catalog) ||
                (deviceInfo != null && hasAxAbility(deviceInfo)) ||
                (isGatewaySupported() && deviceInfo != null && DeviceInfoUtils.hasAbility(
                    deviceInfo,
                    "AGW"
                ))
    }

}

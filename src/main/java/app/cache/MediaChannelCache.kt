/*
 * Keeps an in-memory map of media channels keyed by a "product$device$channel" string. Password
 * storage goes through a channel-extra DAO found in a small class-keyed registry. Callers build
 * keys with buildChannelKey, then put, get or remove channels. Removal also clears the stored
 * clarity value and the DAO row, so it needs the channel still cached. Passwords are encrypted
 * with the server config secret key and the did before reaching the DAO, and decrypted on the way
 * out; findPassword checks an entered password against stored candidates or falls back to a cached
 * one.
 */
package app.cache

import android.text.TextUtils
import app.cache.dao.ChannelExtraDao
import app.db.base.BaseDao
import app.cache2.KeyedCache
import app.fileutil.CryptoUtils
import app.fileutil.Logger
import app.config.ServerConfigProvider
import app.stream.keys.StreamKeyFactory
import com.tellaza.pad.cache.LCMediaChannel
import com.tellaza.pad.cache.MediaConfig
import com.tellaza.pad.db.utils.MMKVHelper
import com.lechange.lcsdk.LCSDK_Crypter
import app.context.AppContext

/**
 * 通道内存缓存，方便各个分散在不同地方对通道整个信息进行访问和获取
 */
object MediaChannelCache {
    /**
     * Java callers reach the singleton through this field or getInstance; both return the object
     * itself.
     */
    @JvmField
    val instance: MediaChannelCache = this

    @JvmStatic
    fun getInstance(): MediaChannelCache = this

    /**
     * ChannelExtraDao is the only entry, put at object initialisation with the application
     * context, and the map is private, so getProvider gives null for any other class.
     */
    private val registry = object : KeyedCache<Class<*>, BaseDao<*>>() {}.apply {
        put(ChannelExtraDao::class.java, ChannelExtraDao(AppContext.getAppContext()))
    }

    private val cache = object : KeyedCache<String, LCMediaChannel>() {}

    @JvmStatic
    fun getChannel(key: String): LCMediaChannel? = cache.cache[key]

    fun putChannel(key: String, mediaChannel: LCMediaChannel) {
        cache.put(key, mediaChannel)
    }

    /**
     * Steps run in this order because the DAO delete reads did, channelNo and pid from the cached
     * entry; removing it first would skip the delete. An uncached key still clears the clarity
     * value.
     */
    fun removeChannel(signKey: String) {
        MMKVHelper.getInstance("MEDIA_DOCUMENT").putString(StreamKeyFactory.instance.streamClarityKey(signKey), "")
        cache.cache[signKey]?.let {
            getProvider(ChannelExtraDao::class.java)
                ?.deleteExtra(it.did, it.channelNo.toString(), it.pid)
        }
        cache.remove(signKey)
    }

    /**
     * Only the in-memory map is emptied; DAO rows stay.
     */
    fun clear() {
        cache.clearAll()
    }

    fun flush() {
        getProvider(ChannelExtraDao::class.java)?.flush()
    }

    fun buildChannelKey(did: String, cid: String, pid: String?): String {
        // A null pid or the text "null" both become an empty product, so pid "P", did "D1", cid
        // "0" give "P$D1$0" and a missing pid gives "$D1$0".
        val channelProduct = if (pid == null || TextUtils.equals(pid, "null")) {
            ""
        } else pid
        return "$channelProduct$$did$$cid"
    }

    fun hasChannel(channelUuid: String): Boolean = getChannel(channelUuid) != null

    @JvmStatic
    fun getEncryptedPassword(did: String, cid: String, pid: String = ""): String? {
        val devicePassword = getProvider(ChannelExtraDao::class.java)
            ?.queryExtra(did, cid, pid)
            ?.devicePassword
        return CryptoUtils.decrypt(ServerConfigProvider.getInstance().secretKey, devicePassword ?: "", did)
    }

    fun savePassword(did: String, cid: String, pid: String, password: String) {
        getProvider(ChannelExtraDao::class.java)
                ?.savePassword(did, cid, pid, password)
    }

    @JvmStatic
    fun updatePassword(did: String, cid: String, pid: String, password: String) {
        // When the cached channel is multi-channel, every cached channel with the same did and pid
        // gets the new encrypted password; otherwise only the given did, cid and pid row is
        // updated, also when nothing is cached.
        val key = CryptoUtils.encrypt(ServerConfigProvider.getInstance().secretKey, password, did)
        val dao = getProvider(ChannelExtraDao::class.java)
        val channelUuid = buildChannelKey(did, cid, pid)
        val channel: LCMediaChannel? = getChannel(channelUuid)
        if (channel?.hasMultipleChannels == true) {
            cache.list.forEach {
                if (it.value.did == did && it.value.pid == pid) {
                    dao?.updateCloudPassword(it.value.did, it.value.channelNo.toString(), it.value.pid, key)
                }
            }
        } else {
            dao?.updateCloudPassword(did, cid, pid, key)
        }
    }

    fun getDeviceKey(did: String): String? {
        return null
    }

    /**
     * Keeps a comma-terminated list of encrypted passwords: a first save gives "k1,", a new key k2
     * gives "k1,k2,", and a key already in the list leaves it unchanged.
     */
    fun savePasswordToList(did: String, cid: String, pid: String, password: String) {

        val key = CryptoUtils.encrypt(ServerConfigProvider.getInstance().secretKey, password, did)

        val dao = getProvider(ChannelExtraDao::class.java);

        // 获取当前已经存的多通道设备密码列表
        var keyList: String? = dao?.queryExtra(did, cid, pid)?.cloudListPassword

        // 查询到之前已经存了密码，如果查到的密码不在keyList中，追加一条
        if (TextUtils.isEmpty(keyList)) {
            keyList = key + ","
        } else {
            val list: List<String> = keyList.orEmpty().split(",")
            // 多通道设备之前用过的密码
            if (!list.contains(key)) {
                keyList += key + ","
                Logger.log("DeviceDiskMMKVCache", "append , keyList == $keyList")
            }
        }
        dao?.saveCloudPasswordList(did, cid, pid, keyList)
    }
    /**
     * Decrypts each comma-separated entry and prepends it, so results come out in reverse of
     * stored order; an empty or missing list yields an empty string.
     */
    fun getCloudPasswordList(did: String, cid: String, pid: String): String {
        var pwds = ""
        val dao = getProvider(ChannelExtraDao::class.java);
        // 获取当前已经存的多通道设备密码列表
        val keyList: String? = dao?.queryExtra(did, cid, pid)?.cloudListPassword
        val list: List<String>? = keyList?.split(",")

        // 多通道
        if (!TextUtils.isEmpty(keyList)) {
            list?.forEach {
                pwds = "" + CryptoUtils.decrypt(ServerConfigProvider.getInstance().secretKey, it, did) + "," + pwds
            }
        }
        return pwds
    }
    fun getCloudPassword(did: String, cid: String, pid: String): String? {
        return getProvider(ChannelExtraDao::class.java)?.queryExtra(did, cid, pid)?.cloudPassword
    }

    /**
     * Stored cloud password of the channel, used as the stream key in encryption mode 2. A null
     * pid matches the channel under any product.
     */
    @JvmStatic
    fun getChannelKey(did: String, cid: String, pid: String?): String? = getCloudPassword(did, cid, pid ?: "")

    /**
     * Key that decrypts the channel's pictures: the cached password, as findPassword gives it
     * without an input password.
     */
    @JvmStatic
    fun getDecryptKey(did: String, cid: String, pid: String): String? = findPassword(did, cid, pid, null)

    /**
     * Name of the device of a cached channel, or null when the channel is not cached.
     */
    @JvmStatic
    fun getDeviceName(did: String, cid: String, pid: String): String? =
        getChannel(buildChannelKey(did, cid, pid))?.deviceName

    /**
     * With an entered password, candidates are the decrypted cloud list, then mediaConfig's
     * devicePassword as stored (empty without a config), then the did; the first the SDK's
     * verifyEncryptInfo accepts is returned, else null. Without one, a TCM-capable config gives
     * its decrypted devicePassword, otherwise the cloud password, otherwise the did.
     */
    fun findPassword(did: String, cid: String, pid: String, pwd: String?): String? {
        val channelUuid = buildChannelKey(did, cid, pid)
        val channel: LCMediaChannel? = getChannel(channelUuid)
        val mediaCfg: MediaConfig? = channel?.mediaConfig
        if (!TextUtils.isEmpty(pwd)) {
            //有输入密码,校验密码信息
            val keyLists: String = getCloudPasswordList(did, cid, pid)
            val keys: MutableList<String> = ArrayList()
            if (!TextUtils.isEmpty(keyLists)) {
                keys.addAll(keyLists.split(","))
            }

            // 历史的多通道存过的密码
            val historyKey = mediaCfg?.devicePassword ?: ""
            keys.add(historyKey)
            keys.add(did)
            for (key in keys) {
                if (LCSDK_Crypter.verifyEncryptInfo(
                        did,
                        key,
                        pwd
                    )
                ) {
                    return key
                }
            }
        } else {
            //无输入密码时取缓存的密码
            return if (mediaCfg != null && mediaCfg.isSupportTCM()) {//支持TCM方式加密密码
                CryptoUtils.decrypt(
                    ServerConfigProvider.getInstance().getSecretKey(),
                    mediaCfg.devicePassword,
                    did
                )
            } else {
                //优先使用公有云缓存密码
                getCloudPassword(did, cid, pid).let { cloudPassword ->
                    if (!TextUtils.isEmpty(cloudPassword)) {
                        cloudPassword
                    } else {
                        did
                    }
                }
            }
        }
        return null
    }


    /**
     * The cast is unchecked because T is erased, so a mismatched class and value would only fail
     * where the result is used.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> getProvider(clz: Class<T>): T? {
        return registry.cache[clz] as? T
    }
}

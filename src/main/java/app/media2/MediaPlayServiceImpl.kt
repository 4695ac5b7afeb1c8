/*
 * Caches media channels parsed from JSON and hands device, P2P and SDK setup to the LCSDK login
 * singleton. It also starts playback activities for those channels. init must come first: each
 * launch builds its Intent from the stored context, and initSdk does nothing without one. A
 * single-channel play request first checks MediaChannelCache. It then either hands off to an
 * EasyMediaPlayer found through another ARouter path, when isNonePassPlay holds, or opens
 * LCMediaPlayActivity with a Bundle of extras. Many overrides are one-line aliases that forward to
 * these methods.
 */
package app.media2

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.cache.MediaChannelCache
import app.concurrent.BackgroundExecutor
import app.decode.ProtectedFileDecoder
import app.fileutil.AppUtils
import app.base.CachePaths
import app.fileutil.Logger
import app.account.AccountManager
import app.router.service.easymedia.EasyMediaPlayer
import app.call.service.player.channel.ChannelPlayer
import com.tellaza.pad.utils.MediaPlayFuncSupportUtils
import app.config.ServerConfigProvider
import app.util.AppVersionHelper
import app.util.DeviceIdentifier
import app.context.AppContext
import base.sdk.SdkHelper
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.google.gson.Gson
import com.tellaza.pad.cache.LCMediaChannel
import com.tellaza.pad.cache.MediaConfig
import com.lechange.lcsdk.LCSDK_Login
import com.nostra13.universalimageloader.core.decode.FileImageDecoder
import com.callevex.module.LCMediaLocalFilePlayBackActivity
import com.callevex.module.LCMediaPlayActivity
import service.channel.ChannelService

/**
 * Registered with ARouter under this path, so callers can obtain the instance by route.
 */
@Route(path = "/media/activity/LCMediaPlayActivity")
class MediaPlayServiceImpl : ChannelPlayer, ChannelService {

    /**
     * Set only by init and null before it; every Intent below is built from it and started with
     * it.
     */
    private var context: Context? = null

    override fun init(context: Context?) {
        this.context = context
    }

    /**
     * Each array element that is a JSON object becomes an LCMediaChannel in the cache; other
     * elements are skipped. A parse failure mid-array is only printed, and channels already stored
     * stay cached.
     */
    override fun saveMediaChannels(mediaJson: String) {
        Logger.log("110664----", "mediaJson:$mediaJson")
        try {
            val jsonArray = JSON.parseArray(mediaJson)

            for (jsonObject in jsonArray) {
                (jsonObject as? JSONObject)?.run {
                    // A missing productId becomes an empty string, and a missing channelId reads
                    // as 0 through getIntValue.
                    val mediaChannel = LCMediaChannel(
                        getString("deviceId"),
                        getIntValue("channelId"),
                        getString("productId") ?: ""
                    ).apply {
                        // If the object has no mediaConfig string, Gson returns null and
                        // mediaConfig stays null, which isNonePassPlay treats as not none-pass.
                        mediaConfig =
                            Gson().fromJson(
                                getString("mediaConfig"),
                                MediaConfig::class.java
                            )
                    }
                    MediaChannelCache.instance.putChannel(mediaChannel.channelKey, mediaChannel)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Clears and flushes the cache first, then queues removal of every SDK device on the
     * background executor, so the SDK side may still hold devices when this returns.
     */
    override fun clearMediaChannels() {
        MediaChannelCache.instance.run {
            clear()
            flush()
        }
        clearDevices()
    }

    override fun removeChannel(channelUuid: String) {
        MediaChannelCache.instance.removeChannel(channelUuid)
    }

    override fun setMaxDeviceNum(maxDeviceNum: Int) {
        LCSDK_Login.getInstance()
            .setMaxDeviceNum(maxDeviceNum)
    }

    /**
     * Runs on the background executor, so this returns before the SDK has added the devices.
     */
    override fun addDevices(params: String) {
        BackgroundExecutor.submitTask(Runnable {
            LCSDK_Login.getInstance()
                .addDevices(params)
        })
    }

    override fun initP2PServer(
        p2pSerIP: String,
        p2pPort: Int,
        reportSerIP: String,
        reportPort: Int,
        userName: String,
        pwd: String,
        isLocalNet: Boolean
    ) {
        LCSDK_Login.getInstance().initP2PSeverAfterSDK(
            p2pSerIP, p2pPort, reportSerIP, reportPort, userName, pwd,
            isLocalNet
        )
    }

    override fun updateDevicePassword(
        channelUuid: String,
        passwordNew: String
    ) {
    }

    /**
     * Does nothing for a channel missing from the cache. A none-pass channel goes to the routed
     * EasyMediaPlayer; if navigation does not yield one, the as? cast gives null and nothing
     * plays. Other channels open LCMediaPlayActivity in preview mode with the channel and group
     * id.
     */
    override fun startPreview(channelUuid: String, groupId: Long) {
        if (!MediaChannelCache.instance.hasChannel(channelUuid)) return
        if (isNonePassPlay(channelUuid)) {
            val arouter = ARouter.getInstance()
            val mediaPlayService = arouter.build("/media_imoulife/activity/EasyMediaPlayActivity").navigation() as? EasyMediaPlayer
            mediaPlayService?.startPreview(channelUuid)
            return
        }
        val bundle = Bundle()
        bundle.putString("CHANNEL_UUID", channelUuid)
        bundle.putLong("GROUP_ID", groupId)
        bundle.putString(
            "LC_MEDIA_TYPE",
            "LC_MEDIA_TYPE_PREVIEW"
        )
        val intent = Intent(context, LCMediaPlayActivity::class.java)
        intent.putExtras(bundle)
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK; from an
        // Activity the new screen joins that activity's task.
        if (context !is Activity) {
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        context?.startActivity(intent)
    }

    /**
     * Skipped entirely when init has not supplied a context. Otherwise it sets the server info,
     * then a per-user storage directory from the user name and account id, then the client info.
     */
    override fun initSdk(host: String, userName: String, password: String) {
        context?.let { context ->
            // 设置SDK服务
            SdkHelper.setServerInfo(host, userName, password)
            // 设置存储目录
            CachePaths.setUserDir(
                userName, AccountManager.getService()
                    .getUserId()
            )
            SdkHelper.initClientInfo(
                AppVersionHelper.getAppVersion(context),
                ServerConfigProvider.getInstance().appId,
                ServerConfigProvider.getInstance().projectId,
                AppUtils.getClientId(AppContext.getAppContext()),
                DeviceIdentifier.getDeviceId(),
                ServerConfigProvider.getInstance()
                    .serviceVersion,
                "pad",
                if (DeviceIdentifier.isHarmonyOs()) "harmonyOs" else "Android"
            )
        }
    }

    /**
     * Same routing as startPreview, but the group id is the account's current group. messageInfo,
     * possibly null, travels as MESSAGE_INFO.
     */
    override fun playMessage(channelUuid: String, messageInfo: String?) {
        if (!MediaChannelCache.instance.hasChannel(channelUuid)) return
        if (isNonePassPlay(channelUuid)) {
            val arouter = ARouter.getInstance()
            val mediaPlayService = arouter.build("/media_imoulife/activity/EasyMediaPlayActivity").navigation() as? EasyMediaPlayer
            mediaPlayService?.playMessage(channelUuid, messageInfo)
            return
        }
        val bundle = Bundle()
        bundle.putString("CHANNEL_UUID", channelUuid)
        bundle.putLong("GROUP_ID", AccountManager.getGroupService().getCurrentGroupId())
        bundle.putString("LC_MEDIA_TYPE", "LC_MEDIA_TYPE_MESSAGE")
        bundle.putString("MESSAGE_INFO", messageInfo)

        val intent = Intent(context, LCMediaPlayActivity::class.java)
        intent.putExtras(bundle)
        if (context !is Activity) {
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        context?.startActivity(intent)
    }

    /**
     * Same routing again; the one timestamp is written under both IS_PLAY_MORE_DATE and time, with
     * the message type beside it.
     */
    override fun playMessageByType(channelUuid: String, dateTimestamp: Long, type: String) {
        if (!MediaChannelCache.instance.hasChannel(channelUuid)) return
        if (isNonePassPlay(channelUuid)) {
            val arouter = ARouter.getInstance()
            val mediaPlayService = arouter.build("/media_imoulife/activity/EasyMediaPlayActivity").navigation() as? EasyMediaPlayer
            mediaPlayService?.playMessageByType(channelUuid, dateTimestamp, type)
            return
        }
        val bundle = Bundle()
        bundle.putString("CHANNEL_UUID", channelUuid)
        bundle.putLong("GROUP_ID", AccountManager.getGroupService().getCurrentGroupId())
        bundle.putString("LC_MEDIA_TYPE", "LC_MEDIA_TYPE_MESSAGE")
        bundle.putLong("IS_PLAY_MORE_DATE", dateTimestamp)
        bundle.putLong("time", dateTimestamp)
        bundle.putString("MESSAGE_TYPE", type)
        val intent = Intent(context, LCMediaPlayActivity::class.java)
        intent.putExtras(bundle)
        if (context !is Activity) {
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        context?.startActivity(intent)
    }

    /**
     * Unlike the single-channel paths, this checks neither the cache nor none-pass mode and sends
     * no group id; the whole list goes as CHANNEL_UUID_ARRAY.
     */
    override fun startMultiPreview(mChannelUUIDs: ArrayList<String>) {
        val bundle = Bundle()
        bundle.putStringArrayList("CHANNEL_UUID_ARRAY", mChannelUUIDs)
        bundle.putString(
            "LC_MEDIA_TYPE",
            "LC_MEDIA_TYPE_PREVIEW"
        )
        val intent = Intent(context, LCMediaPlayActivity::class.java)
        intent.putExtras(bundle)
        if (context !is Activity) {
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        context?.startActivity(intent)
    }

    /**
     * True only when the cached channel's mediaConfig has isNonePass true and
     * AppUtils.isFenreRenSupported accepts the context. An uncached channel, a null config or an
     * unsupported device gives false; for example, isNonePass true on an unsupported device
     * returns false.
     */
    override fun isNonePassPlay(channelUuid: String): Boolean {
        var result = false

        MediaChannelCache.getChannel(channelUuid)?.run {
            if (mediaConfig?.isNonePass == true && AppUtils.isFenreRenSupported(context)) {
                result = true
            }
        }

        return result
    }

    /**
     * Delegates to the cache's buildChannelKey with the ids unchanged; productId may be null.
     */
    override fun getChannelKey(
        did: String,
        cid: String,
        productId: String?,
    ): String {
        return MediaChannelCache.instance.buildChannelKey(did, cid, productId)
    }

    /** A channel is played by its key. */
    override fun buildPlayParam(deviceId: String, channelId: String, productId: String?): String =
        getChannelKey(deviceId, channelId, productId)

    /**
     * The group-id overload previews the channel, while the time-and-type overload below opens its
     * messages.
     */
    override fun play(playParam: String, groupId: Long) = startPreview(playParam, groupId)

    override fun play(playParam: String, time: Long, type: String) = playMessageByType(playParam, time, type)

    /** The preview grid leaves out channels it cannot play: not cached, or not playable there. */
    override fun isExcluded(channelKey: String): Boolean =
        MediaPlayFuncSupportUtils.isPreviewUnsupported(MediaChannelCache.getChannel(channelKey))

    override fun setDeviceLoginParams(loginParamsJson: String) = addDevices(loginParamsJson)

    /**
     * Forwards to startPreview, using cacheGroup as the group id.
     */
    override fun saveChannelRecord(channelKey: String, cacheGroup: Long) = startPreview(channelKey, cacheGroup)

    /**
     * Copied into a new ArrayList because startMultiPreview takes that type.
     */
    override fun saveChannelRecords(channelKeys: List<String>) = startMultiPreview(ArrayList(channelKeys))

    /** A device's call is keyed as its channel. */
    override fun buildCallKey(deviceId: String, channelId: String, productId: String): String =
        getChannelKey(deviceId, channelId, productId)

    /** A call no one answered: the channel's messages of its time open. */
    override fun endCall(callKey: String, time: Long, recordType: String) = playMessageByType(callKey, time, recordType)

    /** The video a call recorded (its alarm message, JSON) plays. */
    override fun sendRecordJson(callKey: String, recordJson: String) = playMessage(callKey, recordJson)

    /**
     * Also called by clearMediaChannels; delAllDevices runs on the background executor, after this
     * returns.
     */
    fun clearDevices() {
        BackgroundExecutor.submitTask(Runnable { LCSDK_Login.getInstance().delAllDevices() })
    }

    /** A recording opens in local playback. */
    override fun openFile(path: String) = playLocalFile(path)

    /**
     * Opens LCMediaLocalFilePlayBackActivity with the path and IS_LOCAL_FILE_PLAY_BACK set to
     * true, adding no channel or group extras.
     */
    override fun playLocalFile(filePath: String) {
        val bundle = Bundle()
        bundle.putString("file_path", filePath)
        bundle.putBoolean("IS_LOCAL_FILE_PLAY_BACK", true)
        // The third underscore field of the file name picks the corridor mode. For example,
        // "a_b_LCORRIDOR_c.mp4" gives it[2] = "LCORRIDOR". A name with fewer than two underscores
        // sets neither flag.
        Regex("_").split(java.io.File(filePath).name, 0).toTypedArray().also {
            // Both flags are always written, so a name matching neither mode yields two false
            // values rather than missing extras.
            bundle.putBoolean("LCORRIDOR", it.getOrNull(2) == "LCORRIDOR")
            bundle.putBoolean("CCORRIDOR", it.getOrNull(2) == "CCORRIDOR")
        }
        val intent = Intent(context, LCMediaLocalFilePlayBackActivity::class.java)
        intent.putExtras(bundle)
        if (context !is Activity) {
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        context?.startActivity(intent)
    }

    /**
     * Passes password before did, the reverse of this method's parameter order.
     */
    override fun createFileDecoder(did: String, password: String): FileImageDecoder {
        return ProtectedFileDecoder(password, did)
    }
}

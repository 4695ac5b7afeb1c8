/*
 * Handles a push message through three checks on its type that run one after another and are not
 * exclusive. Share-cancel and unbind types remove the device's channels in the background. Every
 * non-empty type is passed to a state-update handler with the state from StateMapper. A "property"
 * type with an empty skip value is parsed as JSON and started as a propertyChanged action on the
 * top activity.
 */
package app.push.handler2

import android.text.TextUtils
import app.fileutil.GsonUtil
import app.concurrent.BackgroundExecutor
import shared.module.push.handler.PushHandler
import push.keys.PushKeys
import app.account.AccountManager
import app.ui.util.ActivityStack
import app.play.protocol.config.ProtocolConfigManager
import com.lc.lib.entity.HomeDeviceInfo
import com.tellaza.push.bean.IPushMessage
import com.tellaza.push.bean.PushMessageImpl
import com.lc.lib.dispatch.util.ActionHelper
import com.mm.android.messagemodule.push.handler.iml.StateUpdatePushMessageHandler
import org.json.JSONObject

class PushMessageHandler(private val pushMessage: IPushMessage): PushHandler {
    override fun doHandler() {
        handleMessage(pushMessage)
    }

    private fun handleMessage(message: IPushMessage) {
        // The type is compared case-insensitively, so "UnbindDevice" also matches.
        message.msgType()
            .takeIf { it.isNotEmpty() && listOf("deviceShareCancel", "unbindDevice").any { type -> type.equals(it, ignoreCase = true) } }?.let {
                fetchDeviceAndNotify(message)
            }

        // Runs for every non-empty type, including the two handled above.
        message.msgType()
            .takeIf { it.isNotEmpty() }
            ?.let { type ->
                StateUpdatePushMessageHandler(message as PushMessageImpl, StateMapper.mapState(type)).doHandler()
            }

        if (TextUtils.equals(message.msgType(), "property") && TextUtils.isEmpty(message.skip())) {
            try {
                val body = message.msg()
                // If pid, did or content is missing, getString throws, the catch below prints it,
                // and no action starts.
                val jsonObject = JSONObject(body)
                val pid = jsonObject.getString("pid")
                val did = jsonObject.getString("did")
                val content = jsonObject.getString("content")
                ActionHelper.Builder()
                    .setAction(ProtocolConfigManager.getInstance().protocolScheme.getSchemePrefix() + "device/propertyChanged")
                    .putParam(PushKeys.PID_KEY, pid)
                    .putParam(PushKeys.DID_KEY, did)
                    .putParam(PushKeys.CONTENT_KEY, content)
                    .start(ActivityStack.getTopActivity())
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun fetchDeviceAndNotify(message: IPushMessage) {
        val body = message.msgBody()
        // Messages with no did stop here.
        if (TextUtils.isEmpty(body?.did)) return

        // A null or empty ssid becomes "" for the device lookup, but the removal keys below still
        // use the original body?.ssid.
        val ssid = if (TextUtils.isEmpty(body?.ssid)) {
            ""
        } else {
            body?.ssid
        }

        val accountHelper = AccountManager.getDeviceManager()
        // The device JSON is read on the calling thread, and only the channel removal runs on the
        // background executor.
        val deviceInfo = GsonUtil.fromJson(
            accountHelper.getDeviceJson(ssid, body?.did),
            HomeDeviceInfo::class.java
        )

        BackgroundExecutor.submitTask {
            val channelList = deviceInfo?.channelList
            // If the stored device lists channels, one key is removed for each channel; otherwise
            // a single key built from the message's cid is removed.
            if (channelList != null && channelList.isNotEmpty()) {
                channelList.forEach {
                    AccountManager.getChannelManager().removeChannel(
                        AccountManager.getChannelManager().buildChannelKey(body?.did, it.channelId, body?.ssid)
                    )
                }
            } else {
                AccountManager.getChannelManager().removeChannel(
                    AccountManager.getChannelManager().buildChannelKey(body?.did, body?.cid, body?.ssid)
                )
            }
        }
    }
}

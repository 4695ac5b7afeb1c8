/*
 * In the main process, this sets up routing, toasts, asset paths, cache paths, the key-value store
 * and the app context, then runs deferred init tasks and configures the API client only when the
 * stored declaration flag is false. Other processes only call the base onCreate. The flag defaults
 * to true, so on first launch the init tasks and client setup are skipped.
 */
package com.lc.pad

import android.text.TextUtils
import app.provider.ProviderManager
import app.toast.ToastUtils
import app.util.CountryHelper
import app.util.AppVersionHelper
import app.fileutil.UuidGenerator
import app.fileutil.Logger
import app.base.CachePaths
import app.config.ServerConfigProvider
import app.init.task.InitManager
import app.iot.assets.AssetsPathConfig
import app.context.AppContext
import app.log.LogTag
import app.log.event.LogEvent
import app.utils.MainThreadUtils
import app.cynovik.ApiClient
import com.alibaba.android.arouter.launcher.ARouter
import com.tellaza.pad.db.utils.MMKVHelper
import com.lc.base.BaseApplication

class App : BaseApplication() {
    override fun onCreate() {
        if (!MainThreadUtils.isOtherProcess(this)) {
            //阿里路由
            ARouter.init(this)
            //Toast
            ToastUtils.init(this);
            Logger.setEnabled(false)
            //本地资源
            AssetsPathConfig.setThingsAssetsPath2("assets://standard_model.json")
            AssetsPathConfig.setPlatformAssetsPath2("assets://standard_platform.json")
            //存储路径
            CachePaths.init(this)
            //MMKV初始化
            MMKVHelper.init(this)
            //应用上下文
            AppContext.init(this)
            InitManager.getInstance().setDebugMode(false)
            val isNeedShowDeclare =
                MMKVHelper.getInstance().decodeBool("IS_NEED_DECLARE_TIP", true)
            // The flag is read once per onCreate, so changing the stored value takes effect only
            // on a later launch.
            if (!isNeedShowDeclare) {
                //隐私合规后再初始化
                InitManager.getInstance().runInits(this, 4);
            }
            CountryHelper.loadCountries(this)
            // The base onCreate runs after the key-value store, context and cache paths are
            // initialized, so it can use them.
            super.onCreate()
            //埋点
            LogTag.register(LogEvent(true))
            //推送中心
            if (!isNeedShowDeclare) {
                val provider = ServerConfigProvider.getInstance()
                // The device id is generated once and persisted, so later launches reuse it. A
                // missing or empty stored value also triggers a new one.
                var ttid = MMKVHelper.getInstance().decodeString("DEVICE_TTID")
                if (TextUtils.isEmpty(ttid)) {
                    ttid = UuidGenerator.generateUuid()
                    MMKVHelper.getInstance().encode("DEVICE_TTID", ttid)
                }
                ApiClient.getInstance().init(
                    provider.getHost(), "pad", "",
                    ProviderManager.getPushConfigProvider().pushId,
                    provider.getClientId(),
                    AppVersionHelper.getAppVersion(this), if (provider.isDebug()) 1 else 0,
                    provider.getAppId(), ttid, provider.getChannelId()
                )
                var key = provider.getUserName() ?: ""
                val secret = provider.getToken() ?: ""
                // For example, "token/abc" becomes "uuid\abc" and "default/x" becomes "default\x",
                // while other keys pass through unchanged. The replace call removes every
                // occurrence of the segment, not only the prefix.
                if (key.startsWith("token/")) {
                    key = "uuid\\" + key.replace("token/", "")
                } else if (key.startsWith("default/")) {
                    key = "default\\" + key.replace("default/", "")
                }
                ApiClient.getInstance().setAuth(key, secret)
                // The second argument is 1 when the host string contains ":443", otherwise 0.
                ApiClient.getInstance().setHost(provider.getHost(),if (provider.getHost()
                        .contains(":443")
                ) 1 else 0)
            }
        } else {
            super.onCreate()
        }
    }
}

/*
 * Shows a screen with three tappable rows that lead the user to system settings. One row opens
 * notification settings through the message provider, one opens the device's auto-start management
 * screen, and one opens a help web page whose address may be replaced by a cached value. The
 * companion object picks the auto-start settings activity by comparing Build.MANUFACTURER against
 * fixed names and the SDK level. For other devices, or when launching fails, it falls back to the
 * app's own details settings page. onCreate sets the layout before initViews, which looks up the
 * views and binds their click listeners.
 */
package com.tellaza.pad.message

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.provider.ProviderManager
import com.common.view.common_view.CommonWebViewActivity
import com.common.view.common_view.widget.CommonTitle
import com.tellaza.pad.db.utils.MMKVHelper
import com.lc.base.BaseActivity

class ManagerAutoStartActivity : BaseActivity(), CommonTitle.OnTitleClickListener,
    View.OnClickListener {
    var titleBar: CommonTitle? = null
    var layNotification: LinearLayout? = null
    var layAutoStart: LinearLayout? = null
    var tvCannotOpen: TextView? = null
    override fun getRootLayoutId(): Int {
        return R.layout.message_module_activity_manager_open_notifi
    }

    /**
     * 获取待载入的网页url
     */
    fun getConfigUrl(keyParam: String, defaultUrl: String?): String? {
        // 缓存key
        val key = ProviderManager.getAppProvider().getCachePrefix() + "$" + keyParam
        // 查找缓存
        var url: String? = MMKVHelper.getInstance().getString(key)
        // The cache key is the app provider's cache prefix, a dollar sign, then keyParam, so
        // prefix "p" with "msgNotifyConfig" gives "p$msgNotifyConfig". A non-empty cached string
        // is returned as is, while a null or empty one yields defaultUrl.
        if (!TextUtils.isEmpty(url)) { //有缓存
        } else { //无缓存
            url = defaultUrl
        }
        return url
    }

    /**
     * Builds the web view intent with an empty title and the URL resolved by getConfigUrl under
     * "msgNotifyConfig", passing 60 and false through unchanged. Nothing starts when activity is
     * null.
     */
    fun openHelpPage(activity: Activity?) {
        val intentBluetooth = CommonWebViewActivity.createIntent(
            getContext(),
            "", getConfigUrl(
                "msgNotifyConfig",
                "https://app.example/webFront/agreement/notifyAgreement.html"
            ), 60, false
        )
        activity?.startActivity(intentBluetooth)
    }

    /**
     * Must run after the content view is set, because findViewById returns null before that and
     * the safe calls below would then leave every listener unbound.
     */
    fun initViews() {
        titleBar = findViewById(R.id.title)
        titleBar?.let {
            it.initView(
                com.common.view.R.drawable.common_nav_back,
                0,
                com.common.view.R.string.message_module_goto_sys_setting_title
            )
        }
        layAutoStart = findViewById(R.id.lay_open_auto_start)
        layNotification = findViewById(R.id.lay_open_notification)
        tvCannotOpen = findViewById(R.id.tv_cannot_open)
        titleBar?.setOnTitleClickListener(this)
        layNotification?.setOnClickListener(this)
        layAutoStart?.setOnClickListener(this)
        tvCannotOpen?.setOnClickListener(this)
    }

    /**
     * Only position 0 is handled, and it closes the screen; every other position is ignored.
     */
    override fun onTitleClick(pos: Int) {
        when (pos) {
            0 -> finish()
        }
    }

    /**
     * Dispatches on the view id to the three rows bound in initViews; clicks on any other view do
     * nothing.
     */
    override fun onClick(v: View) {
        if (v.id == R.id.lay_open_notification) {
            ProviderManager.getMessageProvider().openNotificationSetting()
        } else if (v.id == R.id.lay_open_auto_start) {
            AutoStartHelper.openAutoStartSettings(this)
        } else if (v.id == R.id.tv_cannot_open) {
            openHelpPage(this)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.message_module_activity_manager_open_notifi)
        initViews()
    }

    override fun onPointerCaptureChanged(hasCapture: Boolean) {

    }

    /**
     * Named AutoStartHelper, so onClick reaches openAutoStartSettings through that name without
     * creating an instance.
     */
    companion object AutoStartHelper {
        /**
         * 获取手机厂商
         *
         * @return 厂商名称
         */
        fun getManufacturer(): String {
            return Build.MANUFACTURER
        }

        /**
         * 跳转到自启动管理页面
         */
        fun openAutoStartSettings(context: Context) {
            val intent = Intent()
            try {
                // NEW_TASK lets the same intent start from a context that is not an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                var componentName: ComponentName? = null
                val sdkInt: Int = Build.VERSION.SDK_INT
                // Each name match is case-sensitive except the last branch, which ignores case. A
                // manufacturer matching none of them goes to the default branch.
                if (getManufacturer() == "Xiaomi") {
                    componentName = ComponentName(
                        "com.miui.securitycenter",
                        "com.miui.permcenter.autostart.AutoStartManagementActivity"
                    )
                } else if (getManufacturer().equals("HUAWEI")) {
                    // Checks SDK levels from highest to lowest. For example, SDK 27 is below P but
                    // at least O, so the second string is used.
                    if (sdkInt >= Build.VERSION_CODES.P) { //9.0+
                        componentName =
                            ComponentName.unflattenFromString("com.huawei.systemmanager/.startupmgr.ui.StartupNormalAppListActivity")
                    } else if (sdkInt >= Build.VERSION_CODES.O) { //8.0+ ＜9.0
                        componentName =
                            ComponentName.unflattenFromString("com.huawei.systemmanager/.appcontrol.activity.StartupAppControlActivity")
                    } else if (sdkInt >= Build.VERSION_CODES.M) { //6.0+ ＜8.0
                        componentName =
                            ComponentName.unflattenFromString("com.huawei.systemmanager/.startupmgr.ui.StartupNormalAppListActivity")
                    } else { //＜6.0
                        componentName =
                            ComponentName.unflattenFromString("com.huawei.systemmanager/com.huawei.permissionmanager.ui.MainActivity")
                    }
                } else if (getManufacturer() == "vivo") {
                    componentName =
                        ComponentName.unflattenFromString("com.vivo.permissionmanager/.activity.BgStartUpManagerActivity")
                } else if (getManufacturer() == "OPPO") {
                    // Tries up to three candidates in order, keeping the first that
                    // resolveActivity finds. The third is assigned without a check, so if it does
                    // not exist either, startActivity throws and the catch fallback runs.
                    componentName =
                        ComponentName.unflattenFromString("com.oppo.safe/.permission.startup.StartupAppListActivity")
                    // 检查界面是否存在
                    val intent2 = Intent()
                    // The same probe intent is reused for the second check by overwriting its
                    // class name.
                    intent2.setClassName("com.oppo.safe", "com.oppo.safe.permission.startup.StartupAppListActivity")
                    val appList = context.packageManager
                        .resolveActivity(intent2, 0)
                    if (appList == null) {
                        componentName =
                            ComponentName.unflattenFromString("com.coloros.safecenter/.startupapp.StartupAppListActivity")
                        // 检查界面是否存在
                        intent2.setClassName("com.coloros.safecenter", "com.coloros.safecenter.startupapp.StartupAppListActivity")
                        val appList2 =
                            context.packageManager.resolveActivity(intent2, 0)
                        if (appList2 == null) {
                            componentName = ComponentName.unflattenFromString(
                                "com.coloros.safecenter/.permission.startupapp.StartupAppListActivity"
                            )
                        }
                    }
                } else if (getManufacturer().equals("oneplus", true)) {
                    componentName =
                        ComponentName.unflattenFromString("com.oneplus.security/.chainlaunch.view.ChainLaunchAppListActivity")
                } else { // 其他机型或者获取不到机型信息，跳转默认界面
                    // This branch leaves componentName null and targets the app's own details page
                    // through the action and a package URI.
                    intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    intent.data = Uri.fromParts("package", context.packageName, null)
                }
                // The component is set only when a manufacturer branch produced one;
                // unflattenFromString returns null for a string it cannot parse.
                componentName?.let { intent.setComponent(it) }
                context.startActivity(intent)
            } catch (exception: Exception) {
                // Any failure above, such as no matching activity on the device, retries with the
                // app's details settings page. If that also fails, only the first exception is
                // printed.
                try {
                    val intent2 = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    intent2.data = Uri.fromParts("package", context.packageName, null)
                    context.startActivity(intent2)
                } catch (e: Exception) {
                    exception.printStackTrace()
                }
            }
        }
    }
}

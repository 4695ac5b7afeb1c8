/*
 * Runs the app's launch sequence. A launch whose extras look like a push is handed straight to the
 * push handler and the screen closes; any other launch walks through the privacy agreement, API
 * client setup, a one-time storage permission tip, a root warning and a login check, then routes
 * to the main or login screen. Each step calls the next, mostly from dialog button listeners, so
 * the order is fixed: fetchPrivacyUrls, showDeclareDialog, initSdkConfig, checkStoragePermission,
 * checkRoot, checkLoginStatus, then reportLocationAndEnter or navigateToLogin. MMKV flags carry
 * progress across launches: IS_NEED_DECLARE_TIP, HAS_SHOW_APPLY_PERMISSION_KEY and DEVICE_TTID.
 */
package com.lc.pad

import android.Manifest
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.view.View

import androidx.fragment.app.FragmentActivity

import common.callback.account.AccountCallback
import app.account.AccountManager
import app.base.account.route.LoginNavigator
import lib.base.data.config.feature.FeatureConfigProvider
import app.config.ServerConfigProvider
import app.fileutil.Logger
import app.fileutil.AppUtils
import app.fileutil.UuidGenerator
import app.util.AppVersionHelper
import lib.base.core.device.RootChecker
import app.device.util.DeviceInfoUtil
import app.ui.util.StatusBarUtils
import app.util2.JsonUtils
import app.debug.DebugToolManager
import app.init.task.InitManager
import app.context.AppContext
import app.cynovik.ApiClient
import app.dialog.PermissionHelper

import com.alibaba.android.arouter.launcher.ARouter
import com.common.view.common_view.LCAlertDialog
import com.common.view.common_view.PrivateWebViewActivity
import com.common.view.common_view.base.DeclareDialog
import com.common.view.common_view.base.DeclareImouDialog
import com.common.view.common_view.base.TipDialog
import com.common.view.common_view.helper.CommonWebUrlInfo
import com.tellaza.base.utils.CommonConfiguration
import com.tellaza.pad.db.utils.MMKVHelper
import com.imoulife.pad.R

import java.util.regex.Pattern

import kotlin.system.exitProcess

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.json.JSONTokener

/**
 * 启动页：
 *
 *
 * - 负责协议弹窗、权限弹窗与启动跳转（是否登录流程）。
 *
 * - 处理 Root 检测与提示。
 *
 * - 上报位置、进入主框架，或转到登录页。
 */
class SplashActivity : FragmentActivity() {
    /**
     * Created fresh each time checkStoragePermission runs. The permission callbacks reach it
     * through a safe call, and it stays null until that step is reached.
     */
    var permissionHelper: PermissionHelper? = null
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        StatusBarUtils.setStatusBar(this, 5, R.id.layout_splash)
        val intent = intent
        val extras = intent.extras
        // The push branch is entered whenever the launch intent carries extras. A launch without
        // extras goes straight to the privacy flow.
        if (extras != null && "com.imoulife.pad".equals(
                "com.imoulife.pad",
                ignoreCase = true
            )) {
            val data: MutableMap<String, String> = HashMap()
            val keys = extras.keySet()
            for (key in keys) {
                val value = extras[key]
                // Every extra is flattened to its string form, and a null value becomes an empty
                // string, so the map can be serialised to JSON with no null entries.
                val safeValue: String = value?.toString() ?: ""
                data[key] = safeValue
            }
            // Extras count as a push only if they look like a system or user message or carry a
            // "skip" key. Anything else falls through to the normal launch.
            if (shouldHandlePushIntent(data)) {
                val payload = JsonUtils.toJson(data)

                // When the debug HTTP log service has a listener attached, the raw push payload is
                // echoed to it with an empty tag.
                val debugToolManager = DebugToolManager.getInstance()
                val httpLogService = debugToolManager.getHttpLogService()
                if (httpLogService != null && httpLogService.getLogListener() != null) {
                    httpLogService.getLogListener().onLog(
                        "",
                        payload
                    )
                }
                // Handing off the payload and finishing here skips the privacy dialogs, permission
                // tip, root check and login check for this launch.
                AccountManager.getPushConfigProvider().handlePushMessage(payload)
                finish()
                return
            }
        }
        startPrivacyFlow()
    }

    fun startPrivacyFlow() {
        fetchPrivacyUrls()
    }

    /**
     * 检查存储权限
     */
    fun checkStoragePermission() {
        permissionHelper = PermissionHelper(this)
        val hasShown = MMKVHelper.getInstance().getBoolean(
            "HAS_SHOW_APPLY_PERMISSION_KEY", false
        )
        // The tip appears only when write permission is missing and the tip has never been shown.
        // Either button sets the flag, so a user who declined is not asked again from this screen,
        // and every path ends in checkRoot.
        if (!permissionHelper!!.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            && !hasShown
        ) {
            showPermissionTip(
                getString(R.string.mobile_common_permission_storage),
                R.string.message_window_btn_to_open_message_push_switch,
                R.string.common_cancel,
                object : TipDialog.ButtonClickListener {
                    override fun onButtonClicked(dialog: TipDialog?, buttonIndex: Int, checked: Boolean) {
                        MMKVHelper.getInstance().putBoolean(
                            "HAS_SHOW_APPLY_PERMISSION_KEY",
                            true
                        )
                        // Read and write storage permissions are requested together. Granted,
                        // cancelled and skipped outcomes all continue to checkRoot, so the launch
                        // does not stop at this step.
                        permissionHelper?.requestPermissions(
                            arrayOf(
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE
                            ),
                            object : PermissionHelper.PermissionCallback {
                                override fun onGranted() {
                                    checkRoot()
                                }

                                override fun shouldSkipDialog(): Boolean {
                                    checkRoot()
                                    return true
                                }

                                override fun onCancel() {
                                    checkRoot()
                                }
                            }
                        )
                    }
                },
                object : TipDialog.ButtonClickListener {
                    override fun onButtonClicked(dialog: TipDialog?, buttonIndex: Int, checked: Boolean) {
                        MMKVHelper.getInstance().putBoolean(
                            "HAS_SHOW_APPLY_PERMISSION_KEY",
                            true
                        )
                        checkRoot()
                    }
                }
            )
        } else {
            checkRoot()
        }
    }

    /**
     * Builds a cancelable tip with the caller's texts: the right button is the confirm action and
     * the left button the cancel action. A touch outside does not dismiss it.
     */
    fun showPermissionTip(
        content: String,
        mYesResId: Int,
        mNoResId: Int,
        confirmListener: TipDialog.ButtonClickListener,
        cancelListener: TipDialog.ButtonClickListener
    ) {
        val builder = TipDialog.Builder(this)
        builder.setTitleRes(R.string.mobile_common_permission_apply)
            .setCancelable(true)
            .setMessage(content)
            .setRightButton(mYesResId, confirmListener)
            .setLeftButton(mNoResId, cancelListener)
            .setNeverRemind(false)
        val dialog = builder.build()
        dialog.setCanceledOnTouchOutside(false)
        dialog.show(this.supportFragmentManager, null)
    }

    fun fetchPrivacyUrls() {
        // IS_NEED_DECLARE_TIP defaults to true on a fresh install and is cleared only when the
        // user agrees in showDeclareDialog. Later launches therefore skip the URL fetch and the
        // dialog and go directly to initSdkConfig.
        var isNeedShow = MMKVHelper.getInstance()
            .getBoolean("IS_NEED_DECLARE_TIP", true)
        Logger.info("28140", "isNeedShow : $isNeedShow")
        if (isNeedShow) {
            // The agreement dialog is shown whether the fetch succeeds or fails. On failure the
            // URL holders keep whatever values they already had.
            AccountManager.getInstance().getCommonWebUrls(object : AccountCallback {
                override fun onSuccess(result: Any) {
                    // Which URL types are kept depends on whether privacy has been accepted.
                    // Before acceptance, the pad-prefixed types fill three setters; after it, the
                    // unprefixed privacyPolicy and userRegisterProtocol types fill two others.
                    // Entries with an empty weburl or an unlisted type are ignored, and a later
                    // entry of the same type overwrites an earlier one.
                    for (info in result as List<CommonWebUrlInfo>) {
                        if (!AppUtils.isPrivacyAccepted(AppContext.getAppContext())) {
                            if (TextUtils.equals(
                                    info.type,
                                    "padPrivacyRelated"
                                ) && !TextUtils.isEmpty(info.weburl)
                            ) {
                                CommonWebUrlInfo.setLechangePrivacysProtocol(info.weburl)
                            }
                            if (TextUtils.equals(
                                    info.type,
                                    "padUserRegisterProtocol"
                                ) && !TextUtils.isEmpty(info.weburl)
                            ) {
                                CommonWebUrlInfo.setLechangeServicePolicyProtocol(info.weburl)
                            }
                            if (TextUtils.equals(
                                    info.type,
                                    "padPrivacyPolicy"
                                ) && !TextUtils.isEmpty(info.weburl)
                            ) {
                                CommonWebUrlInfo.setLechangePrivatePolicyProtocol(info.weburl)
                            }
                        } else {
                            if (TextUtils.equals(
                                    info.type,
                                    "privacyPolicy"
                                ) && !TextUtils.isEmpty(info.weburl)
                            ) {
                                CommonWebUrlInfo.setImouPrivacyProtocol(info.weburl)
                            }
                            if (TextUtils.equals(
                                    info.type,
                                    "userRegisterProtocol"
                                ) && !TextUtils.isEmpty(info.weburl)
                            ) {
                                CommonWebUrlInfo.setImouRegisterProtocol(info.weburl)
                            }
                        }
                    }
                    showDeclareDialog()
                }

                override fun onFailure(e: Exception) {
                    showDeclareDialog()
                }
            })
        } else {
            initSdkConfig()
        }
    }

    /**
     * 隐私协议
     */
    fun linkPrivacyPolicy(ss: SpannableString) {
        // The resource text is compiled as a regular expression, so any regex metacharacters in it
        // act as syntax. Every occurrence in the message gets its own clickable span.
        val matcher = Pattern.compile(
            resources.getString(R.string.user_lechange_privacy_policy)
        ).matcher(ss)
        while (matcher.find()) {
            val span: ClickableSpan = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    AccountManager.getService().openDeclaration(
                        this@SplashActivity,
                        resources.getString(R.string.declare)
                    )
                }

                // Clickable parts are drawn underlined, and the c10 colour replaces the colour set
                // by the default drawing.
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.isUnderlineText = true
                    ds.color = resources.getColor(R.color.c10)
                }
            }
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the match outside the
            // span.
            ss.setSpan(span, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    /**
     * 服务条款
     */
    fun linkServicePolicy(ss: SpannableString) {
        // Matching works the same way as in linkPrivacyPolicy, but on the declare_1 text, and a
        // click opens the service policy page.
        val matcher = Pattern.compile(resources.getString(R.string.declare_1)).matcher(ss)
        while (matcher.find()) {
            val span: ClickableSpan = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    AccountManager.getService().openServicePolicy(
                        this@SplashActivity,
                        resources.getString(R.string.user_lechange_service_policy1)
                    )
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.isUnderlineText = true
                    ds.color = resources.getColor(R.color.c10)
                }
            }
            ss.setSpan(span, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    /**
     * 关闭APP
     */
    fun exitApp(needReleaseSdk: Boolean) {
        // With true, the whole process ends with status 0, not just this activity.
        if (needReleaseSdk) {
            exitProcess(0)
        }
    }

    /**
     * 隐私弹窗
     */
    fun showDeclareDialog() {
        // Privacy not yet accepted gives a DeclareDialog whose message has inline links. Otherwise
        // a DeclareImouDialog is shown, with its own link callbacks and buttons.
        if (!AppUtils.isPrivacyAccepted(this)) {
            // Both link passes run on the same SpannableString before it reaches the dialog, so
            // the message carries both sets of spans.
            val ss = SpannableString(resources.getString(R.string.declare_msg))
            linkPrivacyPolicy(ss)
            linkServicePolicy(ss)
            val builder = DeclareDialog.Builder(this)
            builder
                .setTitle(R.string.declare_title1)
                .setCancelable(false)
                .setMessage(ss)
                .setLeftButton(R.string.declare_refuse, object : DeclareDialog.ButtonClickListener {
                    override fun onButtonClicked(dialog: DeclareDialog, buttonIndex: Int, checked: Boolean) {
                        showExitConfirmDialog()
                    }
                })
                .setRightButton(R.string.declare_agree, object : DeclareDialog.ButtonClickListener {
                    override fun onButtonClicked(dialog: DeclareDialog, buttonIndex: Int, checked: Boolean) {
                        // Agreeing runs initSdkConfig first, which continues the launch chain,
                        // then the init tasks. Only after that is the flag stored that skips this
                        // dialog on later launches.
                        initSdkConfig()
                        InitManager.getInstance().runInits(
                            application,
                            4
                        )
                        MMKVHelper.getInstance().putBoolean(
                            "IS_NEED_DECLARE_TIP", false
                        )
                        dialog.dismiss()
                    }
                })
            val dialog = builder.build()
            dialog.setCanceledOnTouchOutside(false)
            dialog.show(this.supportFragmentManager, "declareDialog")
        } else {
            // The cloud service link is offered only when the feature config enables it and the
            // account service reports cloud storage enabled.
            val isCloudStorageShown =
                FeatureConfigProvider.getInstance().isFeatureEnabled() && AccountManager.getService()
                    .isCloudStorageEnabled()
            val fragment = DeclareImouDialog.newInstance(isCloudStorageShown)
            fragment.setCallback(object : DeclareImouDialog.Callback {
                override fun onPrivacyPolicyClick() {
                    AccountManager.getService().openPrivacyPolicy(
                        this@SplashActivity,
                        resources.getString(R.string.me_privacy_policy)
                    )
                }

                override fun onRegistrationClick() {
                    AccountManager.getService().openRegistrationAgreement(
                        this@SplashActivity,
                        resources.getString(R.string.me_registration_agreement)
                    )
                }

                override fun onCloudServiceClick() {
                    val intent = PrivateWebViewActivity.createIntent(
                        this@SplashActivity,
                        getString(R.string.declare_cloud_service_terms),
                        AccountManager.getService().getCloudServiceUrl(),
                        100,
                        false
                    )
                    startActivity(intent)
                }

                // Button index 0 ends the process at once, with no confirmation. Any other index
                // counts as agreement and repeats the steps of the other dialog's agree button.
                override fun onButtonClicked(dialog: DeclareImouDialog?, buttonIndex: Int) {
                    if (buttonIndex == 0) {
                        exitProcess(0)
                    } else {
                        initSdkConfig()
                        InitManager.getInstance().runInits(
                            application,
                            4
                        )
                        MMKVHelper.getInstance().putBoolean(
                            "IS_NEED_DECLARE_TIP", false
                        )
                        dialog?.dismiss()
                    }
                }
            })
            fragment.show(supportFragmentManager, "declareDialog")
        }
    }

    fun initSdkConfig() {
        val config = ServerConfigProvider.getInstance()
        val mmkvHelper = MMKVHelper.getInstance()

        // The device id is generated once and stored under DEVICE_TTID, so every later launch
        // sends the same value to the API client.
        var deviceTtid: String? = mmkvHelper.getString("DEVICE_TTID")
        if (TextUtils.isEmpty(deviceTtid)) {
            deviceTtid = UuidGenerator.generateUuid()
            mmkvHelper.putString("DEVICE_TTID", deviceTtid)
        }

        // The debug flag is passed as 1 or 0, and the second and third arguments are fixed to
        // "pad" and an empty string.
        ApiClient.getInstance().init(
            config.getHost(),
            "pad",
            "",
            AccountManager.getPushConfigProvider().pushId,
            config.getClientId(),
            AppVersionHelper.getAppVersion(this),
            if (config.isDebug()) 1 else 0,
            config.getAppId(),
            deviceTtid,
            config.getChannelId()
        )

        // A null user name becomes an empty string, and a known prefix is rewritten with a
        // backslash separator. For example, "token/abc" becomes "uuid\abc" and "default/xyz"
        // becomes "default\xyz". replace removes every occurrence, not only the prefix, so
        // "token/a/token/b" becomes "uuid\a/b".
        var token = config.getUserName()
        if (token == null) token = ""
        if (token.startsWith("token/")) {
            token = "uuid\\" + token.replace("token/", "")
        } else if (token.startsWith("default/")) {
            token = "default\\" + token.replace("default/", "")
        }

        val secret = config.getToken()
        // A missing secret is sent as an empty string.
        ApiClient.getInstance().setAuth(token, secret ?: "")

        // The second argument is 1 only when the host string ends in ":443". A host with no port,
        // or any other port, gives 0.
        ApiClient.getInstance().setHost(
            config.getHost(),
            if (config.getHost().endsWith(":443")) 1 else 0
        )

        // The chain continues with the storage permission step. Both agree paths reach the root
        // and login checks only through this call.
        checkStoragePermission()
    }


    /**
     * Cancel reopens the agreement through showDeclareDialog, which builds a new dialog. Confirm
     * finishes the activity and then ends the process.
     */
    fun showExitConfirmDialog() {
        val builder = LCAlertDialog.Builder(this)
        builder.setTitle(R.string.common_title)
            .setCancelable(false)
            .setMessage(R.string.exit_app_msg)
            .setLeftButton(R.string.common_cancel, object : LCAlertDialog.ButtonClickListener {
                override fun onButtonClick(dialog: LCAlertDialog?, buttonIndex: Int, checked: Boolean) {
                    showDeclareDialog()
                }
            })
            .setRightButton(R.string.common_confirm, object : LCAlertDialog.ButtonClickListener {
                override fun onButtonClick(dialog: LCAlertDialog?, buttonIndex: Int, checked: Boolean) {
                    finish()
                    exitApp(true)
                }
            })
        val dialog = builder.build()
        dialog.setOutsideCancelable(false)
        dialog.show(this.supportFragmentManager, null)
    }

    /**
     * A null map, or one that serialises to an empty string, is never a push. For example,
     * {"msgSource":"system"} matches the SYSTEM name case-insensitively, {"skip":"1"} matches by
     * key alone, and {"foo":"bar"} returns false.
     */
    fun shouldHandlePushIntent(data: MutableMap<String, String>?): Boolean {
        if (data == null) {
            return false
        }

        val payload = JsonUtils.toJson(data)
        if (TextUtils.isEmpty(payload)) {
            return false
        }
        return if (isSystemMessage(payload) || isUserMessage(payload)) {
            true
        } else {
            data.containsKey("skip")
        }
    }

    fun isSystemMessage(messageJson: String?): Boolean {
        if (TextUtils.isEmpty(messageJson)) {
            return false
        }

        try {
            // The payload may be a JSON array, in which case only its first element is checked, or
            // a JSON object. Any other value returns false.
            val obj = JSONTokener(messageJson).nextValue()
            var jsonObject: JSONObject? = null
            if (obj is JSONArray) {
                jsonObject = obj.getJSONObject(0)
            } else if (obj is JSONObject) {
                jsonObject = obj
            }
            if (jsonObject != null) {
                // getString throws when msgSource is absent, and getJSONObject throws on an empty
                // array. Both are caught below and end in false.
                val typeName = jsonObject.getString("msgSource")
                return CommonConfiguration.MsgSourceType.SYSTEM.name.equals(typeName, ignoreCase = true)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * Parses the payload the same way as isSystemMessage, but compares msgSource against the USER
     * source name.
     */
    fun isUserMessage(messageJson: String?): Boolean {
        if (TextUtils.isEmpty(messageJson)) {
            return false
        }

        try {
            val obj = JSONTokener(messageJson).nextValue()
            var jsonObject: JSONObject? = null
            if (obj is JSONArray) {
                jsonObject = obj.getJSONObject(0)
            } else if (obj is JSONObject) {
                jsonObject = obj
            }
            if (jsonObject != null) {
                val typeName = jsonObject.getString("msgSource")
                return CommonConfiguration.MsgSourceType.USER.name.equals(typeName, ignoreCase = true)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return false
    }

    fun checkLoginStatus() {
        // Both token and user id must be non-empty to count as logged in. The logged-in flag is
        // written to the account service either way before routing.
        val token: String? = AccountManager.getService().getAccessToken()
        val userId: String? = AccountManager.getService().getUserId().toString()
        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(userId)) {
            AccountManager.getService().setLoggedIn(true)
            reportLocationAndEnter()
        } else {
            AccountManager.getService().setLoggedIn(false)
            navigateToLogin()
        }
    }

    fun reportLocationAndEnter() {
        // The location is read as a two-element array, with latitude at index 0 and longitude at
        // index 1.
        val location: DoubleArray = DeviceInfoUtil.getLocation(this)
        val latitude = location[0]
        val longitude = location[1]

        AccountManager.getService().reportLocation(
            latitude,
            longitude,
            "",
            object : AccountCallback {
                // The finishing check keeps an activity that is already closing from starting the
                // main screen. Push is refreshed only after navigation has been started.
                override fun onSuccess(result: Any) {
                    if (isFinishing) return

                    navigateToMain()
                    AccountManager.getPushConfigProvider().refreshPush()
                }

                // A failed report clears the cached location and sends the user to login, even
                // though the token check passed.
                override fun onFailure(e: Exception) {
                    AccountManager.getService().clearLocationCache()
                    navigateToLogin()
                }
            }
        )
    }

    /**
     * Only the "got it" button has a listener, and pressing it continues to the login check. The
     * right button gets empty text and no listener.
     */
    fun showRootTip() {
        val builder = LCAlertDialog.Builder(this)
        builder.setTitle(R.string.common_msg_tip)
            .setMessage(R.string.app_root_tip)
            .setLeftButton(R.string.got_it, object : LCAlertDialog.ButtonClickListener {
                override fun onButtonClick(dialog: LCAlertDialog?, buttonIndex: Int, checked: Boolean) {
                    checkLoginStatus()
                    dialog?.dismiss()
                }
            })
            .setRightButton("", null)

        val dialog = builder.build()
        dialog.show(this.supportFragmentManager, null)
    }

    fun navigateToLogin() {
        // The route result is used only if it implements LoginNavigator. Otherwise nothing is
        // navigated, but the activity still finishes.
        val obj = ARouter.getInstance().build("/login/activity/LoginActivity").navigation()
        val navigator = obj as? LoginNavigator
        navigator?.navigateTo(this)
        finish()
    }

    fun navigateToMain() {
        val intent = this.intent
        val extras = intent.extras
        // Launch extras are forwarded to the main screen, so data that came with the intent but
        // was not handled as a push still reaches it. With no extras, an empty bundle is passed.
        val bundle = extras ?: Bundle()

        val obj = ARouter.getInstance().build("/main/activity/MainActivity")
            .with(bundle)
            .navigation()
        val navigator = obj as? LoginNavigator
        navigator?.navigateTo(this)
        finish()
    }

    /**
     * 检查 Root 权限
     */
    fun checkRoot() {
        // Any exception from the root check is logged and treated as not rooted, so the launch
        // still proceeds to the login check.
        try {
            if (RootChecker.isDeviceRooted()) {
                Logger.info(TAG, "check is root = true")
                showRootTip()
            } else {
                Logger.info(TAG, "check is root = false")
                checkLoginStatus()
            }
        } catch (e: Exception) {
            Logger.error("Splash", e.message, e)
            checkLoginStatus()
        }
    }

    companion object {
        private const val TAG: String = "SplashActivity"
    }
}

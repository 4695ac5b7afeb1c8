/*
 * Serves the app's account service: sign-in, registration, verification codes, binding, saved
 * credentials, server configuration and agreement pages, mostly by forwarding to an AccountApi and
 * the account manager that init builds from it. Until init runs, those members are null, so calls
 * that reach them through ?. return null or do nothing and fire no callback. Asynchronous entry
 * points launch on MainScope and hand off to a do* step; the do* steps shown here start a
 * GlobalScope coroutine, call the API on IO, and report through AccountCallback on Main. Server
 * configuration and a per-user flag are stored in MMKV.
 */
package com.tellaza.login.component.provider

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.annotation.Route
import com.common.view.common_view.CommonWebViewActivity
import com.common.view.common_view.helper.CommonWebUrlInfo
import com.dh.user.data.Role
import com.dh.user.data.UniAccountUniversalInfo
import com.dh.user.data.UniUserInfo
import com.facebook.login.LoginManager
import com.telberen.client.api.user.account.QueryLoginQRCode
import com.tellaza.login.component.data.ServerInfo
import com.tellaza.pad.db.utils.MMKVHelper
import com.lc.stl.exception.BusinessException
import app.fileutil.Logger
import app.util.CountryHelper
import app.config.ServerConfigProvider
import app.user.account.AccountApi
import app.user.account.AccountManager as UserAccountManager
import app.login.helpers.FacebookHelper
import login.web.WebUrlHelper
import core.ui.verify.callback.VerifyCodeCallback
import common.callback.account.AccountCallback
import app.account.AccountManager
import core.user.account.service.AccountService
import core.user.account.verify.ThirdAccountAuthLauncher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.event.SimpleEvent
import kotlinx.coroutines.GlobalScope
import kotlin.jvm.internal.Ref
import com.tellaza.login.component.data.UniLoginInfo
import org.greenrobot.eventbus.EventBus
import com.common.view.common_view.bean.CountryInfo
import com.tellaza.login.component.api.GrantingCredit
import common.module.app.event.LanguageChangedEvent

/**
 * ARouter registers this provider under this path, so callers look it up by the path string rather
 * than constructing it directly.
 */
@Route(path = "/UserModule/provider/AccountProvider")
class AccountProvider : AccountService {


    /**
     * Used as the log tag when openWebPage cannot fetch its list of page links.
     */
    private var TAG = "demoHd-AccountProvider"
    /**
     * Created in init, and only this class can replace it. While it is null, every accountApi?.
     * call yields null, and the do* steps that check for a null result then send no callback.
     */
    var accountApi: AccountApi? = null
        private set
    /**
     * Obtained in init from accountApi. Most getters below read through it with ?., so before init
     * they return null (or "" where an elvis default is given).
     */
    var accountManager: UserAccountManager? = null
        private set
    /**
     * Sixty seconds, passed as the timeout argument to each AccountApi request made in this class.
     */
    val timeoutMillis = 60_000
    /**
     * MainScope runs its launches on the main dispatcher under a SupervisorJob, so one entry
     * point's failed coroutine does not cancel the others launched here.
     */
    private val scope = MainScope()
    /**
     * Created in init; supplies the agreement and privacy links and the cloud service URL.
     */
    private var webUrlHelper: WebUrlHelper?=null
    /**
     * Created and initialised in init; it is the receiver for the Facebook login result forwarded
     * by onActivityResult.
     */
    private var facebookHelper: FacebookHelper? = null


    /**
     * Starts the Facebook SDK login, asking only for "public_profile". A null activity skips the
     * login. hash is not used, and 0 is returned in every case. The login result comes back
     * through the host's onActivityResult, which must be forwarded here.
     */
    override fun facebookLogin(activity: Activity?, hash: String?) : Int {
        activity?.let { LoginManager.getInstance().logInWithReadPermissions(activity, listOf("public_profile")) }
        return 0
    }


    /**
     * init must have run first, because facebookHelper is only assigned there.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
       facebookHelper!!.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * The flag is stored per user. For user id 42 the key is "42_USER_EXPERIENCE_PROJECT_ENABLE",
     * and a user with nothing stored counts as enabled because the default is true.
     */
    override fun isExperienceProjectEnabled(context: Context?): Boolean {
        val userId = getUserId()
        return MMKVHelper.getInstance().getBoolean("${userId}_USER_EXPERIENCE_PROJECT_ENABLE", true)

    }

    override fun checkExperienceProjectEnabled(context: Context?) {
        isExperienceProjectEnabled(context)
    }

    override fun setLoggedIn(isLoggedIn: Boolean) {
        accountManager?.setLoggedIn(isLoggedIn)
    }

    override fun onOpenPage(context: Context, from: String?) {

    }

    override fun onClosePage(context: Context, from: String?) {

    }

    override fun init(context: Context?) {
        // The API is created first because the account manager is obtained from it on the next
        // line.
        accountApi = AccountApi()
        accountManager = UserAccountManager.getOrCreateInstance(accountApi!!)
        // The provider starts with the app (the country list is fetched then): the cloud client
        // talks to the account's host, as the default account, until somebody signs in.
        accountManager?.applyHostAuth()

        //初始化Uri
        webUrlHelper = WebUrlHelper()
        // The context may be null here, since init accepts a nullable one.
        webUrlHelper?.initialize(context)
        facebookHelper = FacebookHelper()
        facebookHelper?.init(context)
    }

    /**
     * Same pattern as the other async entry points: the call returns at once, and the result
     * arrives later through callBack.
     */
    override fun getUserInfoAsync(callBack: AccountCallback) {
        scope.launch {
            doGetUserInfo(callBack)
        }
    }

    /**
     * Returns null only while accountManager is unset; otherwise the manager chooses between the
     * stored info and its default.
     */
    override fun getUserInfo(): UniUserInfo? = accountManager?.getUserInfoOrDefault()

    /**
     * The host comes from the account manager, which init pointed at the account's host through
     * applyHostAuth.
     */
    override fun getHost(): String? = accountManager?.getHost()

    override fun thirdAccountAuthAsync(data: Any?, token: String?, callBack: AccountCallback) {
        scope.launch {
            doThirdAccountAuth(data, token, callBack)
        }
    }

    override fun grantingCredit(type: String?, accountType: String?, areaCode: String?, account: String?, callBack: AccountCallback) {
        scope.launch {
            doGrantCredit(type, accountType, areaCode, account, callBack)
        }
    }

    override fun modifyCountry(countryCode: String?, callback: AccountCallback?) {
        scope.launch {
            doModifyCountry(countryCode, callback)
        }
    }

    override fun autoLoginAsync(
        loginFrom: Double,
        logoutState: Double,
        areaCode: String,
        callBack: AccountCallback
    ) {
        scope.launch {
            doAutoLogin(loginFrom, logoutState, areaCode, callBack)
        }
    }

    override fun loginAsync(
        userNameFrom: String?,
        faceFrom: String?,
        phoneCountryCodeFrom: Double,
        phoneNumberFrom: Double,
        remark: String?,
        bReset: Boolean,
        bLogin: Boolean,
        callBack: AccountCallback
    ) {
        scope.launch {
            doLogin(userNameFrom, faceFrom, phoneCountryCodeFrom, phoneNumberFrom, remark, bReset, bLogin, callBack)
        }
    }

    /**
     * The query runs on the IO dispatcher, and the callback is delivered on Main. When no response
     * comes back, which includes the case where accountApi is not yet set, no callback method is
     * called; a failed query is reported through onFailure.
     */
    override fun QueryLoginQRCode(loginCode: String, callBack: AccountCallback) {
        scope.launch {
            var expire: QueryLoginQRCode.ResponseData? = null
            try {
                withContext(Dispatchers.IO) {
                    // The response is written into the outer variable so that the Main block below
                    // can read it after the IO block ends.
                    expire = accountApi?.queryLoginQrCode(loginCode, timeoutMillis)
                }
            } catch (e: Exception) {
                callBack.onFailure(e)
                return@launch
            }
            // The launch already runs on Main through MainScope, so this switch only makes the
            // delivery thread explicit.
            withContext(Dispatchers.Main) {
                expire?.let { callBack.onSuccess(it) }
            }
        }
    }

    override fun setAlertContent(
        alertTime: String?,
        alertContent: String?,
        alertType: String?,
        userName: String?,
        callBack: AccountCallback
    ) {
        scope.launch {
            doSetAlertContent(alertTime, alertContent, alertType, userName, callBack)
        }
    }

    override fun logout() {
        accountManager?.logout()
    }

    override fun getPlainUserName() = accountManager?.getPlainUserName()

    /**
     * Reads from the app-level AccountManager singleton, not from the accountManager field. Type 3
     * gives the plain name. Type 4 adds a prefix: "abc" becomes "uuid\abc", because the Kotlin
     * literal's double backslash is a single character. Any other type is logged and gives "".
     */
    override fun getUsername(type: Int): String {
        return when (type) {
            3 -> {
                AccountManager.getInstance().getPlainUserName()
            }
            4 -> {
                "uuid\\${AccountManager.getInstance().getPlainUserName()}"
            }
            else -> {
                Logger.log("nightowl", "AccountCustomProvider.getUsername, invalid usage:$type")
                ""
            }
        }
    }

    /**
     * Uses the "userRegisterProtocol" config value, falling back to the built-in register protocol
     * URL. Before init webUrlHelper is null, and toString() on that null yields the text "null".
     */
    override fun getUserRegisterProtocol() = webUrlHelper?.getConfigValue("userRegisterProtocol", CommonWebUrlInfo.getImouRegisterProtocol()).toString()


    override fun openUserRegisterProtocol(context: Context, title: String?) {
        // Uses the same config key and fallback as getUserRegisterProtocol, so the opened page and
        // the returned URL agree.
        val intent = CommonWebViewActivity.createIntent(context, title, webUrlHelper?.getConfigValue("userRegisterProtocol", CommonWebUrlInfo.getImouRegisterProtocol()), 50, false)
        context.startActivity(intent)
    }

    /**
     * Uses the "privacyPolicy" key with the built-in privacy URL as fallback. The same "null" text
     * results before init.
     */
    override fun getPrivacyPolicyUrl() = webUrlHelper?.getConfigValue("privacyPolicy", CommonWebUrlInfo.getImouPrivacyProtocol()).toString()


    override fun openPrivacyPolicy(context: Context, title: String?) {
        val intent = CommonWebViewActivity.createIntent(context,title, webUrlHelper?.getConfigValue("privacyPolicy", CommonWebUrlInfo.getImouPrivacyProtocol()), 70, false)
        context.startActivity(intent)
    }

    override fun getSavedUserName() = accountManager?.getSavedUserName()

    override fun getSavedPassword() = accountManager?.getSavedPassword()

    override fun hasSavedPassword() = accountManager?.hasSavedPassword()

    override fun clearSavedPassword() {
        accountManager?.clearSavedPassword()
    }

    /**
     * A fixed value; it does not look at the device locale.
     */
    override fun getDefaultLanguage(): String = "zh_CN"

    override fun getAvatarUrl() = accountManager?.getAvatarUrl()!!

    override fun getCloudServiceUrl() = webUrlHelper?.getCloudServiceUrl()

    override fun getNickName() = accountManager?.nickName!!

    override fun saveServerConfig(serverInfoList: Any?) {
        // Nothing is stored when the MMKV instance or the list is null.
        val mmapkv = MMKVHelper.getInstance()
        if (mmapkv != null && serverInfoList != null) {
            // The cast checks only that the value is a List, because element types are erased at
            // run time; a wrong element type only shows up when the list is read back.
            mmapkv?.putList(
                "ServerConfig",
                serverInfoList as List<ServerInfo>
            )
        }
    }

    /**
     * Returns the list stored under "ServerConfig". When that list is absent or empty, it builds
     * defaults: a p2p entry from ServerConfigProvider, a pss entry with an empty ip and port 0,
     * and two alarm entries that share the alarm host, one with the iOS port and one with the
     * Android port. It then hands them to the app AccountManager singleton's saveServerConfig. The
     * default list has 4 entries, or 2 or 3 if an alarm getter throws partway through.
     */
    override fun getServerInfoList(): List<ServerInfo?> {
        val mmapkv = MMKVHelper.getInstance()
        var serverInfoList: List<ServerInfo?>? = mmapkv?.let {
            it.getList(
                "ServerConfig",
                ArrayList<ServerInfo>()
            ) as List<ServerInfo?>
        }
        if (serverInfoList == null || serverInfoList.isEmpty()) {//未保存配置时使用默认服务器配置
            serverInfoList = ArrayList()
            var serverInfo = ServerInfo()
            serverInfo.ip = ServerConfigProvider.getInstance().getP2pHost()
            serverInfo.port = ServerConfigProvider.getInstance().getP2pPort()
            serverInfo.type = "p2p"
            serverInfoList.add(serverInfo)
            serverInfo = ServerInfo()
            serverInfo.ip = ""
            serverInfo.port = 0
            serverInfo.type = "pss"
            serverInfoList.add(serverInfo)

            //报警服务器信息获取失败时跳过，不影响其他配置
            try{
                serverInfo = ServerInfo()
                serverInfo.ip = ServerConfigProvider.getInstance().getAlarmHost()
                serverInfo.port = ServerConfigProvider.getInstance().getIosAlarmPort()
                serverInfo.type = "p2p-ios-alarm"
                serverInfoList.add(serverInfo)

                serverInfo = ServerInfo()
                serverInfo.ip = ServerConfigProvider.getInstance().getAlarmHost()
                serverInfo.port = ServerConfigProvider.getInstance().getAndroidAlarmPort()
                serverInfo.type = "p2p-android-alarm"
                serverInfoList.add(serverInfo)
            }catch (e: java.lang.Exception){
                e.printStackTrace()
            }

            // Saved through the app-level singleton rather than through this class's
            // saveServerConfig.
            AccountManager.getInstance().saveServerConfig(serverInfoList)
        }
        return serverInfoList
    }

    override fun getEmail() = accountManager?.email


    /**
     * Tests bit (index − 1) of roleList. For roleList 6 (binary 110): a role with index 2 shifts
     * by 1 to give 3, and 3 and 1 = 1, so true; a role with index 1 gives 6 and 1 = 0, so false.
     */
    fun hasRole(roleList: Int, role: Role): Boolean {
        return try {
            ((roleList shr (role.index - 1)) and 0x1) == 1
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    override fun getUserId() = accountManager?.userId!!

    /**
     * Storage counts as enabled unless cloudStorageShow equals "off", ignoring case. A null value
     * compares unequal, so missing user info also gives true.
     */
    override fun isCloudStorageEnabled(): Boolean {
        val cloudStorageShow = accountManager?.getUserInfoOrDefault()?.cloudStorageShow
        return !"off".equals(cloudStorageShow, ignoreCase = true)
    }

    /**
     * The country comes from the app AccountManager singleton. A null country, or one whose ISO
     * code does not support phones, takes the email-only branch.
     */
    override fun isBindingRequired(): Boolean {
        val country = AccountManager.getInstance().getCountryCode()
        return if (country?.let { CountryHelper.isSupportPhoneIso(it) } == true) {
            //手机或邮箱都为空，需要绑定
            TextUtils.isEmpty(getPhone()) && TextUtils.isEmpty(getEmail())
        } else {//只处理邮箱绑定
            TextUtils.isEmpty(getEmail())
        }
    }

    override fun saveUserInfo(userInfo: Any) {
        accountManager?.saveUserInfo(userInfo as UniUserInfo)
    }

    override fun getPhone() = accountManager?.phone

    override fun getCountryCode(): String? {

            // This is the country in the user info, which can differ from the singleton's country
            // used by isBindingRequired.
            return accountManager?.getUserInfoOrDefault()?.country
    }

    override fun getRoleName() : String {

        //获取角色
        val role = getUserInfo()?.role!!
        var roleName = ""
        // lcdao is checked first, so a role value with both bits set reports lcdao; with neither
        // bit set the name is "".
        if (hasRole(role, Role.lcdao)) {
            roleName = Role.lcdao.name
        } else if (hasRole(role, Role.lcdaoGuest)) {
            roleName = Role.lcdaoGuest.name
        }

        return roleName
    }

    override fun verifyByFragment(
        fragment: Fragment,
        accountType: String?,
        usage: String?,
        account: String?,
        areaCode: String?,
        callback: Any?
    ) {
        val uniAccountUniversalInfo = UniAccountUniversalInfo()
        // Enum valueOf throws IllegalArgumentException for any name that is not a constant, and a
        // null accountType is sent as "", so it throws too.
        uniAccountUniversalInfo.accountType = UniAccountUniversalInfo.AccountType.valueOf(accountType ?: "")
        // A null usage stays null instead of being looked up.
        uniAccountUniversalInfo.usage = usage?.let { UniAccountUniversalInfo.Usage.valueOf(it) }
        uniAccountUniversalInfo.account = account
        uniAccountUniversalInfo.areaCode = areaCode
        // Any callback of another type, or null, means no verification screen is started and
        // nothing is reported.
        if (callback is VerifyCodeCallback) {
            ThirdAccountAuthLauncher(fragment).start(uniAccountUniversalInfo, callback)
        }
    }

    override fun checkGeeTest4(
        headApi: String?,
        account: String?,
        accountType: String?,
        areaCode: String?,
        challenge: String?,
        validate: String?,
        seccode: String?,
        gt: String?,
        callBack: AccountCallback
    ) {
        scope.launch {
            doCheckGeeTest4(
                headApi,
                account,
                accountType,
                areaCode,
                challenge,
                validate,
                seccode,
                gt,
                callBack
            )
        }
    }

    override fun getValidCodeAsync(
        usage: String?,
        accountType: String?,
        account: String?,
        areaCode: String?,
        callback: AccountCallback
    ) {
        scope.launch {
            doGetValidCode(usage, accountType, account,  areaCode, callback)
        }
    }

    override fun setNewPasswordAsync(
        usage: String?,
        accountType: String?,
        account: String?,
        newPwd: String?,
        callBack: AccountCallback
    ) {
        scope.launch {
            doSetNewPassword(usage, accountType, account, newPwd, callBack)
        }
    }

    override fun checkValidCodeAsync(
        usage: String?,
        accountType: String?,
        account: String?,
        validCode: String?,
        callback: AccountCallback?
    ) {
        scope.launch {
            doCheckValidCode(usage, accountType, account, validCode, callback)
        }
    }

    override fun register(
        account: String?,
        countryId: String?,
        area: String?,
        username: String?,
        accountType: String?,
        validCode: String?,
        callBack: AccountCallback
    ) {
        scope.launch {
            doRegister(account, countryId, area, username, accountType, validCode, callBack)
        }
    }

    override fun getLoginQRCode(
        loginCode: Float,
        supportMode: Float,
        callBack: AccountCallback
    ) {
        scope.launch {
            doGetLoginQrCode(loginCode, supportMode, callBack)
        }
    }

    override fun getImageValidCode(imgWidth: Int, imgHeight: Int, callBack: AccountCallback) {
        scope.launch {
            doGetImageValidCode(imgWidth, imgHeight, callBack)
        }
    }

    /**
     * The function returns as soon as the coroutine is launched, so nothing thrown during the
     * check reaches this caller.
     */
    @Throws(BusinessException::class)
    override fun checkImageValidCode(
        headApi: String?,
        imageCodeInfnCheck: String?,
        imageCodeInfnId: String?,
        callBack: AccountCallback
    ) {
        scope.launch {
            doCheckImageValidCode(headApi, imageCodeInfnCheck, imageCodeInfnId, callBack)
        }
    }

    override fun phoneCodeLoginAsync(
        countryCode: String?,
        phone: String?,
        vcode: String?,
        callBack: AccountCallback
    ) {
        scope.launch {
            doPhoneCodeLogin(countryCode, phone, vcode, callBack)
        }
    }

    override fun bindEmailOrPhone(
        accountVal: String?,
        tokenVal: String?,
        accountType: String?,
        bindCode: String?,
        callback: AccountCallback?
    ) {
        scope.launch {
            doBindEmailOrPhone(accountVal, tokenVal, accountType, bindCode, callback)
        }
    }

    override fun thirdBindEmailOrPhone(
        account: String?,
        accountType: String?,
        token: String?,
        thirdToken: String?,
        remind: Int?,
        callback: AccountCallback?
    ) {
        scope.launch {
            doThirdBindEmailOrPhone(account, accountType, token, thirdToken, remind, callback)
        }
    }

    override fun unbindEmailOrPhoneAsync(
        account: String?,
        code: String?,
        accountType: String?,
        callback: AccountCallback?
    ) {
        scope.launch {
            doUnbindEmailOrPhone(account, code, accountType, callback)
        }
    }

    override fun unbindThirdAccountAsync(
        account: String?,
        accountType: String?,
        callback: AccountCallback?
    ) {
        scope.launch {
            doUnbindThirdAccount(account, accountType, callback)
        }
    }

    override fun modifyPassword(
        oldPsw: String,
        newPsw: String,
        callBack: AccountCallback
    ) {
        scope.launch {
            doModifyPassword(oldPsw, newPsw, callBack)
        }
    }


    override fun exchangeEmailOrPhone(
        oldAccount: String?,
        oldReplaceCode: String?,
        oldAccountType: String?,
        newAccount: String?,
        newReplaceCode: String?,
        code: String?,
        accountType: String?,
        password: String?,
        callback: AccountCallback?
    ) {
        scope.launch {
            doExchangeEmailOrPhone(oldAccount, oldReplaceCode, oldAccountType, newAccount, newReplaceCode, code, accountType, password, callback)
        }
    }

    override fun getCountryList(
        showDefault: Boolean,
        callBack: AccountCallback
    ) {
        scope.launch {
            doGetCountryList(showDefault, callBack)
        }
    }

    override fun checkUserExist(service: Any?, callBack: AccountCallback) {
        scope.launch {
            doCheckUserExist(service, callBack)
        }
    }

    override fun forgetPasswordAsync(service: Any?, callBack: AccountCallback) {
        scope.launch {
            doForgetPassword(service, callBack)
        }
    }

    // ---- joined from AccountProvider.kt


    private fun doAutoLogin(
        longitude: Double,
        latitude: Double,
        areaCode: String,
        callBack: AccountCallback
    ) {
        // GlobalScope is not tied to MainScope, so this work continues on its own after the
        // wrapping launch ends.
        GlobalScope.launch {
            try {
                val expire = withContext(Dispatchers.IO) {
                    // Null when accountManager is unset, and then only the event below is posted.
                    accountManager?.isAutoLoginAvailable(longitude, latitude, areaCode)
                }

                withContext(Dispatchers.Main) {
                    expire?.let{
                        callBack.onSuccess(it)
                    }
                    // Posted whether or not a result was available
                    EventBus.getDefault().post(SimpleEvent(""))
                }
            } catch (e: Exception) {
                // When the check throws, no SimpleEvent is posted; the caller hears only
                // onFailure.
                withContext(Dispatchers.Main) {
                    callBack.onFailure(e)
                }
            }
        }
    }

    private fun doBindEmailOrPhone(
        accountTyle: String?,
        account: String?,
        valideCode: String?,
        areaCode: String?,
        callBack: AccountCallback?
    ) {
        GlobalScope.launch {
            try {
            // The request object is built inside the IO block as well, so a failure while mapping
            // the account type is also caught and reported through onFailure.
            val result = withContext(Dispatchers.IO) {
                val info = UniAccountUniversalInfo()
                info.accountType = UniAccountUniversalInfo.AccountType.getValue(accountTyle)
                info.account = account
                info.valideCode = valideCode
                info.areaCode = areaCode

                accountApi?.bindEmailOrPhone(info, timeoutMillis)
            }

            withContext(Dispatchers.Main) {
                // A null API result or a null callBack means no callback is made; exceptions are
                // reported through onFailure.
                result?.let {
                    callBack?.onSuccess(it)
                }
            }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    callBack?.onFailure(e)
                }
            }
        }
    }

    // ---- joined from AccountProvider.2.kt


    /**
     * 国家列表
     */
    private fun doGetCountryList(enableMultiLanguage: Boolean, callBack: AccountCallback) {
        GlobalScope.launch {
            // Declared outside the IO block so that the block can assign it and the Main block can
            // read it afterwards.
            var info: CountryInfo? = null
            try {
                // Load on the IO dispatcher, deliver the result on the main thread
                withContext(Dispatchers.IO) {
                    info = accountApi?.getCountryList(enableMultiLanguage, timeoutMillis)
                }
                withContext(Dispatchers.Main) {
                    info?.let { callBack.onSuccess(it) }
                }
            } catch (e: Exception) {
                // Any Exception is reported, including failures from the API call itself. A null
                // accountApi throws nothing, so it gives silence rather than onFailure.
                withContext(Dispatchers.Main) { callBack.onFailure(e) }
            }
        }
    }

    /**
     * 重置密码
     */
    private fun doForgetPassword(info: Any?, callBack: AccountCallback) {
        GlobalScope.launch {
            try {
                var resp: Any? = null
                withContext(Dispatchers.IO) {
                    // A null info, or one that is not a UniAccountUniversalInfo, makes the cast
                    // throw here; the catch below turns that into onFailure.
                    resp = accountApi?.forgetPassword(info as UniAccountUniversalInfo, timeoutMillis)
                }
                withContext(Dispatchers.Main) {
                    resp?.let { callBack.onSuccess(it) }
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) { callBack.onFailure(e) }
            }
        }
    }


    // ---- joined from AccountProvider.3.kt


    private fun doGetValidCode(type: String?, account: String?,
                          usage: String?, areaCode: String?, callback: AccountCallback) {
        GlobalScope.launch {
            // Starts as false and is replaced by the value that loadValidCodeExpire reads from its
            // BooleanRef.
            var expire = false
            try {
                withContext(Dispatchers.IO) {
                    expire = loadValidCodeExpire(type, account, usage, areaCode)
                }
                withContext(Dispatchers.Main) {
                    callback.onSuccess(expire)
                }
            } catch (e: BusinessException) {
                withContext(Dispatchers.Main) {
                    callback.onFailure(e)
                }
            }
        }
    }

    private fun doGrantCredit(type: String?, account: String?, validCode: String?,
                       areaCode: String?, callBack: AccountCallback) {
        GlobalScope.launch {
            var info: GrantingCredit.ResponseData? = null
            try {
                withContext(Dispatchers.IO) {
                    // A null response, including the case where accountApi is unset, leaves info
                    // null.
                    info = accountApi?.grantCredit(type, account, validCode, areaCode, timeoutMillis)
                }
                withContext(Dispatchers.Main) {
                    // Nothing is reported when the request returned no data
                    info?.let { callBack.onSuccess(it) }

                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    callBack.onFailure(e)
                }
            }
        }
    }

    private fun loginUserInfo(username: String?, password: String?, longitude: Double,
                              latitude: Double, areaCode: String?, userToken: Boolean, newUser: Boolean): UniUserInfo? {
        // username and password must be non-null because of the !! operators. A null areaCode
        // becomes the text "null" through toString(). The seventh argument is always false here.
        return accountManager?.login(username!!, password!!, longitude, latitude, areaCode.toString(), userToken, false, newUser)
    }

    // ---- joined from AccountProvider.4.kt


    private fun doLogin(
        username: String?, password: String?, longitude: Double, latitude: Double, areaCode: String?,
        userToken: Boolean, newUser: Boolean, callBack: AccountCallback
    ) {
        GlobalScope.launch {
            try {
                val userInfo = withContext(Dispatchers.IO) {
                    loginUserInfo(
                        username,
                        password,
                        longitude,
                        latitude,
                        areaCode,
                        userToken,
                        newUser
                    )
                }
                // The callback receives the user info only when login returned some;
                // LanguageChangedEvent is posted in both cases, after the callback.
                withContext(Dispatchers.Main) {
                    userInfo?.let(callBack::onSuccess)
                    EventBus.getDefault().post(LanguageChangedEvent(""))
                }
            } catch (e: BusinessException) {
                withContext(Dispatchers.Main) {
                    callBack.onFailure(e)
                }
            }
        }
    }

    private fun doModifyCountry(code: String?, callBack: AccountCallback?) {
        GlobalScope.launch {
            try {
                val userBaseInfo = withContext(Dispatchers.IO) {
                    // Unlike the other do* steps, a missing manager or a null switch result is
                    // thrown as NullPointerException, so the caller gets onFailure instead of
                    // silence.
                    accountManager?.switchCountry(code) ?: throw NullPointerException()
                }
                withContext(Dispatchers.Main) {
                    callBack?.onSuccess(userBaseInfo)
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    callBack?.onFailure(e)
                }
            }
        }
    }

    fun modifyPassword(oldPsw: String, newPsw: String) {
        GlobalScope.launch {
            var info: Boolean? = null
            withContext(Dispatchers.IO) {
                info = accountApi?.modifyPassword(oldPsw, newPsw, timeoutMillis) ?: false
            }
        }
    }


    // ---- joined from AccountProvider.5.kt

    private fun doUnbindEmailOrPhone(
        accountTyle: String?,
        account: String?,
        valideCode: String?,
        callBack: AccountCallback?
    ) {
        // Any exception from the IO block is reported through onFailure; a null result sends
        // nothing.
        GlobalScope.launch {
            var result: Boolean? = false
            try {
                withContext(Dispatchers.IO) {
                    // Replaces the initial false with whatever the helper returns, which may be
                    // null.
                    result = unbindEmailOrPhoneResult(accountTyle, account, valideCode,)
                }
                withContext(Dispatchers.Main){
                    result?.let {
                        callBack?.onSuccess(it)
                    }
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main){
                    callBack?.onFailure(e)
                }
            }
        }
    }

    private fun doUnbindThirdAccount(
        type: String?,
        authCode: String?,
        callBack: AccountCallback?
    ) {
        GlobalScope.launch {
            var result: Boolean? = false
            try {
                withContext(Dispatchers.IO) {
                    // If accountApi returns null, result stays null and no callback fires. A
                    // null type is sent as an empty string.
                    result = accountApi?.unbindThirdAccount(type ?: "", authCode, timeoutMillis,)
                }
                withContext(Dispatchers.Main){
                    result?.let {
                        callBack?.onSuccess(it)
                    }
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main){
                    callBack?.onFailure(e)
                }
            }
        }
    }

    // ---- the do* steps whose bodies are the task files of this package

    private suspend fun doGetUserInfo(callBack: AccountCallback) = AccountProviderGetUserInfoAsync1(this, callBack)()

    private suspend fun doThirdAccountAuth(type: Any?, authCode: String?, callBack: AccountCallback) =
        thirdAccountAuthAsyncBody(type, authCode ?: "", callBack)

    /**
     * The ObjectRef's element starts null, so the result is null unless fetchThirdAccountInfo
     * fills it in.
     */
    internal fun thirdAccountAuthLoad(type: Any?, authCode: String): UniLoginInfo? {
        val info = Ref.ObjectRef<UniLoginInfo?>()
        fetchThirdAccountInfo(this, type, authCode, info)
        return info.element
    }

    /**
     * A non-null loginInfo that is not a UniLoginInfo makes the cast throw here, before anything
     * is delivered.
     */
    internal fun thirdAccountAuthNotify(loginInfo: Any?, callBack: AccountCallback) {
        val info = Ref.ObjectRef<UniLoginInfo?>()
        info.element = loginInfo as UniLoginInfo?
        deliverThirdAccountAuthResult(info, callBack)
    }

    /**
     * BooleanRef starts at false, so the result stays false unless the invoked step sets it.
     */
    private fun loadValidCodeExpire(type: String?, account: String?, usage: String?, areaCode: String?): Boolean {
        val expire = Ref.BooleanRef()
        AccountProviderGetValidCodeAsync11(this, type, account, usage, areaCode, expire)()
        return expire.element
    }

    private suspend fun doSetNewPassword(password: String?, code: String?, type: String?, account: String?,
                                         callBack: AccountCallback) =
        scope.setNewPasswordAsync(this, password, code, type, account, callBack)

    private suspend fun doCheckValidCode(type: String?, account: String?, usage: String?, validCode: String?,
                                         callBack: AccountCallback?) =
        CheckValidCodeTask(this, type, account, usage, validCode, callBack).run()

    /**
     * Same holder pattern as thirdAccountAuthLoad: the element starts null and is returned as
     * fetchRegister left it.
     */
    internal fun registerInBackground(type: String?, account: String?, validCode: String?, password: String?,
                                      country: String?, areaCode: String?): Any? {
        val info = Ref.ObjectRef<Any?>()
        fetchRegister(this, type, account, validCode, password, country, areaCode, info)
        return info.element
    }

    private suspend fun doGetLoginQrCode(width: Float, height: Float, callBack: AccountCallback) =
        AccountProviderGetLoginQRCode1(this, width, height, callBack)()

    private suspend fun doGetImageValidCode(width: Int, height: Int, callBack: AccountCallback) =
        ImageValidCodeFetcher(this, width, height, callBack).fetch()

    private suspend fun doCheckImageValidCode(codeId: String?, code: String?, usage: String?, callBack: AccountCallback) =
        runCheckImageValid(codeId, code, usage, callBack)

    private suspend fun doPhoneCodeLogin(userName: String?, code: String?, areaCode: String?, callBack: AccountCallback) =
        phoneCodeLoginTask(this, userName, code, areaCode, callBack)

    private suspend fun doThirdBindEmailOrPhone(type: String?, account: String?, validCode: String?, areaCode: String?,
                                                merge: Int?, callBack: AccountCallback?) =
        thirdBindEmailOrPhoneBody(type, account, validCode, areaCode, merge, callBack)

    private suspend fun doModifyPassword(oldPsw: String, newPsw: String, callBack: AccountCallback) =
        modifyPasswordTask(this, oldPsw, newPsw, callBack)

    private suspend fun doExchangeEmailOrPhone(oldType: String?, oldAccount: String?, oldCode: String?, oldAreaCode: String?,
                                               newType: String?, newAccount: String?, newCode: String?, newAreaCode: String?,
                                               callBack: AccountCallback?) =
        ExchangeEmailOrPhoneTask(this, oldType, oldAccount, oldCode, oldAreaCode, newType, newAccount, newCode,
            newAreaCode, callBack).run()

    private suspend fun doCheckUserExist(info: Any?, callBack: AccountCallback) = CheckUserExistTask(this, info, callBack).run()

    // ---- the rest of AccountService (start, agreements)

    /** The saved sign-in token; empty once signed out (logout clears the saved password). */
    override fun isLogin(): Boolean = accountManager?.isLogin() == true

    /**
     * Gives "" when nothing is saved or before init.
     */
    override fun getMqttUsername(): String = accountManager?.getSavedUserName() ?: ""

    /**
     * The MQTT password is the access token, which is the saved password.
     */
    override fun getMqttPassword(): String = getAccessToken()

    /**
     * Gives "" when nothing is saved or before init.
     */
    override fun getAccessToken(): String = accountManager?.getSavedPassword() ?: ""

    /**
     * Signs in again with the saved token from where the app is used, so the cloud knows this
     * start; the callback hears the sign-in.
     */
    override fun reportLocation(latitude: Double, longitude: Double, areaCode: String?, callback: AccountCallback) {
        // latitude and longitude are passed in swapped order. autoLoginAsync's first slot becomes
        // doAutoLogin's longitude, so with latitude 30 and longitude 120 the manager gets
        // isAutoLoginAvailable(120.0, 30.0, …). A null areaCode is sent as "".
        autoLoginAsync(longitude, latitude, areaCode ?: "", callback)
    }

    /** Nothing is kept of a reported location: each start reports it again. */
    override fun clearLocationCache() {
    }

    /**
     * Each of the three pages is looked up by its type key in the cloud's list of links, not in
     * WebUrlHelper's config.
     */
    override fun openDeclaration(context: Context, title: String?) = openWebPage(context, title, "padPrivacyRelated")

    override fun openServicePolicy(context: Context, title: String?) = openWebPage(context, title, "padUserRegisterProtocol")

    override fun openRegistrationAgreement(context: Context, title: String?) = openWebPage(context, title, "userRegisterProtocol")

    /** Opens the cloud's web page of this type (from its list of page links). */
    private fun openWebPage(context: Context, title: String?, type: String) {
        // Uses the app-level AccountManager singleton. The page opens inside that callback, after
        // the list arrives.
        AccountManager.getInstance().getCommonWebUrls(object : AccountCallback {
            override fun onSuccess(response: Any) {
                (response as List<*>).filterIsInstance<CommonWebUrlInfo>().find { it.type == type }?.let {
                    context.startActivity(CommonWebViewActivity.createIntent(context, title, it.weburl, 50, false))
                }
            }

            override fun onFailure(e: Exception) {
                // A failed fetch is only logged; the caller opens no page and receives no error.
                Logger.log(TAG, "web page $type: $e")
            }
        })
    }
}

/*
 * Holds the signed-in user's session state and saved account data as a single process-wide
 * instance built over an AccountApi service. Login flows call the service, then push credentials
 * and session ids into the shared ApiClient and cache the returned UniUserInfo both in memory and
 * in the default MMKV store under "USER_DATA". The in-memory userInfo field is filled lazily by
 * getUserInfoOrDefault and replaced by saveUserInfo, and most getters read through that pair. A
 * saved username and a password encrypted with that username as key let isAutoLoginAvailable
 * replay a login. Logout clears the password and restores the default server account from
 * ServerConfigProvider.
 */
package app.user.account

import android.text.TextUtils
import app.context.AppContext
import app.config.ServerConfigProvider
import app.device.util.DeviceInfoUtil
import app.fileutil.TextUtils2
import app.fileutil.AesCipher
import app.fileutil.DateUtils
import app.fileutil.Logger
import app.utils.codec.Md5Utils as PasswordHasher
import app.fileutil.UuidGenerator
import app.login.helpers.PushStrategyStore
import app.login.helpers.ServerInfoReporter
import app.cynovik.ApiClient
import app.provider.ProviderManager
import app.util.AppVersionHelper
import com.dh.user.data.UniAccountUniversalInfo
import com.dh.user.data.UniUserInfo
import com.telberen.client.TelberenClientEnvironment
import com.tellaza.login.component.data.CheckGeeTestValidInfo
import com.tellaza.login.component.data.GetLoginQRCodeInfo
import com.tellaza.login.component.data.ServerInfo
import com.tellaza.login.component.data.UniLoginInfo
import com.tellaza.login.component.helper.AccountHelper
import com.tellaza.login.component.provider.IAccountManager
import com.tellaza.pad.db.utils.MMKVHelper
import com.lc.stl.exception.BusinessException

/**
 * The constructor is private, so instances come only from getOrCreateInstance in the companion
 * object.
 */
class AccountManager private constructor(private val service: AccountApi) : IAccountManager {
    /**
     * In-memory copy of the user record; null means it is not loaded yet or was dropped by logout,
     * and getUserInfoOrDefault reloads it from storage.
     */
    private var userInfo: UniUserInfo? = null
    private val statusOn: String = "on"

    private var loginInfo: UniLoginInfo? = null

    /**
     * Set true only at the end of a successful login; the login finally block reads it to decide
     * whether to run post-login setup.
     */
    private var isLoggedIn: Boolean = false

    @Throws(BusinessException::class)
    override fun switchCountry(country: String?): UniUserInfo? {
        // The server change comes first, and local state is updated only when that call returns
        // true and a user record is already cached. The old country is saved as the previous one
        // before it is overwritten.
        if (service.modifyUserCountry(country, 60000)) {
            if (userInfo != null) {
                savePreCountry(userInfo?.country)
                userInfo?.preCountry = userInfo?.country
                userInfo?.country = country
                saveCountry(country)
                // saveUserInfo reloads preCountry from storage, which savePreCountry has just
                // written, so the cached and stored previous country match.
                saveUserInfo(userInfo)
            }
        }
        return userInfo
    }

    @Throws(BusinessException::class)
    fun loginWithToken(account: String?, token: String?, areaCode: String?): UniLoginInfo? {
        // Only the session id reaches ApiClient here, and only when the service returns a result;
        // no credentials are saved.
        val result: UniLoginInfo? = service.getTokenBySms(account, token, 60000, areaCode)
        if (result != null) {
            this.applySessionId(result.sessionId)
        }
        return result
    }

    @Throws(BusinessException::class)
    fun refreshUserInfo(): UniUserInfo {
        // The server copy replaces the local record, but the three fields below are carried over
        // from the cached record when one exists.
        val userInfo: UniUserInfo = service.getUserInfo(60000)
        // 保留本地的入口地址和设置密码校验码
        if (this.userInfo != null) {
            userInfo.entryUrl = this.userInfo?.entryUrl
            userInfo.entryUrlV2 = (this.userInfo?.entryUrlV2).toString()
            userInfo.setPasswordValidCode = this.userInfo?.setPasswordValidCode
        }
        saveUserInfo(userInfo)
        // Returns the cached object that saveUserInfo has just set, which is the server copy.
        return this.getUserInfoOrDefault()
    }

    fun saveSessionId(sessionId: String?) {
        MMKVHelper.getInstance().putString("USER_SESSIONID", sessionId)
    }

    /**
     * The password is encrypted with the username as key; getSavedPassword decrypts it with
     * getSavedUserName, so the two values must be saved as a pair.
     */
    fun saveCredentials(user: String?, password: String?) {
        if (user != null) {
            MMKVHelper.getInstance().putString("USER_NAME_HELP", user)
        }
        var storePassword: String? = null
        if (user != null) {
            storePassword = AesCipher.instance.encrypt(password!!, user)
        }
        MMKVHelper.getInstance().putString("USER_PSW_HELP", storePassword!!)
    }

    fun saveRealNameCredentials(realName: String?, password: String?) {
        MMKVHelper.getInstance().putString("USER_REAL_NAME_HELP", realName)
        // Here the real name is the encryption key for the stored password.
        val password1: String? = AesCipher.instance.encrypt(password!!, realName)
        MMKVHelper.getInstance().putString("USER_REAL_PSW_HELP", password1!!)
    }

    fun saveUserInfo(userInfo: UniUserInfo?) {
        if (userInfo == null) {
            return
        }
        // Uses the avatar hash from the previously cached record, or an empty string when there is
        // no cached record or icon, so the new icon carries both the earlier and the current hash.
        val oldMd5: String? = if ((this.userInfo != null) && (this.userInfo!!.userIcon != null)) this.userInfo!!.userIcon!!.avatarMD5 else ""
        if (userInfo.userIcon != null) {
            val userIcon: UniUserInfo.UserIcon = userInfo.userIcon!!
            userIcon.lastMD5 = oldMd5
            userInfo.userIcon = userIcon
        }
        // preCountry always comes from storage rather than from the incoming object, so a record
        // fetched from the server cannot overwrite it.
        userInfo.preCountry = preCountry
        this.userInfo = userInfo
        // Persisted as an object under "USER_DATA", the same key getUserInfoOrDefault reads back.
        MMKVHelper.getInstance().putObject("USER_DATA", this.userInfo!!)
    }

    /**
     * Rewrites prefixed names before they reach ApiClient: "token/t9" becomes "uuid\t9" and
     * "default/x" becomes "default\x". replace strips every occurrence, so "token/a/token/b"
     * becomes "uuid\a/b". Other names pass through unchanged.
     */
    fun applyAuth(username: String, password: String?) {
        var processedUsername: String = username
        if (processedUsername.startsWith("token/")) {
            processedUsername = "uuid\\" + processedUsername.replace("token/", "")
        } else if (processedUsername.startsWith("default/")) {
            processedUsername = "default\\" + processedUsername.replace("default/", "")
        }
        ApiClient.getInstance().setAuth(processedUsername, password!!)
    }

    /**
     * 设置sessionId
     * @param sessionId
     */
    fun applySessionId(sessionId: String?) {
        ApiClient.getInstance().setSessionId(sessionId)
    }

    fun saveCountry(country: String?) {
        if (country != null) {
            // Stored in the separate "MEDIA_DOCUMENT" store; a null country is ignored and the
            // earlier value stays.
            MMKVHelper.getInstance("MEDIA_DOCUMENT").putString("user_country", country)
        }
    }

    fun isLogin(): Boolean = isLoggedIn

    fun setLoggedIn(loggedIn: Boolean) {
        isLoggedIn = loggedIn
    }

    fun savePreCountry(preCountry: String?) {
        if (preCountry != null) {
            MMKVHelper.getInstance("MEDIA_DOCUMENT").putString("user_pre_country", preCountry)
        }
    }

    /**
     * Sets ApiClient auth twice, first through setAuthWithMd5 with the raw name and then through
     * applyAuth. A null name skips both calls.
     */
    fun applyServerAuth(username: String?, password: String?) {
        var name: String? = username
        if (name != null) {
            ApiClient.getInstance().setAuthWithMd5(name, password!!)
        }
        // 默认账号的用户名需要把"/"换成"\"
        if (TextUtils.equals(name, ServerConfigProvider.getInstance().userName)) {
            name = name?.replace("/", "\\")
        }
        if (name != null) {
            applyAuth(name, password)
        }
    }

    fun applyClientUaInfo() {
        // Refreshes the client identity fields in the environment; only the device id comes from
        // outside it. login calls this before any request.
        TelberenClientEnvironment.setClientUaInfo(TelberenClientEnvironment.getClientType(), TelberenClientEnvironment.getClientUaClientVersion(), TelberenClientEnvironment.getClientUaClientOV(), TelberenClientEnvironment.getClientUaClientOS(), TelberenClientEnvironment.getClientUaTerminalModel(), DeviceInfoUtil.getAndroidId(), TelberenClientEnvironment.getClientUaAppid(), TelberenClientEnvironment.getClientUaProject(), TelberenClientEnvironment.getClientUaLanguage(), TelberenClientEnvironment.getClientUaClientProtocolVersion(), TelberenClientEnvironment.getClientUaTimezoneOffset(), TelberenClientEnvironment.getClientUaTerminalBrand())
    }

    @Throws(BusinessException::class)
    fun loginWithThirdAccount(type: UniAccountUniversalInfo.ThirdAccountType, token: String?): UniLoginInfo? {
        // Same pattern as loginWithToken: the session id is applied only for a non-null result.
        val info: UniLoginInfo? = service.loginThirdAccount(type, token, 60000)

        if (info != null) {
            this.applySessionId(info.sessionId)
        }
        return info
    }

    @Throws(BusinessException::class)
    fun loginWithAccountInfo(info: UniAccountUniversalInfo?): UniUserInfo {
        var userInfo: UniUserInfo? = null
        if (info != null) {
            userInfo = service.bindThirdAccountEmailOrPhone(info, 60000)
        }

        val localUserInfo: UniUserInfo? = this.getUserInfoOrDefault()

        // Server fields are copied only when a result with a non-zero userId came back; a null
        // nick name is stored as an empty string.
        if (userInfo != null && (userInfo.userId != 0L)) {
            localUserInfo?.userId = userInfo.userId
            localUserInfo?.nickName = if (userInfo.nickName != null) userInfo.nickName else ""
            localUserInfo?.country = userInfo.country
            localUserInfo?.userIcon = userInfo.userIcon
        }

        // A null info falls to the else branch and sets email to null.
        if (info?.accountType == UniAccountUniversalInfo.AccountType.Phone) {
            localUserInfo?.phone = info?.account
        } else {
            localUserInfo?.email = info?.account
        }

        localUserInfo?.setPasswordValidCode = userInfo?.setPasswordValidCode
        // False whenever the bind call returned nothing.
        localUserInfo?.hasPwd = userInfo != null && userInfo.hasPwd
        saveUserInfo(localUserInfo)

        // A failed refresh is only printed, so the merged record saved above remains the result.
        try {
            this.refreshUserInfo()
        } catch (e: BusinessException) {
            e.printStackTrace()
        }
        return this.getUserInfoOrDefault()
    }

    /**
     * 使用保存的账号和密码自动登录
     *
     * @return 是否登录成功
     */
    @Throws(BusinessException::class)
    fun isAutoLoginAvailable(longitude: Double, latitude: Double, areaCode: String): Boolean {
        // Performs a full login with the saved credentials and reports whether it returned a
        // record.
        val autoUserName: String = this.getSavedUserName()
        val password: String = this.getSavedPassword()
        var code: String = areaCode
        // An empty area code falls back to the cached user's area code.
        if (TextUtils.isEmpty(areaCode)) {
            code = (this.userInfo?.areaCode).toString()
        }
        // Short-circuit order means login runs only when both saved values are non-empty.
        // isAccountLogin is false, so the saved name and password are used directly. ignoreError
        // is true, so a failure skips the auth reset, but the exception still propagates to the
        // caller.
        return !autoUserName.isNullOrEmpty() && !password.isNullOrEmpty() && this.login(autoUserName, password, longitude, latitude, code, false, true, false) != null
    }

    @Throws(BusinessException::class)
    fun checkGeeTestValid(phone: String?, geetestChallenge: String?, businessType: String?, geetestValidate: String?, geetestSeccode: String?, captchaId: String?, email: String?, sessionId: String?, reqFunType: Int): CheckGeeTestValidInfo? {
        return service.checkGeeTest4(phone, geetestChallenge, businessType, geetestValidate, geetestSeccode, captchaId, email, sessionId, reqFunType)
    }

    @Throws(BusinessException::class)
    fun checkGeeTestValidSimple(phone: String?, geetestChallenge: String?, geetestValidate: String?, geetestSeccode: String?, businessType: String?, sessionId: String?, reqFunType: Int): CheckGeeTestValidInfo? {
        return service.checkGeeTestValidCode(phone, geetestChallenge, geetestValidate, geetestSeccode, businessType, sessionId, reqFunType)
    }

    fun clearSavedPassword() {
        // An empty string counts as no password for hasSavedPassword and getSavedPassword.
        MMKVHelper.getInstance().putString("USER_PSW_HELP", "")
    }

    /**
     * 登录成功后，第一次登录清除消息
     */
    fun clearMessageOnce() {
        // The flag is keyed per user id, for example "CLEAR_MESSAGE_FLAG42" for user 42, so
        // messages are cleared once for each user id.
        val key = "CLEAR_MESSAGE_FLAG" + ProviderManager.getAppProvider().userId
        if (!MMKVHelper.getInstance().getBoolean(key, false)) {
            ProviderManager.getMessageProvider().clearMessages()
            MMKVHelper.getInstance().putBoolean(key, true)
        }
    }

    val email: String?
        get() {
            val info: UniUserInfo? = this.getUserInfoOrDefault()
            return info?.email
        }
    val phone: String?
        get() {
            val info: UniUserInfo? = this.getUserInfoOrDefault()
            return info?.phone
        }

    /**
     * 获取图形验证码
     */
    @Throws(BusinessException::class)
    fun getVerifyCode(reqId: String?, appId: String?, reqFunType: Int): String? {
        return service.getGeeTestValidCode(reqId, appId, reqFunType)
    }

    /**
     * 获取主机
     */
    override fun getHost(): String {
        // A stored host takes priority; the configured host is used only when none is stored.
        var host: String? = MMKVHelper.getInstance().getString("HOST_HELP_V2")
        if (TextUtils.isEmpty(host)) {
            host = ServerConfigProvider.getInstance().host
        }
        return host!!
    }

    override fun getSavedPassword(): String {
        var pwd: String = ""
        // Returns an empty string without a saved username, because that name is the decryption
        // key.
        val user: String = this.getSavedUserName()
        if (TextUtils.isEmpty(user)) {
            return pwd
        }
        val storePwd: String? = MMKVHelper.getInstance().getString("USER_PSW_HELP")
        if (!TextUtils.isEmpty(storePwd)) {
            pwd = AesCipher.decrypt(storePwd, user).toString()
        }
        return pwd
    }

    @Throws(BusinessException::class)
    fun getLoginQRCode(longitude: Float, latitude: Float): GetLoginQRCodeInfo? {
        return service.getLoginQrCode(longitude, latitude, 60000)
    }

    override fun getSavedUserName(): String {
        return MMKVHelper.getInstance().getString("USER_NAME_HELP", "")
    }

    val nickName: String?
        get() {
            val info: UniUserInfo? = this.getUserInfoOrDefault()
            // getUserInfoOrDefault never returns null, so this dereference always has a record,
            // though it may be an empty default.
            return info!!.nickName
        }

    val preCountry: String?
        get() = MMKVHelper.getInstance("MEDIA_DOCUMENT").getString("user_pre_country", "")

    /**
     * Failures are printed and ignored; a null or empty result leaves the existing server list in
     * place.
     */
    fun refreshServerList() {
        var result: List<ServerInfo>?
        try {
            result = service.getServerConfig(15000)
        } catch (e: BusinessException) {
            e.printStackTrace()
            result = null
        }
        if (!result.isNullOrEmpty()) {
            ProviderManager.getAppProvider().setServerList(result)
        }
    }

    fun getPlainUserName(): String {
        // Strips every "token/" occurrence, so "token/t9" gives "t9".
        return getSavedUserName().replace("token/", "")
    }

    /**
     * 获取用户图片
     *
     * @return 图片地址
     */
    fun getAvatarUrl(): String? {
        val info: UniUserInfo? = this.getUserInfoOrDefault()
        if (info != null) {
            val userIcon: UniUserInfo.UserIcon? = info.userIcon
            if (userIcon != null) {
                return userIcon.avatarUrl
            }
        }
        return null
    }

    val userId: Long
        get() {
            val info: UniUserInfo? = this.getUserInfoOrDefault()
            return info!!.userId
        }

    /**
     * Lookup order is the cache, then storage with an empty default, then a fresh UniUserInfo if
     * the stored object has another type. The result is cached, so it never returns null.
     */
    fun getUserInfoOrDefault(): UniUserInfo {
        val current: UniUserInfo? = userInfo
        if (current != null) {
            return current
        }
        val obj: Any? = MMKVHelper.getInstance().getObject("USER_DATA", UniUserInfo())
        val info: UniUserInfo = if (obj is UniUserInfo) obj else UniUserInfo()
        userInfo = info
        return info
    }

    /**
     * Only the in-memory record is dropped; "USER_DATA" and the saved username remain in storage.
     * The default account is applied by resetServerAuth and then again by applyHostAuth, which
     * also sets the host.
     */
    fun logout() {
        this.setLoggedIn(false)
        this.clearSavedPassword()
        userInfo = null
        this.loginInfo = null
        resetServerAuth()
        applyHostAuth()
    }

    fun resetServerAuth() {
        this.applyServerAuth(ServerConfigProvider.getInstance().userName, ServerConfigProvider.getInstance().token)
    }

    /**
     * 用默认账号和保存的主机地址配置ApiClient
     */
    fun applyHostAuth() {
        // Same prefix mapping as applyAuth, applied to the configured default account.
        var userName: String = ServerConfigProvider.getInstance().userName
        if (userName.startsWith("token/")) {
            userName = "uuid\\" + userName.replace("token/", "")
        } else if (userName.startsWith("default/")) {
            userName = "default\\" + userName.replace("default/", "")
        }
        val password: String = ServerConfigProvider.getInstance().token
        ApiClient.getInstance().setAuth(userName, password)
        val host: String? = this.getHost()
        // The TLS flag is 1 when the host string contains ":443", for example "host:443" gives 1
        // and "host:8080" gives 0.
        val tls: Int = if (host!!.contains(":443")) 1 else 0
        ApiClient.getInstance().setHost(host, tls)
    }

    fun hasSavedPassword(): Boolean {
        return !TextUtils.isEmpty(MMKVHelper.getInstance().getString("USER_PSW_HELP"))
    }

    @Throws(BusinessException::class)
    override fun login(username: String, password: String, longitude: Double, latitude: Double, areaCode: String, isAccountLogin: Boolean,
                       ignoreError: Boolean, isNewUser: Boolean): UniUserInfo? {
        // The parameters are shadowed as vars because account login replaces them with the token
        // pair returned by the server.
        var username: String? = username
        var password: String? = password
        var userInfo = UniUserInfo()
        // 登录之前应用clientUa信息
        applyClientUaInfo()

        try {
            userInfo.isNewUser = isNewUser
            if (isAccountLogin) {
                val accountName = "account\\" + username
                val md5Password: String = PasswordHasher.md5(password)

                // 先用账号和md5密码登录，换取token
                applyServerAuth(accountName, md5Password)
                val loginInfo: UniLoginInfo = service.getToken(longitude, latitude, areaCode, 60000)
                // Stores the plain account name with the hashed password, encrypted with that name
                // as key.
                saveRealNameCredentials(accountName.replace("account\\", ""), md5Password)
                username = "token/" + loginInfo.username
                password = loginInfo.token

                saveSessionId(loginInfo.sessionId)
                this.applySessionId(loginInfo.sessionId)
            }
            // Applies whichever pair is current, the caller's credentials or the token pair from
            // the branch above.
            applyServerAuth(username, password)
            AccountHelper.saveAccount(username, password)

            // 重新获取用户信息
            val timeZoneOffset: Int = DateUtils.getTimeZoneOffsetSeconds()
            // Replaces the blank record with the server's, so the finally block logs the server
            // data only on success.
            userInfo = service.login(timeZoneOffset, 60000)
            // 保存user和pwd、用户信息到本地
            saveUserInfo(userInfo)
            // This pair is what isAutoLoginAvailable later replays; after an account login it is
            // the token pair.
            saveCredentials(username, password)
            setLoggedIn(true)
        } catch (e: BusinessException) {
            // With ignoreError true, the auth and login flag stay as they were. The exception is
            // rethrown in both cases, and the finally block still runs.
            if (!ignoreError) {
                resetServerAuth()
                setLoggedIn(false)
            }
            throw e
        } finally {
            // Runs after both success and failure; the server list refresh and the push strategy
            // are skipped when ignoreError is true, and the push type comes from the first server.
            if (!ignoreError) {
                refreshServerList()
                val serverlist = ProviderManager.getAppProvider().serverList as List<ServerInfo>
                if (!serverlist.isEmpty()) {
                    PushStrategyStore.INSTANCE.save(AppContext.getAppContext(), serverlist[0].pushType)
                }
                Logger.i("225650", "data != null data login isAutoLogin" + userInfo.country + userInfo.areaCode + userInfo.email)
            }
            ServerInfoReporter.INSTANCE.report()

            // The setup below follows the flag, not this call's outcome, so an earlier true value
            // left by an ignored failure also triggers it.
            if (isLoggedIn) {
                clearMessageOnce()

                // 保存设备唯一id
                var ttid: String? = MMKVHelper.getInstance().getString("DEVICE_TTID")
                // The device id is generated once and then reused for every later login.
                if (TextUtils.isEmpty(ttid)) {
                    ttid = UuidGenerator.generateUuid()
                    MMKVHelper.getInstance().putString("DEVICE_TTID", ttid)
                }
                // The entry URL is formatted when present, and the configured host is used if it
                // is empty before or after formatting.
                var host: String? = userInfo.entryUrlV2
                if (!TextUtils.isEmpty(host)) {
                    host = TextUtils2.formatUrl(host)
                }
                if (TextUtils.isEmpty(host)) {
                    host = ServerConfigProvider.getInstance().host
                }
                // Re-initialises ApiClient with the chosen host and device id; the debug flag is
                // passed as 1 or 0.
                ApiClient.getInstance().init(host, "pad", "", ProviderManager.getPushConfigProvider().pushId, ServerConfigProvider.getInstance().clientId, AppVersionHelper.getAppVersion(AppContext.getAppContext()), if (ServerConfigProvider.getInstance().isDebug) 1 else 0, ServerConfigProvider.getInstance().appId, ttid, ServerConfigProvider.getInstance().channelId)
            }
        }

        return userInfo
    }

    companion object {
        /**
         * Volatile so the double-checked lock in getOrCreateInstance sees a fully built instance.
         */
        @Volatile
        private var instance: AccountManager? = null
        private val TAG: String = "LC_business_usermodule_" + AccountManager::class.java.getSimpleName()

        /**
         * Only the first call's service is used; later service arguments are ignored once an
         * instance exists.
         */
        fun getOrCreateInstance(service: AccountApi): AccountManager? {
            if (instance == null) {
                synchronized(AccountManager::class.java) {
                    if (instance == null) {
                        instance = AccountManager(service)
                    }
                }
            }
            return instance
        }

    }
}

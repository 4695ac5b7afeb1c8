/*
 * Runs a password sign-in screen that switches between an account field and a phone field with a
 * country dial code, and sends the credentials to the AccountManager login service. afterViewBind
 * binds the views and settles the country from stored preferences or arguments. It then restores
 * the last account and attaches watchers that enable the login button through isLoginInputValid.
 * loginWithInput and loginWithUniInfo both lead to performLogin: success opens the main activity,
 * while error codes lead to toasts, a GeetestHelper check, an image code dialog, or a confirm
 * dialog that requests a verification code and opens VerificationFragment. Facebook auth codes
 * arrive over EventBus.
 */
package com.tellaza.login.component.fragment

import android.Manifest
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment

import app.context.AppContext
import app.dialog.PermissionHelper
import app.dialog.RegexInputFilter
import app.dialog.TipDialogs
import app.device.util.DeviceInfoUtil
import app.event.TextEvent
import app.fileutil.CryptoUtils as AccountUtils
import app.fileutil.Logger
import app.fileutil.TextUtils2
import app.handler2.ErrorMessages
import app.log.LogHelper
import app.login.helpers.GeetestHelper
import imagecode.ImageValidCodeDialogHelper
import common.callback.account.AccountCallback
import app.account.AccountManager
import app.config.ServerConfigProvider
import app.server.region.RegionConfig
import app.util.CountryHelper
import app.toast.ToastUtils

import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.facade.callback.NavigationCallback
import com.alibaba.android.arouter.launcher.ARouter
import com.common.view.R as CommonR
import com.common.view.common_view.base.ClearEditText
import com.common.view.common_view.base.ClearPasswordEditText
import com.common.view.common_view.base.TipDialog
import com.dh.user.data.UniAccountUniversalInfo
import com.dh.user.data.UniUserInfo
import com.tellaza.login.component.R
import com.tellaza.login.component.data.UniLoginInfo
import com.tellaza.login.component.widget.LCImageValidCodeDialog
import com.tellaza.pad.db.utils.MMKVHelper
import com.lc.stl.exception.BusinessException

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * ARouter resolves this path to the fragment, so other modules can create it by path without a
 * class reference.
 */
@Route(path = "/login/fragment/AccountLoginFragment")
class AccountLoginFragment : BaseAccountFragment(), View.OnClickListener {
    private var accountEditText: ClearEditText? = null
    private var loginButton: TextView? = null
    private var forgetPwdText: TextView? = null
    private var passwordEditText: ClearPasswordEditText? = null
    private var pwdStatusIcon: ImageView? = null
    private var qrCodeIcon: ImageView? = null
    private var countryNameText: TextView? = null
    private var countryListIcon: ImageView? = null
    private var phoneBtnIcon: ImageView? = null
    private var emailBtnIcon: ImageView? = null
    private var phoneTimeZoneText: TextView? = null
    private var phoneEditText: ClearEditText? = null
    /**
     * Rebuilt through ARouter on every navigateToQrCodeLogin call; the previous instance is simply
     * replaced.
     */
    private var qrCodeFragment: Fragment? = null
    private var countryLayout: RelativeLayout? = null
    /**
     * Created in setupInputListeners and released in onDestroyView. Its usage string decides what
     * a passed check does, and every outcome sets it back to Login.
     */
    private var loginPresenter: GeetestHelper? = null
    private val logTag = "AccountLoginFragment"
    /**
     * Created on first use in showLoginConfirmDialog and reused after that.
     */
    private var verifyDialogHelper: TipDialogs? = null
    /**
     * The request code passed to the forget-password and register screens. onActivityResult reads
     * auto-login extras only for this code and forwards every other code to the account service.
     */
    private val loginRequestCode = 4097
    /**
     * Country code for the form. An empty string means no usable country is selected, and
     * isLoginInputValid then returns false.
     */
    private var countryCode: String? = ""
    private var countryName: String? = ""
    /**
     * Account of the latest login attempt. handleLoginError uses it to build a per-account
     * preference key.
     */
    private var loginAccount: String? = ""
    /**
     * Filled only in showLoginConfirmDialog, from the untrimmed password field. getPassword hands
     * it to VerificationFragment, so it stays empty until that dialog has been shown once.
     */
    private var loginPassword = ""
    private var permissionHelper: PermissionHelper? = null

    /**
     * Set together with uniAccountInfo in onActivityResult. When both are present, login, the
     * confirm dialog and the verify callback take the account, type and area code from
     * uniAccountInfo instead of the form.
     */
    private var autoLogin = false
    private var uniAccountInfo: UniAccountUniversalInfo? = null
    /**
     * A single instance made in afterViewBind. navigateToVerification gives it new arguments each
     * time it is shown.
     */
    private var verificationFragment: VerificationFragment? = null
    /**
     * Created with the fragment and reused on every trip to the country search.
     */
    private var searchCountryFragment: Fragment = SearchCountryFragment()


    override fun getRootLayoutId(): Int = R.layout.accountlogin_fragment

    /** Registered for the third-party sign-in results (acceptFacebookAuthCode). */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        // Unregistering before super.onDestroy keeps the bus from delivering events to a destroyed
        // fragment. It pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }


    /**
     * Restores the form from stored state, so it needs initCountry and initCountryCode to have set
     * countryCode and countryName first. The login button starts disabled and stays that way until
     * a watcher recomputes it.
     */
    private fun restoreInputState() {
        loginButton?.isEnabled = false

        forgetPwdText?.text = "${getString(CommonR.string.common_forget_password)}?"
        passwordEditText?.setCopyAble(false)
        countryNameText?.text = countryName
        val accountReal = MMKVHelper.getInstance().getString("USER_REAL_NAME_HELP")
        // The saved USER_REAL_NAME_HELP value goes into the phone field when it looks like a phone
        // number, and into the account field otherwise. The other field is cleared.
        if (!AccountUtils.isPhoneNumber(accountReal)) {
            accountEditText?.setText(accountReal)
            phoneEditText?.setText("")
        } else {
            accountEditText?.setText("")
            phoneEditText?.setText(accountReal)
        }

        // An empty dial code means the country has no phone login, so account mode is shown and
        // the phone toggle is hidden. Otherwise the dial code label is filled and phone mode is
        // shown.
        if (CountryHelper.getPhoneCode(countryCode) == "") {
            showAccountInputMode()
            phoneBtnIcon?.visibility = View.GONE
        } else {
            phoneTimeZoneText?.text = CountryHelper.getPhoneCode(countryCode)
            showPhoneInputMode()
        }
    }

    /**
     * The account, password and phone watchers all recompute the login button state. Because this
     * runs after restoreInputState, the setText calls made there do not trigger them.
     */
    private fun setupInputListeners() {
        accountEditText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(sequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(sequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
            override fun afterTextChanged(editable: Editable?) {
                loginButton?.isEnabled = isLoginInputValid()
            }
        })
        passwordEditText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(sequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(sequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
            override fun afterTextChanged(editable: Editable?) {
                loginButton?.isEnabled = isLoginInputValid()
            }
        })

        loginPresenter = GeetestHelper(
            requireContext(),
            UniAccountUniversalInfo.Usage.Login,
            object : GeetestHelper.Callback2 {
                override fun onSuccess() {
                    // Usage names are compared without case. GrantingCredit is set by the confirm
                    // dialog's button just before it requests a code, so a check that passes after
                    // a 2033 reply asks for the code again instead of logging in.
                    if (UniAccountUniversalInfo.Usage.GrantingCredit.name.equals(loginPresenter?.getUsage(), ignoreCase = true)) {
                        var account: String? = getAccountInput()
                        // Dial code with the plus removed, for example "+44" becomes "44".
                        var code = CountryHelper.getPhoneCode(countryCode)?.replace("+", "")

                        var accountType: UniAccountUniversalInfo.AccountType = if (AccountUtils.isPhoneNumber(account)) {
                            UniAccountUniversalInfo.AccountType.Phone
                        } else {
                            UniAccountUniversalInfo.AccountType.Email
                        }
                        // Auto-login data returned from the forget-password or register screen
                        // overrides the typed account, its type and its area code.
                        if (isAutoLogin() && getUniAccountInfo() != null) {
                            account = getUniAccountInfo()?.account
                            accountType = getUniAccountInfo()?.accountType!!
                            code = getUniAccountInfo()?.areaCode?.replace("+", "").toString()
                        }

                        requestVerificationCode(accountType, account!!, UniAccountUniversalInfo.Usage.GrantingCredit.name, code)
                    } else {
                        // With usage Login, for example after a 2033 reply to a normal login, a
                        // passed check repeats the login from the form fields.
                        loginWithInput()
                    }
                    loginPresenter?.setUsage(UniAccountUniversalInfo.Usage.Login.name)
                }

                override fun onFailure() {
                    loginPresenter?.setUsage(UniAccountUniversalInfo.Usage.Login.name)
                }

            })

        phoneEditText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(sequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(sequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
            override fun afterTextChanged(editable: Editable?) {
                loginButton?.isEnabled = isLoginInputValid()
            }
        })

        // Each field gets a RegexInputFilter pattern: the CJK ideograph range U+4E00 to U+9FA5 for
        // the account and password, and any non-digit for the phone. LengthFilter caps the
        // password at 32 characters and the phone at 20. Assigning filters replaces any the field
        // already had.
        accountEditText?.filters = arrayOf(RegexInputFilter("[\\u4e00-\\u9fa5]"))
        passwordEditText?.filters = arrayOf(RegexInputFilter("[\\u4e00-\\u9fa5]"),InputFilter.LengthFilter(32))
        phoneEditText?.filters = arrayOf(
            RegexInputFilter("[^0-9]"),InputFilter.LengthFilter(20))

    }

    /**
     * Order matters here. Views and click listeners are bound first, then initCountry and
     * initCountryCode settle the country. restoreInputState reads that country to pick the input
     * mode, and setupInputListeners runs last.
     */
    override fun afterViewBind(rootView: View, savedInstanceState: Bundle?) {
        super.afterViewBind(rootView, savedInstanceState)
        accountEditText = view?.findViewById(R.id.et_account)
        passwordEditText = view?.findViewById(R.id.et_pwd)
        pwdStatusIcon = view?.findViewById(R.id.pwd_status)
        pwdStatusIcon?.setOnClickListener(this)

        // Used by performLogin to decide whether a location can be attached to the login request.
        permissionHelper = PermissionHelper(this@AccountLoginFragment)

        qrCodeIcon = view?.findViewById(R.id.icon_qrcode)
        qrCodeIcon?.setOnClickListener(this)
        loginButton = view?.findViewById(R.id.tv_login)
        loginButton?.setOnClickListener(this)
        view?.findViewById<TextView>(R.id.tv_register)?.setOnClickListener(this)
        forgetPwdText = view?.findViewById(R.id.tv_forget_pwd)
        forgetPwdText?.setOnClickListener(this)
        view?.findViewById<ImageView>(R.id.icon_qrcode)?.setOnClickListener(this)
        view?.findViewById<ImageView>(R.id.facebook_btn)?.setOnClickListener(this)
        countryNameText = view?.findViewById(R.id.country_name)
        countryListIcon = view?.findViewById(R.id.country_list)
        countryListIcon?.setOnClickListener(this)
        phoneBtnIcon = view?.findViewById(R.id.phone_btn)
        emailBtnIcon = view?.findViewById(R.id.email_btn)
        phoneBtnIcon?.setOnClickListener(this)
        emailBtnIcon?.setOnClickListener(this)
        phoneTimeZoneText = view?.findViewById(R.id.et_phone_time_zone)
        phoneEditText = view?.findViewById(R.id.et_phone)
        phoneEditText?.setOnClickListener(this)


        verificationFragment = VerificationFragment()

        countryLayout = view?.findViewById(R.id.layout_country)
        countryLayout?.setOnClickListener(this)

        initCountry()
        initCountryCode()

        restoreInputState()

        setupInputListeners()
    }

    fun getLoginPresenter(): GeetestHelper? {
        return loginPresenter;
    }

    /**
     * The visible field decides the mode, so the value read matches the field the user currently
     * sees.
     */
    private fun getAccountInput(): String {
        return if (phoneEditText?.visibility == View.VISIBLE) {
            phoneEditText?.text.toString()
        } else {
            accountEditText?.text.toString()
        }
    }

    private fun logCheckUpdate() {
        Logger.debug(logTag, "login:    LoginFragment checkUpdate start:" + System.currentTimeMillis())
    }

    /**
     * Account mode keeps the phone toggle visible so the user can switch back. restoreInputState
     * hides that toggle afterwards when the country has no dial code.
     */
    private fun showAccountInputMode() {
        accountEditText?.visibility = View.VISIBLE
        emailBtnIcon?.visibility = View.GONE
        phoneBtnIcon?.visibility = View.VISIBLE
        phoneEditText?.visibility = View.GONE
        phoneTimeZoneText?.visibility = View.GONE
    }

    private fun showPhoneInputMode() {
        accountEditText?.visibility = View.GONE
        emailBtnIcon?.visibility = View.VISIBLE
        phoneBtnIcon?.visibility = View.GONE
        phoneTimeZoneText?.visibility = View.VISIBLE
        phoneEditText?.visibility = View.VISIBLE
    }

    /**
     * Returns false for sensitive country codes and for the empty code that initCountryCode sets.
     * Otherwise the visible identifier and the password must both be non-blank after trimming, so
     * a phone field holding "  " gives false.
     */
    fun isLoginInputValid(): Boolean {
        if (CountryHelper.getSensitiveCountryCodes().contains(countryCode)) return false
        if (countryCode == "") return false
        return if (phoneEditText?.visibility == View.VISIBLE) {
            !TextUtils.isEmpty(phoneEditText?.text.toString().trim()) &&
                    !TextUtils.isEmpty(passwordEditText?.text.toString().trim())
        } else {
            !TextUtils.isEmpty(accountEditText?.text.toString().trim()) &&
                    !TextUtils.isEmpty(passwordEditText?.text.toString().trim())
        }
    }

    private fun loginWithFacebook() {
        AccountManager.getService().facebookLogin(requireActivity(), "facebook_login")
    }

    /**
     * The icon's selected flag records whether the password is shown. The first branch runs only
     * when the icon exists and is unselected; every other case takes the hide branch.
     */
    private fun togglePasswordVisibility() {
        if (pwdStatusIcon?.isSelected == false) {
            passwordEditText?.inputType = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
            pwdStatusIcon?.isSelected = true
        } else {
            passwordEditText?.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            pwdStatusIcon?.isSelected = false
        }
    }

    /**
     * Passes the typed account and country code, and starts the screen for a result with
     * loginRequestCode so that onActivityResult can pick up auto-login data.
     */
    private fun navigateToForgetPwd() {
        val bundle = Bundle()
        bundle.putString("USER_ACCOUNT", getAccountInput())
        bundle.putString("ACCOUNT_COUNTRY_CODE", countryCode)
        ARouter.getInstance().build("/login/activity/ForgetPwdActivity")
            .with(bundle).navigation(requireActivity(), loginRequestCode)
    }

    private fun navigateToRegister() {
        ARouter.getInstance().build("/login/activity/RegisterActivity")
            .navigation(requireActivity(), loginRequestCode)
    }

    /**
     * When this fragment has arguments, the same Bundle object is changed and attached to the QR
     * fragment, so this fragment's own ACCOUNT_COUNTRY_CODE argument changes too. initCountryCode
     * reads that argument on the next bind.
     */
    private fun navigateToQrCodeLogin() {
        val bundle = arguments ?: Bundle()
        bundle.putString("ACCOUNT_COUNTRY_CODE", countryCode)
        val fragmentTransaction = activity?.supportFragmentManager?.beginTransaction()
        qrCodeFragment = ARouter.getInstance().build("/login/fragment/QrCodeLoginFragment")
            .navigation() as Fragment
        qrCodeFragment?.setArguments(bundle)
        qrCodeFragment?.let {
            fragmentTransaction?.replace(R.id.content, it)
            fragmentTransaction?.addToBackStack(null)
            // Adding to the back stack lets Back return here. commitAllowingStateLoss lets the
            // replace run even after state is saved, but such a transaction is not restored later.
            fragmentTransaction?.commitAllowingStateLoss()
        }
    }

    /**
     * Uses the same shared Bundle as navigateToQrCodeLogin, and adds PAGE_FROM so the search
     * screen knows which screen opened it.
     */
    private fun navigateToSearchCountry() {
        val bundle = arguments ?: Bundle()
        bundle.putString("ACCOUNT_COUNTRY_CODE", countryCode)
        bundle.putString("PAGE_FROM", "AccountLoginFragment")
        searchCountryFragment.setArguments(bundle)

        val transaction = activity?.supportFragmentManager?.beginTransaction()
        transaction?.replace(R.id.content, searchCountryFragment)
        transaction?.addToBackStack(null)
        transaction?.commitAllowingStateLoss()
    }

    /**
     * Shows a progress dialog and asks the account service to send a code for the given usage. On
     * success it opens VerificationFragment with the account, getPassword() and the area code.
     * Business errors branch as follows: 22001 shows an account toast, 2033 starts the
     * loginPresenter check, 2026 and 2032 show an image code dialog whose success repeats this
     * exact request, and any other code shows the mapped message. Non-business failures only
     * dismiss the dialog.
     */
    private fun requestVerificationCode(
        type: UniAccountUniversalInfo.AccountType,
        account: String, usage: String, code: String?
    ) {
        showProgressDialogWithLayout(CommonR.layout.common_progressdialog_layout)
        AccountManager.getService().getValidCodeAsync(
            type.type, account, usage, code,
            object : AccountCallback {
                override fun onSuccess(response: Any) {
                    Logger.info("LeChange.BaseHandler", "======enter business======$response")
                    dismissProgressDialog()
                    // The reply can arrive after the fragment has been detached. This check skips
                    // the navigation in that case, while the dialog is still dismissed.
                    if (isAdded && activity != null) {
                        navigateToVerification(account, getPassword(), code)
                    }
                }

                override fun onFailure(ex: Exception) {
                    dismissProgressDialog()
                    if (!isAdded || activity == null) return
                    if (ex is BusinessException) {
                        when (ex.errorCode) {
                            22001 -> {
                                ToastUtils.show(getString(CommonR.string.mobile_common_bec_common_account_error))
                            }

                            2033 -> {
                                account?.let {
                                    getLoginPresenter()?.startVerify(it)
                                }
                            }

                            2026, 2032 -> {
                                ImageValidCodeDialogHelper.INSTANCE.show(
                                    requireActivity(),
                                    if (type == UniAccountUniversalInfo.AccountType.Phone) "GetValidCodeToPhone" else "GetValidCodeToEmail",
                                    object : LCImageValidCodeDialog.ValidCodeCallback {
                                        override fun onSuccess() {
                                            requestVerificationCode(
                                                type,
                                                account,
                                                usage,
                                                code
                                            )
                                        }
                                    })
                            }

                            else -> {
                                ToastUtils.show(ErrorMessages.getErrorMessage(ex, requireContext()))
                            }
                        }
                    }
                }
            })
    }

    /**
     * Packs everything VerificationFragment needs into one serializable UniAccountUniversalInfo.
     * The type is inferred again from the account text, and the password is kept both as typed and
     * encrypted with the key from ServerConfigProvider.
     */
    private fun navigateToVerification(account: String, pwd: String, code: String?) {
        val uniAccountInfo = UniAccountUniversalInfo().apply {
            this.accountType = if (AccountUtils.isPhoneNumber(account)) {
                UniAccountUniversalInfo.AccountType.Phone
            } else {
                UniAccountUniversalInfo.AccountType.Email
            }
            this.usage = UniAccountUniversalInfo.Usage.GrantingCredit
            this.areaCode = code
            this.account = account
            this.originalPassword = pwd
            this.password = TextUtils2.encryptPassword(ServerConfigProvider.getInstance().getEncryptKey(), pwd)
            this.conutry = countryName
        }
        val bundle = Bundle()
        bundle.putSerializable("USER_VERIFICATION_PARAMETER", uniAccountInfo)
        verificationFragment?.setArguments(bundle)
        val transaction = activity?.supportFragmentManager?.beginTransaction()
        transaction?.replace(R.id.content, verificationFragment!!)
        transaction?.addToBackStack(null)
        transaction?.commitAllowingStateLoss()
    }

    /**
     * Error 22006 is ignored before any other step. For 22001 the per-account flag is written
     * before the isAdded check, so it is stored even when the fragment is already gone.
     */
    private fun handleLoginError(e: BusinessException, mUserName: String?) {
        Logger.debug(logTag, "processLoginFail-errorCode::" + e.errorCode)
        if (e.errorCode == 22006) return
        if (e.errorCode == 22001) {
            // The key is the fixed prefix followed by the account, for example
            // "ACCOUNT_IS_USE_EXTREME_EXPERIENCE" plus "user1".
            MMKVHelper.getInstance().putBoolean("ACCOUNT_IS_USE_EXTREME_EXPERIENCE$loginAccount", true)
        }
        if (!isAdded || activity == null) return

        when (e.errorCode) {
            22001 -> {
                ToastUtils.show(getString(CommonR.string.mobile_common_bec_common_account_error))
            }

            2033 -> {
                mUserName?.let {
                    // The check starts with whatever usage loginPresenter currently has. After a
                    // plain login that is Login, so passing it calls loginWithInput again.
                    getLoginPresenter()?.startVerify(mUserName)
                }
            }

            2026, 2032 -> {
                ImageValidCodeDialogHelper.INSTANCE.show(
                    requireActivity(),
                    "Login",
                    object : LCImageValidCodeDialog.ValidCodeCallback {
                        override fun onSuccess() {}
                    }
                )
            }

            2034 -> {
                // Error 2034 opens the confirm dialog, whose button requests a GrantingCredit code
                // for the current form account.
                showLoginConfirmDialog(getAccountInput())
            }

            else -> {
                ToastUtils.show(ErrorMessages.getErrorMessage(e, requireActivity()))
            }
        }
    }

    private fun onUserInfoReceived(uniUserInfo: UniUserInfo) {
        dismissLoadingDialog()
        logCheckUpdate()
        navigateToMain(uniUserInfo)
    }

    private fun dismissLoadingDialog() {
        dismissProgressDialog()
    }

    /**
     * The first_login flag is false only until the first successful login writes it, so
     * isFirstLogin is true once per stored state.
     */
    private fun navigateToMain(userInfo: UniUserInfo) {
        var isFirstLogin = false
        if (!MMKVHelper.getInstance().getBoolean("first_login")) {
            MMKVHelper.getInstance().putBoolean("first_login", true)
            isFirstLogin = true
        }
        // Stores a "support_phone" marker keyed by the user id, for example "123support_phone",
        // when the user's country supports phone login and the region enables it.
        userInfo.country?.let {
            if (CountryHelper.isSupportPhoneIso(it)) {
                if (RegionConfig.getInstance().isPhoneLoginEnabled()) {
                    MMKVHelper.getInstance().putString(userInfo.userId.toString() + "support_phone", "1")
                }
            }
        }


        // Saving the country code lets initCountry restore it before any argument or device
        // country on the next visit.
        countryCode?.let {
            MMKVHelper.getInstance().putString("USER_ACCOUNT_COUNTRYCODE", it)
        }
        val bundle = Bundle().apply {
            putBoolean("isFirstLogin", isFirstLogin)
            putString("serviceAddressInfo", userInfo.entryUrlV2)
            putBoolean("splash2Main", false)
        }
        // greenChannel makes ARouter skip its interceptors for this route. onArrival finishes the
        // host activity, so Back from the main screen does not return to login.
        ARouter.getInstance().build("/main/activity/MainActivity").greenChannel().with(bundle)
            .navigation(requireActivity(), object : NavigationCallback {
                override fun onFound(postcard: Postcard) {
                }

                override fun onLost(postcard: Postcard) {

                }

                override fun onArrival(postcard: Postcard) {
                    requireActivity().finish()
                }

                override fun onInterrupt(postcard: Postcard) {
                }
            })
    }

    /**
     * Keeps the untrimmed password in loginPassword for later use by getPassword. It builds the
     * account, type and dial code from the form, or from the auto-login data when both autoLogin
     * and uniAccountInfo are set.
     */
    private fun showLoginConfirmDialog(mUserName: String?) {
        if (verifyDialogHelper == null) verifyDialogHelper = TipDialogs()

        var account = getAccountInput()
        loginPassword = passwordEditText?.text.toString()
        var code: String? = CountryHelper.getPhoneCode(countryCode).replace("+", "")
        var type = if (AccountUtils.isPhoneNumber(account)) {
            UniAccountUniversalInfo.AccountType.Phone
        } else {
            UniAccountUniversalInfo.AccountType.Email
        }
        if (autoLogin && uniAccountInfo != null) {
            account = uniAccountInfo?.account!!
            type = uniAccountInfo?.accountType!!
            code = uniAccountInfo?.areaCode?.replace("+", "").toString()
        }

        verifyDialogHelper?.showNoCreditDialog(
            this@AccountLoginFragment,
            account,
            loginPassword,
            object : TipDialog.ButtonClickListener {
                override fun onButtonClicked(dialog: TipDialog?, buttonIndex: Int, neverRemind: Boolean) {
                    // Usage is switched before the request, so a 2033 reply inside
                    // requestVerificationCode leads to a check that requests the code again when
                    // it passes.
                    getLoginPresenter()?.setUsage(UniAccountUniversalInfo.Usage.GrantingCredit.name)
                    requestVerificationCode(type, account, UniAccountUniversalInfo.Usage.GrantingCredit.name, code)
                }
            })
    }

    fun getPassword(): String {
        return loginPassword
    }

    fun getLogTag(): String {
        return logTag;
    }

    fun getUniAccountInfo(): UniAccountUniversalInfo? {
        return uniAccountInfo;
    }

    fun isAutoLogin(): Boolean {
        return autoLogin
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_login -> {
                loginWithInput()
            }

            R.id.icon_qrcode -> {
                navigateToQrCodeLogin()
            }

            R.id.email_btn -> {
                showAccountInputMode()
            }

            R.id.pwd_status -> {
                togglePasswordVisibility()
            }

            R.id.tv_forget_pwd -> {
                navigateToForgetPwd()
            }

            R.id.facebook_btn -> {
                loginWithFacebook()
            }

            R.id.layout_country -> {
                navigateToSearchCountry()
            }

            R.id.tv_register -> {
                navigateToRegister()
            }

            R.id.phone_btn -> {
                showPhoneInputMode()
            }

        }
    }

    /**
     * The account is taken as typed and the password is trimmed. isAutoLogin is false, so
     * performLogin uses the form country's dial code.
     */
    private fun loginWithInput() {
        loginAccount = getAccountInput()
        val password = passwordEditText?.text.toString().trim()
        showProgressDialog()
        performLogin(loginAccount, password, isToken = true, isAutoLogin = false)
    }

    // 如果是从其他界面带来的自动登录信息。
    private fun loginWithUniInfo() {
        // Uses the plain originalPassword carried in uniAccountInfo. isAutoLogin is true, so
        // performLogin takes the area code from uniAccountInfo.
        loginAccount = uniAccountInfo?.account
        val password = uniAccountInfo?.originalPassword
        showProgressDialog()
        performLogin(loginAccount, password, isToken = true, isAutoLogin = true)
    }

    @Synchronized
    private fun authenticateThirdParty(type: UniAccountUniversalInfo.ThirdAccountType?, code: String) {
        LogHelper.info(logTag, "thirdAccountAuthSync type:$type")
        showProgressDialogWithLayout(CommonR.layout.common_progressdialog_layout)
        AccountManager.getService().thirdAccountAuthAsync(
            type,
            code,
            object : AccountCallback {
                override fun onSuccess(response: Any) {
                    if (isAdded && activity != null) {
                        val loginInfo = response as UniLoginInfo
                        // A credit terminal logs in directly with the returned token, using
                        // "token/" plus the username (for example "token/u1") and isToken set to
                        // false. Otherwise the confirm dialog opens, and it reads the form fields
                        // rather than the username.
                        if (loginInfo.isCreditTerminal) {
                            performLogin("token/" + loginInfo.username, loginInfo.token, false, false)
                        } else {
                            dismissProgressDialog()
                            showLoginConfirmDialog(loginInfo.username)
                        }
                    }
                }

                override fun onFailure(e: Exception) {
                    dismissProgressDialog()
                    if (e is BusinessException) {
                        LogHelper.info(getLogTag(), "thirdAccountAuthSync error")
                        ToastUtils.show(ErrorMessages.getErrorMessage(e, context))
                    }
                }
            })
    }

    private fun performLogin(mUserName: String?, password: String?, isToken: Boolean, isAutoLogin: Boolean) {
        LogHelper.info(logTag, "userLoginSync isToken: $mUserName  $isToken")
        // Both coordinates stay 0.0 unless coarse location permission is granted and
        // permissionHelper exists.
        var geoRec = DoubleArray(2)
        permissionHelper?.let {
            if (it.hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                geoRec = DeviceInfoUtil.getLocation(requireContext())
            }
        }

        // The area code comes from the form country, for example "+44" becomes "44", unless an
        // auto-login supplies its own.
        var code = CountryHelper.getPhoneCode(countryCode).replace("+", "")
        if (isAutoLogin) {
            code = uniAccountInfo?.areaCode?.replace("+", "").toString()
        }

        AccountManager.getService().loginAsync(
            mUserName, password,
            geoRec[0],
            geoRec[1],
            code, isToken,
            false,
            object : AccountCallback {
                // The dialog is dismissed for every failure. Only business exceptions go on to
                // handleLoginError, which does its own isAdded check.
                override fun onFailure(e: Exception) {
                    dismissProgressDialog()
                    if (e is BusinessException) {
                        handleLoginError(e, mUserName)
                    }
                }

                override fun onSuccess(response: Any) {
                    if (isAdded && activity != null) {
                        dismissProgressDialog()
                        val userInfo = response as UniUserInfo
                        onUserInfoReceived(userInfo)
                    }
                }
            })
    }

    /**
     * Delivered on the main thread. The "facebook_unbind" text is ignored, and only a non-empty
     * code starts authentication.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun acceptFacebookAuthCode(event: TextEvent) {
        LogHelper.info(logTag, "acceptFacebookAuthCode $event")
        if ("facebook_unbind" == event.text) {
            return
        }
        event.code.takeIf { !TextUtils.isEmpty(it) }?.let {
            authenticateThirdParty(UniAccountUniversalInfo.ThirdAccountType.Facebook, it)
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Logger.info("LeChange.BaseHandler", "======enter business======requestCode $requestCode")
        if (requestCode == loginRequestCode) {
            // Both fields are overwritten on every result with this request code, so a result
            // without extras clears any earlier auto-login data.
            autoLogin = data?.getBooleanExtra("USER_AUTO_LOGIN", false) == true
            uniAccountInfo = data?.getSerializableExtra("USER_VERIFICATION_PARAMETER") as UniAccountUniversalInfo?

            LogHelper.info(logTag, "isAutoLogin:$autoLogin  uniInfo:$uniAccountInfo")
            if (autoLogin && uniAccountInfo != null) {
                loginWithUniInfo()
            }
        } else {
            // Results from other request codes go to the account service's own handler.
            AccountManager.getService().onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        loginPresenter?.onConfigurationChanged(newConfig)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The presenter is rebuilt by setupInputListeners on the next afterViewBind.
        loginPresenter?.release()
    }

    override fun onResume() {
        super.onResume()
        LogHelper.info(logTag, "onResume isAutoLogin:$autoLogin  uniInfo:$uniAccountInfo")
    }

    /**
     * A stored USER_ACCOUNT_COUNTRYCODE takes priority, followed by the ACCOUNT_COUNTRY_CODE
     * argument, then the device's current country.
     */
    private fun initCountry() {
        if (!TextUtils.isEmpty(MMKVHelper.getInstance().getString("USER_ACCOUNT_COUNTRYCODE"))) {
            countryCode = MMKVHelper.getInstance().getString("USER_ACCOUNT_COUNTRYCODE")
            // A stored value found in the time zone number list is replaced by the ISO code at the
            // same index. For example, a match at index 3 becomes isos[3], so the two lists must
            // stay aligned.
            if (CountryHelper.getSupportPhoneCountryTimeZoneNums().contains(countryCode)) {
                countryCode = CountryHelper.getSupportPhoneCountryIsos().get(CountryHelper.getSupportPhoneCountryTimeZoneNums().indexOf(countryCode))
            }
            countryName = CountryHelper.getCountryName(countryCode)
        } else {
            countryCode = if (TextUtils.isEmpty(arguments?.getString("ACCOUNT_COUNTRY_CODE"))) {
                CountryHelper.getCurrentCountryCode(AppContext.getAppContext())
            } else {
                arguments?.getString("ACCOUNT_COUNTRY_CODE")
            }
            countryName = CountryHelper.getCountryName(countryCode)
        }
    }

    /**
     * A non-empty ACCOUNT_COUNTRY_CODE argument overrides whatever initCountry chose.
     */
    private fun initCountryCode() {
        if (!TextUtils.isEmpty(arguments?.getString("ACCOUNT_COUNTRY_CODE"))) {
            countryCode = arguments?.getString("ACCOUNT_COUNTRY_CODE")
            countryName = CountryHelper.getCountryName(countryCode)
        }
        // An unknown country (empty name) or a sensitive one clears countryCode and shows the
        // select-country prompt. This keeps the login button disabled until a country is picked.
        if (CountryHelper.getCountryName(countryCode) == "" || CountryHelper.getSensitiveCountryCodes().contains(countryCode)) {
            countryCode = ""
            countryName = getString(CommonR.string.user_register_country_select)
        }
        countryNameText?.text = countryName
    }

}

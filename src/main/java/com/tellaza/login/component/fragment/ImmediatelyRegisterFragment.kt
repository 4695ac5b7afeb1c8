/*
 * Registration screen that collects an email or phone account and a password entered twice, checks
 * them, asks the account service for a verification code and then opens a verification fragment.
 * afterViewBind binds the views, wires the watchers, reads the country argument, builds the
 * agreement text, picks the account mode and creates the captcha helper, in that order. Two view
 * tags hold shared state: switchTypeView's tag holds the current account type string and
 * protocolCheckBox's tag holds a Boolean checked flag. Later code casts these tags, so setup must
 * run before any click. Submitting goes through submitRegistration, then sendVerifyCode, which may
 * detour through a captcha or image-code check and retry before openVerificationFragment replaces
 * this screen.
 */
package com.tellaza.login.component.fragment

import android.content.res.Configuration
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import common.callback.account.AccountCallback
import app.account.AccountManager
import app.dialog.RegexInputFilter
import app.toast.ToastUtils
import app.util.CountryHelper
import app.fileutil.CryptoUtils
import app.fileutil.DeviceUtils
import app.fileutil.Logger
import app.fileutil.TextUtils2
import app.login.helpers.GeetestHelper
import imagecode.ImageValidCodeDialogHelper
import app.config.ServerConfigProvider
import app.handler2.ErrorMessages
import app.base.login.ui.watcher.SimpleTextWatcher

import com.alibaba.android.arouter.facade.annotation.Route
import com.common.view.R
import com.tellaza.login.component.R as LoginR
import com.tellaza.login.component.widget.LCImageValidCodeDialog
import com.dh.user.data.UniAccountUniversalInfo
import com.lc.stl.exception.BusinessException

/**
 * ARouter resolves this fragment by this path string, so callers that navigate by route depend on
 * it staying the same.
 */
@Route(path = "/login/fragment/ImmediatelyRegisterFragment")
class ImmediatelyRegisterFragment : BaseAccountFragment(), View.OnClickListener {
    /**
     * Dialing code shown in countryCodeView while in phone mode, for example "+44". Email mode
     * sets it to an empty string; openVerificationFragment strips the plus sign before sending it
     * on.
     */
    private var areaCode: String? = null
    /**
     * Country value taken from the fragment arguments. When it is null or has no phone support,
     * only email registration is offered.
     */
    private var countryCode: String? = null
    private var accountInput: EditText? = null
    private var countryCodeView: TextView? = null
    private var passwordStatusView: ImageView? = null
    private var rePasswordStatusView: ImageView? = null
    private var switchTypeView: TextView? = null
    private var passwordInput: EditText? = null
    private var rePasswordInput: EditText? = null
    private var protocolCheckBox: TextView? = null
    private var nextButton: TextView? = null
    private var protocolLinkView: TextView? = null
    private var captchaVerifier: GeetestHelper? = null
    /**
     * One instance is reused for every successful code request. Each time, its arguments are
     * replaced before it is shown again.
     */
    private val verificationFragment = VerificationFragment()
    /**
     * Used with a strict greater-than, so an account needs at least five characters after
     * trimming; passwords need at least eight.
     */
    private val minAccountLength = 4
    private val minPasswordLength = 8

    /**
     * Attached to the account field each time a mode is set up, and it enables Next only when all
     * three length rules pass.
     */
    private val inputWatcher = object : SimpleTextWatcher() {
        override fun afterTextChanged(s: Editable?) {
            // For account edits this watcher was added after the non-empty watcher, so its length
            // result is the value that remains on the button.
            nextButton?.isEnabled = isAccountLongEnough() && isPasswordLongEnough() && isRePasswordLongEnough()
        }
    }

    override fun getRootLayoutId() = LoginR.layout.immediately_register_fragment

    /**
     * The later steps depend on this binding order: the views must be found before listeners, tags
     * and spans can be set on them.
     */
    override fun afterViewBind(rootView: View?, savedInstanceState: Bundle?) {
        super.afterViewBind(rootView, savedInstanceState)

        view?.findViewById<ImageView>(LoginR.id.title_back)?.setOnClickListener(this)
        nextButton = view?.findViewById(LoginR.id.next)
        nextButton?.setOnClickListener(this)
        accountInput = view?.findViewById(LoginR.id.et_account)
        countryCodeView = view?.findViewById(LoginR.id.country_code)
        passwordStatusView = view?.findViewById(LoginR.id.pwd_status)
        rePasswordStatusView = view?.findViewById(LoginR.id.re_pwd_status)
        switchTypeView = view?.findViewById(LoginR.id.switch_type)
        passwordInput = view?.findViewById(LoginR.id.et_pwd)
        rePasswordInput = view?.findViewById(LoginR.id.et_re_pwd)
        protocolCheckBox = view?.findViewById(LoginR.id.protocol)
        protocolLinkView = view?.findViewById(LoginR.id.protocol_url)
        protocolCheckBox?.setOnClickListener(this)
        passwordStatusView?.setOnClickListener(this)
        rePasswordStatusView?.setOnClickListener(this)
        switchTypeView?.setOnClickListener(this)
        protocolCheckBox?.setOnClickListener(this)

        // Sets the starting enabled state from the current field contents, before any watcher has
        // fired.
        nextButton?.isEnabled = areFieldsFilled()

        // Posted to the view's queue, so the fields are emptied only after this method and the
        // mode setup below have finished. Each setText then fires the watchers, which disable Next
        // again.
        accountInput?.post(object : Runnable {
            override fun run() {
                getAccountInput()?.setText("")
                getPasswordInput()?.setText("")
                getRePasswordInput()?.setText("")
            }
        })

        // Non-empty check only. Trimming means a field holding only spaces still counts as empty.
        accountInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(p0: Editable?) {
                getNextButton()?.isEnabled = areFieldsFilled()
            }
        })

        passwordInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(p0: Editable?) {
                getNextButton()?.isEnabled = areFieldsFilled()
            }
        })

        rePasswordInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(p0: Editable?) {
                getNextButton()?.isEnabled = areFieldsFilled()
            }
        })

        // requireArguments throws if the fragment was added without arguments, so callers must
        // always pass a bundle.
        countryCode = requireArguments().getString("ACCOUNT_COUNTRY_CODE")
        setupProtocolText()
        // Must run before any click on switch_type, because it sets the tag that switchAccountType
        // casts to String.
        updateAccountType()
        initCaptchaVerifier()
    }

    /**
     * Routes each registered view by id. The protocol label and the Next button each have their
     * own branch.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            LoginR.id.title_back -> navigateBack()
            LoginR.id.protocol -> onProtocolClicked()
            LoginR.id.next -> submitRegistration()
            LoginR.id.pwd_status -> togglePasswordVisibility()
            LoginR.id.re_pwd_status -> toggleRePasswordVisibility()
            LoginR.id.switch_type -> switchAccountType()
        }
    }

    /**
     * Forwarded so the captcha helper can adjust to rotation or other configuration changes.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        captchaVerifier?.onConfigurationChanged(newConfig)
    }

    /**
     * Releases the captcha helper before the base class tears the view down, while the fragment
     * still has its context.
     */
    override fun onDestroyView() {
        captchaVerifier?.release()
        super.onDestroyView()
    }

    fun onProtocolClicked() = toggleProtocolChecked()

    /**
     * The icon's selected flag is the source of truth: unselected means the password is currently
     * hidden, so this branch reveals it.
     */
    fun togglePasswordVisibility() {
        if (passwordStatusView?.isSelected == false) {
            passwordInput?.inputType = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
            passwordStatusView?.isSelected = true
            passwordStatusView?.setBackgroundResource(R.drawable.common_icon_open_small)
        } else {
            // Restores the masked text type, which needs the class flag combined with the password
            // variation.
            passwordInput?.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            passwordStatusView?.isSelected = false
            passwordStatusView?.setBackgroundResource(R.drawable.common_icon_close_small)
        }
    }

    fun toggleRePasswordVisibility() {
        if (rePasswordStatusView?.isSelected == false) {
            rePasswordInput?.inputType = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
            rePasswordStatusView?.isSelected = true
            rePasswordStatusView?.setBackgroundResource(R.drawable.common_icon_open_small)
        } else {
            rePasswordInput?.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            rePasswordStatusView?.isSelected = false
            rePasswordStatusView?.setBackgroundResource(R.drawable.common_icon_close_small)
        }
    }

    /**
     * Flips between the two modes. Each switchTo method writes the tag itself, and the assignment
     * below writes the same value again.
     */
    fun switchAccountType() {
        // The cast throws if the tag was never set, which is why updateAccountType has to run
        // during setup.
        if (switchTypeView?.tag as String == UniAccountUniversalInfo.AccountType.Email.type) {
            switchToPhoneMode()
            switchTypeView?.tag = UniAccountUniversalInfo.AccountType.Phone.type
        } else {
            switchToEmailMode()
            switchTypeView?.tag = UniAccountUniversalInfo.AccountType.Email.type
        }
    }

    /**
     * Re-reads the current field text instead of taking the values sendVerifyCode was given, so
     * edits made while the request was in flight are what get passed on.
     */
    private fun openVerificationFragment() {
        val account = accountInput?.text.toString()
        val password = passwordInput?.text.toString().trim()
        val accountInfo = UniAccountUniversalInfo()
        if (CryptoUtils.isNumeric(account)) {
            accountInfo.accountType = UniAccountUniversalInfo.AccountType.Phone
        } else {
            accountInfo.accountType = UniAccountUniversalInfo.AccountType.Email
        }
        accountInfo.usage = UniAccountUniversalInfo.Usage.Register
        // "+44" becomes "44"; in email mode the empty string stays empty.
        accountInfo.areaCode = areaCode?.replace("+", "")
        accountInfo.account = account
        accountInfo.conutry = countryCode
        accountInfo.originalPassword = password
        // Both the plain trimmed password and a copy encrypted with the server-provided key travel
        // to the verification step.
        accountInfo.password = TextUtils2.encrypt(ServerConfigProvider.getInstance().encryptKey, password)
        val args = Bundle()
        args.putSerializable("USER_VERIFICATION_PARAMETER", accountInfo)
        // Setting the arguments on the reused instance replaces the bundle from any earlier
        // attempt.
        verificationFragment.arguments = args
        val fragmentManager = activity?.supportFragmentManager
        val transaction = fragmentManager?.beginTransaction()
        // Replacing the content container and adding to the back stack lets back navigation return
        // here. commitAllowingStateLoss still commits when the activity has already saved its
        // state.
        transaction?.replace(LoginR.id.content, verificationFragment)
        transaction?.addToBackStack(null)
        transaction?.commitAllowingStateLoss()
    }

    fun navigateBack() {
        activity?.supportFragmentManager?.popBackStack()
    }

    /**
     * True only when all three trimmed fields contain something. It checks no length and does not
     * compare the two passwords.
     */
    fun areFieldsFilled(): Boolean = !TextUtils.isEmpty(accountInput?.text.toString().trim()) &&
            !TextUtils.isEmpty(passwordInput?.text.toString().trim()) &&
            !TextUtils.isEmpty(rePasswordInput?.text.toString().trim())

    /**
     * Example: "abcd" (4) fails and "abcde" (5) passes; surrounding spaces are trimmed off first.
     */
    fun isAccountLongEnough(): Boolean = getAccountText().length > minAccountLength

    /**
     * Eight characters is the minimum, inclusive, so "abcdefgh" passes and "abcdefg" fails.
     */
    fun isPasswordLongEnough(): Boolean = getPasswordText().length >= minPasswordLength

    fun isRePasswordLongEnough(): Boolean = getRePasswordText().length >= minPasswordLength

    fun getAccountText(): String = accountInput?.text.toString().trim()

    fun getPasswordText(): String = passwordInput?.text.toString().trim()

    fun getRePasswordText(): String = rePasswordInput?.text.toString().trim()

    fun getAccountInput(): EditText? = accountInput

    fun getCountryCode(): String? = countryCode

    fun getCaptchaVerifier(): GeetestHelper? = captchaVerifier

    fun getPasswordInput(): EditText? = passwordInput

    fun getRePasswordInput(): EditText? = rePasswordInput

    fun getNextButton(): TextView? = nextButton

    /**
     * The helper is created for the Register usage. Its success callback re-requests the code from
     * the current field text, so passing the challenge retries the same request sendVerifyCode
     * started.
     */
    fun initCaptchaVerifier() {
        captchaVerifier = GeetestHelper(
            requireContext(),
            UniAccountUniversalInfo.Usage.Register,
            object : GeetestHelper.Callback2 {
                override fun onSuccess() {
                    val account = getAccountInput()?.text.toString().trim()
                    // Here the type is decided by isPhoneNumber, the same test submitRegistration
                    // uses.
                    val accountType = if (TextUtils2.isPhoneNumber(account)) {
                        UniAccountUniversalInfo.AccountType.Phone
                    } else {
                        UniAccountUniversalInfo.AccountType.Email
                    }
                    // Looks up the dialing code for the stored country and strips the plus sign,
                    // so "+44" is sent as "44".
                    val countryCode = CountryHelper.getPhoneCode(getCountryCode()).replace("+", "")
                    sendVerifyCode(accountType, account, UniAccountUniversalInfo.Usage.Register.name, countryCode)
                }

                override fun onFailure() {
                }
            }
        )
    }

    /**
     * Replaces any earlier filters with a pattern filter and a 20-character cap, and switches the
     * keyboard to the phone layout.
     */
    fun setupPhoneInput(accountTextWatcher: SimpleTextWatcher?) {
        accountInput?.addTextChangedListener(accountTextWatcher)
        accountInput?.filters = arrayOf<InputFilter>(
            RegexInputFilter("[^0-9]"),
            InputFilter.LengthFilter(20)
        )
        accountInput?.inputType = InputType.TYPE_CLASS_PHONE
        // Re-apply the current text so the new filters take effect
        val text = accountInput?.text
        accountInput?.setText(text)
    }

    /**
     * Same structure as phone setup with a 64-character cap and its own pattern. The current text
     * is not set again, so existing content is only checked by the new filters on later edits.
     */
    fun setupEmailInput(accountTextWatcher: SimpleTextWatcher?) {
        accountInput?.addTextChangedListener(accountTextWatcher)
        accountInput?.filters = arrayOf<InputFilter>(
            RegexInputFilter("[^a-zA-Z0-9\\-\\_\\@\\.]"),
            InputFilter.LengthFilter(64)
        )
        // The class flag is needed alongside the email variation for the email keyboard to apply.
        accountInput?.inputType = InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS or InputType.TYPE_CLASS_TEXT
    }

    /**
     * Starts the agreement checkbox unchecked and builds the clickable service and privacy text
     * next to it.
     */
    fun setupProtocolText() {
        // In right-to-left layouts the checkbox image goes on the right-hand side (the third slot)
        // instead of the left.
        if (DeviceUtils.isRtl(requireContext())) {
            protocolCheckBox?.setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                R.drawable.login_checkbox_small_n,
                0
            )
        } else {
            protocolCheckBox?.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.login_checkbox_small_n,
                0,
                0,
                0
            )
        }
        // The Boolean tag is the checked state. isProtocolChecked, toggleProtocolChecked and
        // submitRegistration all cast it, so it must be set here first.
        protocolCheckBox?.tag = false
        val serviceText = resources.getString(R.string.user_register_service_policy1)
        val andText = resources.getString(R.string.and)
        val privacyText = resources.getString(R.string.user_register_privacy_policy1)
        // Spans are passed as service, privacy, then link. The third span, styled with c40 and
        // doing nothing on click, covers the joining word between the two policy links.
        setProtocolSpans(
            serviceText,
            andText,
            privacyText,
            object : ClickableSpan() {
                override fun onClick(widget: View) {
                    AccountManager.getService().openServicePolicy(
                        requireActivity(),
                        resources.getString(R.string.user_register_service_policy1)
                    )
                }

                override fun updateDrawState(ds: TextPaint) {
                    // Only the colour is set. Underlining is left out because nothing calls the
                    // base implementation.
                    ds.color = resources.getColor(R.color.c10)
                }
            },
            object : ClickableSpan() {
                override fun onClick(widget: View) {
                    AccountManager.getService().openPrivacyPolicy(
                        requireActivity(),
                        resources.getString(R.string.user_register_privacy_policy1)
                    )
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.color = resources.getColor(R.color.c10)
                }
            },
            object : ClickableSpan() {
                override fun updateDrawState(ds: TextPaint) {
                    ds.color = resources.getColor(R.color.c40)
                }

                override fun onClick(widget: View) {
                }
            }
        )
    }

    fun updateAccountType() {
        switchTypeView?.tag = UniAccountUniversalInfo.AccountType.Email.type
        val countryCode = countryCode
        if (countryCode != null && CountryHelper.isSupportPhoneIso(countryCode)) {
            switchTypeView?.visibility = View.VISIBLE
            val phoneCode = CountryHelper.getPhoneCode(countryCode)
            countryCodeView?.setText(phoneCode)
            switchToPhoneMode()
        } else {
            switchTypeView?.visibility = View.GONE
            switchToEmailMode()
        }
    }

    fun isProtocolChecked(): Boolean = protocolCheckBox?.tag as Boolean

    /**
     * Joins the three strings and marks each one's range with its span. Empty parts are skipped,
     * but later offsets still use their zero length.
     */
    fun setProtocolSpans(
        serviceText: String,
        linkText: String,
        privacyText: String,
        serviceClickableSpan: ClickableSpan,
        privacyClickableSpan: ClickableSpan,
        linkClickableSpan: ClickableSpan
    ) {
        // Example: "Terms" (5), " and " (5) and "Privacy" (7) give spans covering 0–5, 5–10 and
        // 10–17 of a 17-character string.
        val spannableString = SpannableString(serviceText + linkText + privacyText)
        if (!TextUtils.isEmpty(serviceText)) {
            spannableString.setSpan(serviceClickableSpan, 0, serviceText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        if (!TextUtils.isEmpty(linkText)) {
            spannableString.setSpan(
                linkClickableSpan,
                serviceText.length,
                serviceText.length + linkText.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        if (!TextUtils.isEmpty(privacyText)) {
            spannableString.setSpan(
                privacyClickableSpan,
                serviceText.length + linkText.length,
                serviceText.length + linkText.length + privacyText.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        protocolLinkView?.text = spannableString
        // LinkMovementMethod is what sends taps to the ClickableSpans; without it the text would
        // not react.
        protocolLinkView?.movementMethod = LinkMovementMethod.getInstance()
        // A highlight colour of 0 is fully transparent, so a tapped span shows no background
        // flash.
        protocolLinkView?.setHighlightColor(0)
    }

    /**
     * Flips the Boolean tag, then redraws the checkbox image on the side that matches the layout
     * direction, as setupProtocolText does.
     */
    fun toggleProtocolChecked() {
        var isChecked = isProtocolChecked()
        isChecked = !isChecked
        protocolCheckBox?.tag = isChecked
        val drawableRes = if (protocolCheckBox?.tag as Boolean) {
            R.drawable.login_checkbox_small_n_seleted
        } else {
            R.drawable.login_checkbox_small_n
        }
        if (DeviceUtils.isRtl(requireContext())) {
            protocolCheckBox?.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableRes, 0)
        } else {
            protocolCheckBox?.setCompoundDrawablesWithIntrinsicBounds(drawableRes, 0, 0, 0)
        }
    }

    /**
     * Checks run in a fixed order: agreement accepted, then passwords match, then strength. Only
     * when all three pass is a code requested.
     */
    fun submitRegistration() {
        DeviceUtils.hideKeyboard(activity)
        // Unchecked agreement stops the request here, before the passwords are even read.
        if (!(protocolCheckBox?.tag as Boolean)) {
            ToastUtils.show(R.string.log_in_toast_read_agree_agreement)
        } else {
            val account = accountInput?.text.toString().trim()
            val password = passwordInput?.text.toString().trim()
            val rePassword = rePasswordInput?.text.toString().trim()
            if (password != rePassword) {
                ToastUtils.show(R.string.mobile_common_pwd_not_match)
            } else if (TextUtils2.isPasswordValid(password) && !TextUtils2.containsAccount(account, password, requireContext().applicationContext)) {
                val accountType = if (TextUtils2.isPhoneNumber(account)) {
                    UniAccountUniversalInfo.AccountType.Phone
                } else {
                    UniAccountUniversalInfo.AccountType.Email
                }
                // This local shadows the field: it holds the plus-stripped dialing code looked up
                // for the stored country.
                val countryCode = CountryHelper.getPhoneCode(countryCode).replace("+", "")
                sendVerifyCode(accountType, account, UniAccountUniversalInfo.Usage.Register.name, countryCode)
            } else {
                ToastUtils.show(R.string.choose_stronger_password_tip)
            }
        }
    }

    /**
     * Shows a progress dialog and asks the account service for a code. Certain business errors
     * lead to a human check and a retry with identical arguments; success moves on to
     * verification.
     */
    private fun sendVerifyCode(
        type: UniAccountUniversalInfo.AccountType,
        account: String?,
        usage: String?,
        areaCode: String?
    ) {
        // Every path through the callback below calls dismissProgressDialog first, so the dialog
        // never stays up after a reply.
        showProgressDialogWithLayout(R.layout.common_progressdialog_layout)
        AccountManager.getService().getValidCodeAsync(
            type.type,
            account,
            usage,
            areaCode,
            object : AccountCallback {
                // Exceptions that are not BusinessException only close the dialog; no message is
                // shown.
                override fun onFailure(exp: Exception) {
                    dismissProgressDialog()
                    if (exp is BusinessException) {
                        when (exp.errorCode) {
                            // Error code 2033 starts the captcha challenge. Its success callback
                            // in initCaptchaVerifier then requests the code again.
                            2033 -> getCaptchaVerifier()?.startVerify(account)
                            // Codes 2026 and 2032 open the image-code dialog. Each success there
                            // calls sendVerifyCode again, so the loop repeats until the service
                            // accepts the request or the user stops.
                            2026,
                            2032 -> {
                                // The callback is asynchronous and the fragment may already be
                                // detached, in which case requireActivity would throw.
                                if (isAdded && activity != null) {
                                    ImageValidCodeDialogHelper.INSTANCE.show(
                                        requireActivity(),
                                        if (type == UniAccountUniversalInfo.AccountType.Phone) "GetValidCodeToPhone" else "GetValidCodeToEmail",
                                        object : LCImageValidCodeDialog.ValidCodeCallback {
                                            override fun onSuccess() {
                                                sendVerifyCode(type, account, usage, areaCode)
                                            }
                                        }
                                    )
                                }
                            }
                            else -> {
                                if (isAdded && activity != null) {
                                    ToastUtils.show(ErrorMessages.getErrorMessage(exp, requireContext()))
                                }
                            }
                        }
                    }
                }

                // The message is only logged; success is taken as the signal to proceed.
                override fun onSuccess(message: Any) {
                    Logger.d("LeChange.BaseHandler", "======enter business======$message")
                    dismissProgressDialog()
                    // Same guard as the error paths, because replacing fragments needs a live
                    // activity.
                    if (isAdded && activity != null) {
                        openVerificationFragment()
                    }
                }
            }
        )
    }

    /**
     * Email mode hides the dialing code and clears areaCode, so openVerificationFragment sends an
     * empty area code.
     */
    fun switchToEmailMode() {
        switchTypeView?.tag = UniAccountUniversalInfo.AccountType.Email.type
        countryCodeView?.visibility = View.GONE
        accountInput?.hint = getString(R.string.common_share_email)
        switchTypeView?.text = getString(R.string.switch_phone_register)
        // An empty string rather than null keeps the plus-sign replace in openVerificationFragment
        // harmless.
        areaCode = ""
        setupEmailInput(inputWatcher)
    }

    /**
     * updateAccountType fills countryCodeView before calling this, so the text read below is the
     * looked-up dialing code.
     */
    fun switchToPhoneMode() {
        switchTypeView?.tag = UniAccountUniversalInfo.AccountType.Phone.type
        countryCodeView?.visibility = View.VISIBLE
        accountInput?.hint = getString(R.string.user_register_or_forget_pwd_please_input_phone)
        switchTypeView?.text = getString(R.string.switch_email_register)
        // Copies the displayed code, for example "+44". openVerificationFragment strips the plus
        // sign later.
        areaCode = countryCodeView?.text.toString().trim()
        setupPhoneInput(inputWatcher)
    }
}

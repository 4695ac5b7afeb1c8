/*
 * Drives a reset-password form: the user enters an account (a phone number with a country dial
 * code, or an email) and a new password twice, requests a verification code, and on success moves
 * to a verification screen that carries the account and the encrypted password. afterViewBind
 * wires views, filters and watchers, then builds the country list and its dropdown popup, and
 * every click goes through onClick. Three fields are shared state: the phone/email mode flag, the
 * selected country code and the dropdown open state. applyAccountMode, the country popup and the
 * submit path all read and write them, and the presenter, which sends the request, is released
 * with the view.
 */
package com.tellaza.login.component.fragment

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.TextView

import androidx.fragment.app.Fragment

import app.config.ServerConfigProvider
import app.util.CountryHelper
import app.fileutil.CryptoUtils
import app.fileutil.TextUtils2
import app.country.list.CountryListAdapter as CountryPhoneAdapter
import core.ui.verify.callback.VerifyCodeCallback
import base.login.account.presenter.AccountPresenter
import app.context.AppContext
import app.toast.ToastUtils
import app.dialog.RegexInputFilter

import com.alibaba.android.arouter.facade.annotation.Route
import com.common.view.common_view.base.ClearEditText
import com.common.view.common_view.base.ClearPasswordEditText
import com.dh.user.data.UniAccountUniversalInfo
import com.tellaza.login.component.R
import com.common.view.common_view.bean.CountryInfo
import com.tellaza.pad.db.utils.MMKVHelper

//********function:忘记密码--填写密码界面
@Route(path = "/login/fragment/ForgetPwdFragment")
class ForgetPwdFragment : BaseAccountFragment(), View.OnClickListener {
    private var accountInput: ClearEditText? = null
    private var passwordInput: ClearPasswordEditText? = null
    private var rePasswordInput: ClearPasswordEditText? = null
    var nextButton: TextView? = null
        private set
    private var pwdStatusIcon: ImageView? = null
    private var rePwdStatusIcon: ImageView? = null
    private var timeZoneText: TextView? = null
    private var timeZoneListIcon: ImageView? = null
    private var loginTypeText: TextView? = null
    private var countryListView: ListView? = null
    private var inputTextLayout: LinearLayout? = null
    private var verificationFragment: Fragment? = null
    private var presenter: AccountPresenter? = null
    private var countryAdapter: CountryPhoneAdapter? = null
    /**
     * ISO country code used for the dial-code label and for list selection; afterViewBind fills it
     * from the arguments or from the device before anything reads it.
     */
    private var countryCode: String? = ""
    /**
     * True while the account field is in email mode; sendVerificationCode passes it straight back
     * into applyAccountMode as usePhone, which flips the mode.
     */
    private var emailMode: Boolean = true
    private var countryBeans: MutableList<CountryInfo.CountryBean>? = null
    private var inputMethodManager: InputMethodManager? = null
    /**
     * Dropdown state: 2 means closed and 1 means open, as set by toggleCountryList and reset by
     * the popup's item click and dismiss listener.
     */
    private var dropdownState: Int = 2
    private var initialized: Boolean = true
    private var countryPopupWindow: PopupWindow? = null

    override fun afterViewBind(rootView: View, savedInstanceState: Bundle?) {
        super.afterViewBind(rootView, savedInstanceState)

        //初始化对象
        view?.findViewById<ImageView>(R.id.title_back)?.setOnClickListener(this);
        // Next starts disabled unless all three fields already hold text; the watchers below keep
        // it in step afterwards.
        nextButton = view?.findViewById(R.id.next)
        nextButton?.setOnClickListener(this);
        pwdStatusIcon = view?.findViewById(R.id.pwd_status)
        pwdStatusIcon?.setOnClickListener(this);
        rePwdStatusIcon = view?.findViewById(R.id.re_pwd_status);
        rePwdStatusIcon?.setOnClickListener(this);
        accountInput = view?.findViewById(R.id.account_username)
        accountInput?.setOnClickListener(this);
        passwordInput = view?.findViewById(R.id.account_pwd);
        passwordInput?.setOnClickListener(this);
        rePasswordInput = view?.findViewById(R.id.account_re_pwd);
        rePasswordInput?.setOnClickListener(this);
        timeZoneText = view?.findViewById(R.id.time_zone);
        timeZoneText?.setOnClickListener(this);
        timeZoneListIcon = view?.findViewById(R.id.time_zone_list);
        timeZoneListIcon?.setOnClickListener(this);
        loginTypeText = view?.findViewById(R.id.tv_login_type);
        loginTypeText?.setOnClickListener(this);
        inputTextLayout = view?.findViewById(R.id.input_text);
        verificationFragment = VerificationFragment()
        nextButton?.setEnabled(isInputValid());

        //获取inputMethodManager
        inputMethodManager = activity?.getSystemService(
            Context.INPUT_METHOD_SERVICE
        ) as InputMethodManager

        // The country passed in arguments wins; a missing or empty value falls back to the
        // device's current country.
        countryCode =
            if (TextUtils.isEmpty(arguments?.getString("ACCOUNT_COUNTRY_CODE"))) {
                CountryHelper.getCurrentCountryCode(AppContext.getAppContext())
            } else arguments?.getString("ACCOUNT_COUNTRY_CODE")

        //确认密码输入框禁止复制
        rePasswordInput?.setCopyAble(false);
        //过滤输入框的中文输入
        accountInput?.filters = arrayOf(RegexInputFilter("[\\u4e00-\\u9fa5]"))
        // The confirm field alone also caps input at 32 characters, on top of the same character
        // filter as the account field.
        rePasswordInput?.filters = arrayOf(
            RegexInputFilter("[\\u4e00-\\u9fa5]"),
            InputFilter.LengthFilter(32)
        )

        presenter = AccountPresenter(this)
        // The mode starts as phone when the country supports phone accounts, otherwise as email.
        // This runs before the watchers are attached, so the text it loads does not re-evaluate
        // Next by itself.
        applyAccountMode(
            countryCode!!,
            CountryHelper.isSupportPhoneIso(countryCode!!)
        )

        // 监听每个输入框的内容变化
        accountInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // 在内容改变后设置Next按钮的可用性
                nextButton?.setEnabled(isInputValid());
            }
        })

        passwordInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // 在内容改变后设置Next按钮的可用性
                nextButton?.setEnabled(isInputValid());
            }
        })

        rePasswordInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // 在内容改变后设置Next按钮的可用性
                nextButton?.setEnabled(isInputValid());
            }
        })
        // Order matters: initCountryList needs countryCode already set to mark the selection, and
        // setupCountryPopup hands the adapter built here to the list view. loadSavedAccount runs
        // after the watchers, so its setText updates Next.
        initCountryList();
        loadSavedAccount();
        setupCountryPopup()
    }

    override fun getRootLayoutId(): Int {
        return R.layout.forgetpwd_fragment;
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.title_back -> {
                finishActivity();
            }

            R.id.next -> {
                onNextClick();
            }

            R.id.pwd_status -> {
                togglePasswordVisibility();
            }

            R.id.re_pwd_status -> {
                toggleRePasswordVisibility();
            }

            R.id.tv_login_type -> {
                //1.使用邮箱收验证码 2.使用手机收验证码 之间切换
                sendVerificationCode();
            }

            R.id.time_zone_list, R.id.time_zone -> {
                toggleCountryList();
            }

        }
    }

    /**
     * Toggles between phone and email mode despite its name. For example, with emailMode true it
     * calls applyAccountMode(code, true), which switches to phone and sets emailMode to false.
     */
    private fun sendVerificationCode() {
        applyAccountMode(countryCode!!, emailMode);
    }

    /**
     * Validates and starts the reset. Mismatched passwords, compared after trimming, show a toast
     * and stop. Otherwise the account type comes from the text's shape rather than the current
     * mode, and the dial code is sent without its plus sign, so "+44" becomes "44".
     */
    private fun onNextClick() {
        val password = passwordInput?.getText().toString().trim();
        val rePassword = rePasswordInput?.getText().toString().trim();
        if (password != rePassword) {
            ToastUtils.show(com.common.view.R.string.password_not_equals);
            return;
        }
        val phoneOrEmail = accountInput?.getText().toString().trim();
        val accountType: UniAccountUniversalInfo.AccountType
        accountType = if (CryptoUtils.isPhoneNumber(phoneOrEmail)) {
            UniAccountUniversalInfo.AccountType.Phone
        } else {
            UniAccountUniversalInfo.AccountType.Email
        }
        val areaCode = CountryHelper.getPhoneCode(countryCode).replace("+", "");
        requestVerifyCode(
            accountType,
            phoneOrEmail, UniAccountUniversalInfo.Usage.ResetPassword, areaCode
        );
    }

    /**
     * Only opens the dropdown. Closing happens through the popup's item click or its dismiss
     * listener. The keyboard is hidden first so it does not cover the list.
     */
    private fun toggleCountryList() {
        this.inputMethodManager?.hideSoftInputFromWindow(
            timeZoneText?.getWindowToken(),
            0
        );
        if (this.dropdownState == 2) {
            this.dropdownState = 1;
            this.countryPopupWindow?.showAsDropDown(this.inputTextLayout);
            this.timeZoneListIcon?.setBackgroundResource(com.common.view.R.drawable.login_region_icon_fold);
            this.countryListView?.visibility = View.VISIBLE
        }
    }

    /**
     * The icon's selected state records whether the password is shown. One tap switches the field
     * between its two input-type values and swaps the eye drawable; a null icon always falls to
     * the hiding branch.
     */
    private fun togglePasswordVisibility() {
        if (this.pwdStatusIcon != null && !this.pwdStatusIcon?.isSelected()!!) {
            this.passwordInput?.inputType = 144
            this.pwdStatusIcon?.isSelected = true
            this.pwdStatusIcon?.setBackgroundResource(com.common.view.R.drawable.common_icon_open_small);
        } else {
            this.passwordInput?.setInputType(129)
            this.pwdStatusIcon?.isSelected = false
            this.pwdStatusIcon?.setBackgroundResource(com.common.view.R.drawable.common_icon_close_small)
        }
    }

    /**
     * Same toggle as togglePasswordVisibility, applied to the confirm field and its own icon.
     */
    private fun toggleRePasswordVisibility() {
        if (this.rePwdStatusIcon != null && !this.rePwdStatusIcon?.isSelected()!!) {
            this.rePasswordInput?.inputType = 144
            this.rePwdStatusIcon?.isSelected = true
            this.rePwdStatusIcon?.setBackgroundResource(com.common.view.R.drawable.common_icon_open_small);
        } else {
            this.rePasswordInput?.setInputType(129)
            this.rePwdStatusIcon?.isSelected = false
            this.rePwdStatusIcon?.setBackgroundResource(com.common.view.R.drawable.common_icon_close_small)
        }
    }

    /**
     * Phone mode applies only when requested and the country supports phone accounts. The field
     * then accepts at most 20 digits, uses input type 3 and shows the dial code, the dropdown
     * arrow and an "use email" switch. Every other case sets up the email layout and hides the
     * country controls. Both branches reload the saved account so it matches the new mode.
     */
    private fun applyAccountMode(countryCode: String, usePhone: Boolean) {
        this.emailMode = !usePhone
        if (usePhone && CountryHelper.isSupportPhoneIso(countryCode)) {
            this.accountInput?.filters =
                arrayOf(RegexInputFilter("[^0-9]"), InputFilter.LengthFilter(20))
            this.accountInput?.inputType = 3
            this.accountInput?.hint =
                getString(com.common.view.R.string.user_register_or_forget_pwd_please_input_phone)
            this.timeZoneText?.visibility = View.VISIBLE
            this.timeZoneText?.text = CountryHelper.getPhoneCode(countryCode)
            this.timeZoneListIcon?.visibility = View.VISIBLE
            this.loginTypeText?.visibility = View.VISIBLE
            this.loginTypeText?.text =
                getString(com.common.view.R.string.user_register_verify_with_email)
            this.loadSavedAccount()
        } else {
            this.accountInput?.filters = arrayOf(RegexInputFilter("[\\u4e00-\\u9fa5]"))
            this.accountInput?.inputType = 1
            this.accountInput?.hint = getString(com.common.view.R.string.common_share_email)
            this.timeZoneText?.visibility = View.GONE
            this.timeZoneListIcon?.visibility = View.GONE
            this.loginTypeText?.text =
                getString(com.common.view.R.string.user_register_verify_with_phone)
            this.loadSavedAccount()
        }
    }

    /**
     * Checks only that each field is non-empty after trimming; matching passwords and account
     * format are checked on submit.
     */
    fun isInputValid(): Boolean {
        return !TextUtils.isEmpty(accountInput?.getText().toString().trim()) &&
                !TextUtils.isEmpty(passwordInput?.getText().toString().trim()) &&
                !TextUtils.isEmpty(rePasswordInput?.getText().toString().trim());
    }

    private fun finishActivity() {
        val activity = getActivity()
        if (activity != null) {
            activity.finish()
        }
    }

    /**
     * Sends a code request through the presenter. On success it navigates only if the fragment is
     * still added to an activity, because the callback can arrive after the user has left. A
     * failure does nothing here.
     */
    private fun requestVerifyCode(
        accountType: UniAccountUniversalInfo.AccountType?,
        account: String?,
        usage: UniAccountUniversalInfo.Usage?,
        areaCode: String?
    ) {
        val accountInfo = UniAccountUniversalInfo()
        accountInfo.accountType = accountType
        accountInfo.usage = usage
        accountInfo.areaCode = areaCode
        accountInfo.account = account

        this.presenter?.sendVerifyCode(
            accountInfo,
            object : VerifyCodeCallback {
                override fun onSuccess() {
                    if (this@ForgetPwdFragment.isAdded && this@ForgetPwdFragment.getActivity() != null) {
                        goToVerificationFragment()
                    }
                }

                override fun onFail() {
                }
            })
    }

    /**
     * Builds the payload for the verification screen from the current fields. Unlike the request
     * path, the account is not trimmed and the area code keeps its plus sign. The password is
     * stored both as typed and encrypted with the server-provided key.
     */
    private fun goToVerificationFragment() {
        val account = accountInput?.getText().toString()
        val password = passwordInput?.getText().toString().trim()
        val userAccountInfo = UniAccountUniversalInfo()
        if (CryptoUtils.isPhoneNumber(account)) {
            userAccountInfo.accountType = UniAccountUniversalInfo.AccountType.Phone
        } else {
            userAccountInfo.accountType = UniAccountUniversalInfo.AccountType.Email
        }
        userAccountInfo.usage = UniAccountUniversalInfo.Usage.ResetPassword
        userAccountInfo.areaCode =
            CountryHelper.getPhoneCode(this.countryCode)
        userAccountInfo.account = account
        userAccountInfo.originalPassword = password
        userAccountInfo.password =
            TextUtils2.encrypt(ServerConfigProvider.getInstance().getEncryptKey(), password)

        val args = Bundle()
        args.putSerializable("USER_VERIFICATION_PARAMETER", userAccountInfo)
        // One VerificationFragment instance is created in afterViewBind and reused; each success
        // overwrites its arguments before it replaces the content container.
        verificationFragment?.setArguments(args)
        val fragmentTransaction =
            activity?.getSupportFragmentManager()?.beginTransaction()
        if (fragmentTransaction != null) {
            fragmentTransaction.replace(R.id.content, verificationFragment!!)
            fragmentTransaction.addToBackStack(null)
            // The transaction is added to the back stack so Back returns to this form.
            // commitAllowingStateLoss lets it commit even if the activity state has already been
            // saved.
            fragmentTransaction.commitAllowingStateLoss()
        }
    }

    /**
     * Builds one country bean per supported ISO code from three parallel lists read at the same
     * index. An empty list leaves the adapter with no countries.
     */
    private fun initCountryList() {
        this.countryAdapter = CountryPhoneAdapter(requireContext())
        this.countryBeans = ArrayList()
        val countrySize = CountryHelper.getSupportPhoneCountryIsos().size
        var i = 1
        if (1 <= countrySize) {
            while (true) {
                val countryBean = CountryInfo.CountryBean()
                countryBean.name =
                    CountryHelper.getSupportPhoneCountryNames().get(i - 1)
                countryBean.isoCode =
                    CountryHelper.getSupportPhoneCountryIsos().get(i - 1)
                countryBean.timeZone =
                    CountryHelper.getSupportPhoneCountryTimeZones().get(i - 1)
                this.countryBeans?.add(countryBean)
                if (i == countrySize) {
                    break
                } else {
                    i++
                }
            }
        }
        this.countryAdapter?.setCountries(this.countryBeans)

        // Marks the entry whose ISO code equals countryCode, ignoring case. For example, with
        // codes ["FR","US"] and countryCode "us", index 1 is selected. If codes repeat, the last
        // match wins.
        i = 1
        val size = CountryHelper.getSupportPhoneCountryIsos().size
        var i2 = size + i
        while (i < i2) {
            if (this.countryCode.equals(
                    CountryHelper.getSupportPhoneCountryIsos()
                        .get(i - 1), ignoreCase = true
                )
            ) {
                this.countryAdapter?.setSelectedIndex(i - 1)
                this.countryAdapter?.setSelectedIsoCode(this.countryCode)
                this.countryListView?.setSelection(i - 1)
            }
            i++
            i2 = size + 1
        }
        this.countryAdapter?.notifyDataSetChanged()
    }

    /**
     * Pre-fills the account from the value saved under "USER_REAL_NAME_HELP". While the field is
     * in phone mode (input type 3, as applyAccountMode sets it), a saved value that is not
     * phone-shaped is cleared again. A phone-shaped value stays in email mode.
     */
    private fun loadSavedAccount() {
        val savedAccount = MMKVHelper.getInstance().getString("USER_REAL_NAME_HELP")
        this.accountInput?.setText(savedAccount)
        val isPhone: Boolean = CryptoUtils.isPhoneNumber(savedAccount)
        if (!isPhone) {
            if (this.accountInput != null && this.accountInput?.inputType == 3) {
                this.accountInput?.setText("")
            }
        }
    }

    /**
     * Creates the country dropdown once. The list view lives inside the popup, so it exists only
     * after this runs, and it shows the adapter prepared by initCountryList.
     */
    private fun setupCountryPopup() {
        val inflater = getActivity()?.getSystemService(
            Context.LAYOUT_INFLATER_SERVICE
        ) as LayoutInflater
        val container =
            inflater.inflate(R.layout.mobile_common_dorpdownligt_popupwindow, null, false)
        this.countryListView = container.findViewById<View>(R.id.country_list_phone) as ListView?
        this.countryPopupWindow = PopupWindow(
            container,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        this.countryListView?.setAdapter(this.countryAdapter)
        // Picking a country updates countryCode, the adapter's selection and the dial-code label,
        // marks the dropdown closed, hides the keyboard and dismisses the popup.
        this.countryListView?.onItemClickListener =
            AdapterView.OnItemClickListener { parent: AdapterView<*>?, view: View?, position: Int, id: Long ->
                val name: String = this.countryBeans?.get(position)?.name.toString()
                this.countryAdapter?.setSelectedIndex(position)
                this.countryListView?.setSelection(position)
                this.countryCode =
                    this.countryBeans?.get(position)?.isoCode
                this.countryAdapter?.setSelectedIsoCode(this.countryCode)
                this.timeZoneText?.text = CountryHelper.getPhoneCode(
                    this.countryCode
                )
                this.dropdownState = 2
                this.timeZoneListIcon?.setBackgroundResource(com.common.view.R.drawable.login_region_icon_unfold)
                this.inputMethodManager?.hideSoftInputFromWindow(
                    this.timeZoneText?.getWindowToken(),
                    0
                )
                this.countryPopupWindow?.dismiss()
            }
        // Runs on every dismissal, including taps outside the popup, so the state, arrow icon and
        // list visibility are reset whichever way the popup closes.
        this.countryPopupWindow?.setOnDismissListener(PopupWindow.OnDismissListener {
            this.dropdownState = 2
            this.timeZoneListIcon?.setBackgroundResource(com.common.view.R.drawable.login_region_icon_unfold)
            this.countryListView?.visibility = View.GONE
        })
        this.countryPopupWindow?.setBackgroundDrawable(
            getResources().getDrawable(
                com.common.view.R.color.mobile_common_transparent
            )
        )
        // With outside touches allowed and focus on, a tap outside the popup dismisses it, which
        // is the usual way the dropdown closes besides picking a country.
        this.countryPopupWindow?.setOutsideTouchable(true)
        this.countryPopupWindow?.setFocusable(true)
    }


    /**
     * Configuration changes are forwarded so the presenter can react to them as well.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        presenter?.onConfigurationChanged(newConfig)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The presenter is released with the view; any code request still in flight then reaches
        // the isAdded check in its callback.
        this.presenter?.onDestroy()
    }
}

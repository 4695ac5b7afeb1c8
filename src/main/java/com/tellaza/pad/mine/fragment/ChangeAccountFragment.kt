/*
 * Lets the user replace the phone number or email bound to an account. afterViewBind reads the
 * current account from the fragment arguments and sets the input up for its type. It also builds
 * the tappable policy text and the country drop-down, and keeps the next button enabled only while
 * the input passes isInputValid and the policy box is ticked. Pressing next runs
 * checkAccountIsRegister, whose success path goes to sendVerifyCode and then toVerifyCodePage,
 * which opens the verification fragment on the back stack. The country picker rewrites
 * accountInfo.areaCode, while countryCode keeps the starting value for the old account handed on.
 */
package com.tellaza.pad.mine.fragment

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.TextView

import androidx.fragment.app.Fragment

import common.callback.account.AccountCallback
import app.account.AccountManager
import app.country.list.CountryListAdapter
import app.fileutil.AppUtils
import app.fileutil.DeviceUtils
import app.handler2.ErrorMessages
import app.toast.ToastUtils
import app.util.CountryHelper
import core.ui.verify.callback.VerifyCodeCallback

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.common.view.common_view.base.ClearEditText
import com.common.view.common_view.bean.CountryInfo
import com.dh.user.data.UniAccountUniversalInfo
import com.tellaza.pad.mine.R
import com.tellaza.pad.play.BaseMineFragment
import com.lc.stl.exception.BusinessException

/**
 * Registered with ARouter under this path, so ARouter.build with that string creates it; callers
 * must supply the arguments read in afterViewBind.
 */
@Route(path = "/mine/fragment/ChangeAccountFragment")
class ChangeAccountFragment : BaseMineFragment(), View.OnClickListener {
    /**
     * Enabled only when isInputValid() is true and the policy tag is true; the same expression is
     * evaluated again after every edit and every checkbox toggle.
     */
    private var nextBtn: TextView? = null

    private var edtAccount: ClearEditText? = null

    /**
     * Account being changed, taken from the arguments. Its areaCode is overwritten when a country
     * is picked and set back from countryCode in toVerifyCodePage.
     */
    private var accountInfo: UniAccountUniversalInfo? = null


    private var titleTv: TextView? = null

    /**
     * Policy checkbox; its tag holds the Boolean checked state, set to false in
     * initRegisterInfoText and flipped in selectPrivacyPolicy.
     */
    private var protcolTv: TextView? = null

    private var protcolUrlTv: TextView? = null

    private var countryIv: ImageView? = null
    private var countryCodeTv: TextView? = null
    private var countryListView: ListView? = null
    private var dropDownMenuView: PopupWindow? = null
    /**
     * Positions match the adapter rows and the CountryHelper arrays, so a list position indexes
     * countryBeans directly.
     */
    private var countryBeans: MutableList<CountryInfo.CountryBean>? = null
    private var inputMethodManager: InputMethodManager? = null
    private var countryListAdapter: CountryListAdapter? = null
    private var inputTextLayout: LinearLayout? = null
    /**
     * Tracks whether the popup is showing so showCountryList does not open it twice; reset through
     * the popup's dismiss listener.
     */
    private var isDropDownMenuShow: Boolean? = false
    /**
     * Area code as it was when the screen opened, kept apart from accountInfo.areaCode, which the
     * picker changes.
     */
    private var countryCode: String? = ""

    //是否允许切换注册账号
    private var isSwitchEnable = true


    override fun afterViewBind(rootView: View, savedInstanceState: Bundle?) {
        super.afterViewBind(rootView, savedInstanceState)
        nextBtn = view?.findViewById(R.id.next)
        nextBtn?.setOnClickListener(this)
        view?.findViewById<View>(R.id.title_back)?.setOnClickListener(this)
        titleTv = view?.findViewById(R.id.title)


        //账号号码
        edtAccount = view?.findViewById(R.id.et_account)
        // The argument is required: if it is missing, casting null to this non-null type throws.
        var serialize: UniAccountUniversalInfo =
            arguments?.getSerializable("USER_VERIFICATION_PARAMETER") as UniAccountUniversalInfo
        var accountUniversalInfo = serialize


        accountInfo = accountUniversalInfo
        countryCode = accountUniversalInfo.areaCode

        countryCodeTv = view?.findViewById(R.id.country_code)
        countryCodeTv?.setOnClickListener(this)
        val arguments = arguments
        // True only when arguments exist and ENABLE_SWITCH is true; a missing key reads as false.
        isSwitchEnable =
            arguments != null && arguments.getBoolean("ENABLE_SWITCH")
        //协议
        protcolTv = view?.findViewById(R.id.protocol)
        protcolUrlTv = view?.findViewById(R.id.protocol_url)
        protcolTv?.setOnClickListener(this)
        countryIv = view?.findViewById(R.id.iv_country_list)
        countryIv?.setOnClickListener(this)
        inputTextLayout = view?.findViewById(R.id.input_text)
        inputMethodManager =
            activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Order matters: initAccountTypeText needs accountInfo and the views found above,
        // initRegisterInfoText gives protcolTv the Boolean tag the enable checks read, and
        // initCountryListBean creates the adapter that initDropDownMenuView then attaches to the
        // list.
        initAccountTypeText()
        initRegisterInfoText()
        initCountryListBean()
        initDropDownMenuView()
        val textWatcher: TextWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Evaluated on each edit; tag == true is false while the tag is unset or false.
                nextBtn?.isEnabled = isInputValid() && protcolTv?.tag == true
            }
        }
        edtAccount?.addTextChangedListener(textWatcher)
        // Sets the starting state, because the watcher only reacts to later edits; with the box
        // unticked at start the button begins disabled.
        nextBtn?.isEnabled = isInputValid() && protcolTv?.tag == true
    }

    override fun getRootLayoutId(): Int =
        R.layout.input_account_fragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * The next button starts the check-send-navigate chain; the code label and the arrow icon both
     * open the country list.
     */
    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.title_back -> goBack()
            R.id.next -> {
                checkAccountIsRegister()
            }
            R.id.protocol -> selectPrivacyPolicy()
            R.id.iv_country_list, R.id.country_code -> showCountryList()
            else -> {
            }
        }
    }

    /**
     * With an empty back stack there is nothing to pop, so the activity is finished instead;
     * otherwise the latest transaction, such as the one added by toVerifyCodePage, is popped.
     */
    private fun goBack() {
        if (activity != null && activity!!.supportFragmentManager != null) {
            if (activity!!.supportFragmentManager.backStackEntryCount == 0) {
                requireActivity().finish()
            } else {
                activity!!.supportFragmentManager.popBackStack()
            }
        }
    }

    /**
     * 检查账号是否可用
     */
    private fun checkAccountIsRegister() {
        //改绑时账号输入前不能相同
        val oldAccount = accountInfo?.account?.substring(1)
        // oldAccount drops the first character of the stored account: for stored "A123" and input
        // "123", a phone account is rejected here before any request is made.
        val inputAccount: String = edtAccount?.text.toString().trim()
        if (oldAccount == inputAccount) {
            if (accountInfo?.accountType == UniAccountUniversalInfo.AccountType.Phone) {
                ToastUtils.show(getString(com.common.view.R.string.user_account_info_the_same_phone_number))
                return
            }
        }
        // This check compares the full stored account with the trimmed input for both account
        // types and shows the phone or email message to match.
        if (accountInfo != null && accountInfo!!.account != null && accountInfo!!.account == edtAccount?.text.toString()
                .trim()
        ) {
            if (accountInfo?.accountType == UniAccountUniversalInfo.AccountType.Phone) {
                ToastUtils.show(getString(com.common.view.R.string.user_account_info_the_same_phone_number))
            } else {
                ToastUtils.show(getString(com.common.view.R.string.user_account_info_the_same_email_address))
            }
            return
        }
        // The query object uses Usage.BindAccount, while the code later requested in
        // sendVerifyCode uses Usage.ChangeAccount.
        var accountUniversalInfo = if (accountInfo?.accountType == UniAccountUniversalInfo.AccountType.Phone)
            UniAccountUniversalInfo.createPhoneInfo(
                inputAccount,
                UniAccountUniversalInfo.Usage.BindAccount
            ) else UniAccountUniversalInfo.createEmailInfo(
            inputAccount,
            UniAccountUniversalInfo.Usage.BindAccount
        )

        // The existence check gets the area code without '+': "+44" becomes "44"; a null area code
        // stays null.
        accountUniversalInfo.areaCode = accountInfo?.areaCode?.replace("+", "")
        accountUniversalInfo.conutry = accountInfo?.conutry

        //检查账号是否已经注册
        AccountManager.getInstance().checkAccountExist(
            accountUniversalInfo,
            object : AccountCallback {
                override fun onSuccess(response: Any) {
                    // The callback can arrive after the fragment is detached, when getString and
                    // requireActivity would throw, so the result is dropped.
                    if (!isAdded) return
                    // The success payload must be a Boolean; any other type makes this cast throw.
                    val isExist = response as Boolean
                    if (!isExist) {
                        //账号未注册，发送验证码
                        sendVerifyCode()
                    } else {
                        //账号已被注册，不能操作
                        ToastUtils.show(getString(com.common.view.R.string.mobile_common_bec_account_exist))
                    }
                }

                override fun onFailure(exception: Exception) {
                    if (!isAdded) return
                    // Only a BusinessException turns into a message; other failures end without
                    // feedback.
                    if (exception is BusinessException) {
                        val errorCode = exception
                        ToastUtils.show(ErrorMessages.getErrorMessage(errorCode, requireActivity()))
                    }
                }
            }
        )
    }

    /**
     * 发送验证码
     */
    private fun sendVerifyCode() {
        // The dialog is dismissed in both callbacks, so either outcome reported through
        // VerifyCodeCallback clears it.
        showProgressDialog()
        // Passes the type name, Usage.ChangeAccount, the trimmed input read again from the field,
        // and the area code stripped of '+'.
        AccountManager.getInstance().sendVerifyCode(
            this, accountInfo?.accountType?.name, UniAccountUniversalInfo.Usage.ChangeAccount.name, edtAccount?.text.toString().trim(), accountInfo?.areaCode?.replace("+", ""),
            object : VerifyCodeCallback {
                override fun onSuccess() {
                    dismissProgressDialog()
                    toVerifyCodePage()
                }

                override fun onFail() {
                    dismissProgressDialog()
                }


            }
        )
    }

    /**
     * 跳转验证码页面
     */
    private fun toVerifyCodePage() {
        val inputAccount: String = edtAccount?.text.toString().trim()
        // The new account gets Usage.ChangeAccount and the area code currently on accountInfo,
        // which reflects any country picked in the drop-down.
        var accountUniversalInfo: UniAccountUniversalInfo? = if (accountInfo?.accountType === UniAccountUniversalInfo.AccountType.Phone) UniAccountUniversalInfo.createPhoneInfo(
            inputAccount,
            UniAccountUniversalInfo.Usage.ChangeAccount
        ) else UniAccountUniversalInfo.createEmailInfo(
            inputAccount,
            UniAccountUniversalInfo.Usage.ChangeAccount
        )
        if (accountUniversalInfo != null) {
            accountUniversalInfo.areaCode = accountInfo?.areaCode
        }
        // Only after copying is accountInfo set back to the starting code, so the two objects
        // passed on can differ: opened with code A and switched to code B, the new account carries
        // B and accountInfo carries A again.
        accountInfo?.areaCode = countryCode
        val bundle = Bundle()
        // The verification page reads the new account, the old account and the source page under
        // these keys.
        bundle.putSerializable("USER_VERIFICATION_PARAMETER", accountUniversalInfo)
        bundle.putSerializable("USER_CHANGEVERIFICATION_PARAMETER", accountInfo)
        bundle.putString("PAGE_FROM", UniAccountUniversalInfo.Page.ChangeAccountPage.name)

        // ARouter resolves the path to an instance that is cast to Fragment, so the route must
        // point to a Fragment.
        val fragment = ARouter.getInstance()
            .build("/login/fragment/VerificationFragment")
            .navigation() as Fragment
        val supportFragmentManager = activity?.supportFragmentManager
        val ft = supportFragmentManager?.beginTransaction()
        fragment.arguments = bundle
        // replace plus addToBackStack lets back navigation and goBack return to this screen;
        // commitAllowingStateLoss still commits after the activity state is saved, in which case
        // the change is not part of that saved state.
        ft?.replace(R.id.content, fragment)
        ft?.addToBackStack(null)
        ft?.commitAllowingStateLoss()
    }

    private fun isInputValid(): Boolean {
        // When AppUtils.isOverseas is true any non-blank input passes; otherwise exactly 11
        // characters after trimming are required, whatever the account type: "12345678901" passes,
        // "1234567890" fails, and inner spaces count toward the length.
        val isInputValid = if (AppUtils.isOverseas(requireContext())) {
            !TextUtils.isEmpty(edtAccount?.text.toString().trim())
        } else {
            edtAccount?.text.toString().trim().length == 11
        }
        return isInputValid
    }

    private fun selectPrivacyPolicy() {
        // The tag must already be a Boolean, set by initRegisterInfoText; otherwise this cast
        // throws.
        var isChecked = protcolTv?.tag as Boolean
        protcolTv?.tag = !isChecked
        var isChecked2: Boolean = protcolTv?.tag as Boolean
        if (isChecked2) {
            // setCompoundDrawablesWithIntrinsicBounds takes left, top, right and bottom, so in
            // right-to-left layouts the box is placed on the right, which is the start side there.
            if (DeviceUtils.isRtl(requireContext())) {
                protcolTv?.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    com.common.view.R.drawable.login_checkbox_small_n_seleted,
                    0
                )
            } else {
                protcolTv?.setCompoundDrawablesWithIntrinsicBounds(
                    com.common.view.R.drawable.login_checkbox_small_n_seleted,
                    0,
                    0,
                    0
                )
            }
        } else {
            if (DeviceUtils.isRtl(requireContext())) {
                protcolTv?.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    com.common.view.R.drawable.login_checkbox_small_n,
                    0
                )
            } else {
                protcolTv?.setCompoundDrawablesWithIntrinsicBounds(
                    com.common.view.R.drawable.login_checkbox_small_n,
                    0,
                    0,
                    0
                )
            }
        }
        // The checkbox is part of the enable rule, so the button state is evaluated again after
        // each toggle.
        nextBtn?.isEnabled = isInputValid() && protcolTv?.tag == true
    }

    /**
     * 根据账号类型设置输入框、标题与区号
     */
    private fun initAccountTypeText() {
        // Phone accounts show the area code and picker and take digits; any other type hides them
        // and takes free text.
        if (accountInfo?.accountType == UniAccountUniversalInfo.AccountType.Phone) {
            countryCodeTv?.visibility = View.VISIBLE
            countryIv?.visibility = View.VISIBLE
            edtAccount?.inputType = InputType.TYPE_CLASS_NUMBER
            edtAccount?.hint =
                getString(com.common.view.R.string.user_register_or_forget_pwd_please_input_phone)
            titleTv?.text = getString(com.common.view.R.string.user_account_info_bind_phone_number)
        } else {
            countryCodeTv?.visibility = View.GONE
            countryIv?.visibility = View.GONE
            edtAccount?.inputType = InputType.TYPE_CLASS_TEXT
            edtAccount?.hint =
                getString(com.common.view.R.string.user_register_or_forget_pwd_please_input_email)
            titleTv?.text = getString(com.common.view.R.string.me_title_input_change_email)
        }

        val areaCode = accountInfo?.areaCode
        // Adds '+' when it is missing: "44" shows as "+44"; a null code, or one already containing
        // '+', is shown unchanged.
        if (areaCode != null && !areaCode.contains("+")) {
            countryCodeTv?.text = "+" + accountInfo?.areaCode
        } else {
            countryCodeTv?.text = accountInfo?.areaCode
        }
    }

    /**
     * 设置注册协议的文本
     */
    private fun initRegisterInfoText() {
        val context = requireContext()
        if (DeviceUtils.isRtl(context)) {
            protcolTv?.setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                com.common.view.R.drawable.login_checkbox_small_n,
                0
            )
        } else {
            protcolTv?.setCompoundDrawablesWithIntrinsicBounds(
                com.common.view.R.drawable.login_checkbox_small_n,
                0,
                0,
                0
            )
        }
        // Starts unchecked; every enable check and selectPrivacyPolicy rely on this Boolean tag.
        protcolTv!!.tag = false
        val privacyPolicy1: String
        val privacyPolicy2: String
        // The visible titles depend on isOverseas, but both click handlers below always pass the
        // same non-overseas title strings.
        if (AppUtils.isOverseas(requireContext())) {
            privacyPolicy1 =
                resources.getString(com.common.view.R.string.user_register_service_policy1)
            privacyPolicy2 = resources.getString(com.common.view.R.string.user_register_privacy_policy1)
        } else {
            privacyPolicy1 =
                resources.getString(com.common.view.R.string.user_lechange_service_policy1)
            privacyPolicy2 = resources.getString(com.common.view.R.string.imou_privacy_policy)
        }
        val policyConnector: String = resources.getString(com.common.view.R.string.and)
        setProtocolText(
            privacyPolicy1, policyConnector, privacyPolicy2,
            object : ClickableSpan() {
                override fun onClick(widget: View) {
                    AccountManager.getInstance()
                        .showServicePolicy(
                            activity!!,
                            resources.getString(com.common.view.R.string.user_lechange_service_policy1)
                        )
                }

                // Overriding updateDrawState without calling super sets only the colour, so the
                // link text is not underlined.
                override fun updateDrawState(ds: TextPaint) {
                    ds.color = resources.getColor(com.common.view.R.color.c10)
                }
            },
            object : ClickableSpan() {
                override fun onClick(widget: View) {
                    AccountManager.getInstance()
                        .showPrivacyPolicy(activity!!, resources.getString(com.common.view.R.string.imou_privacy_policy))
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.color = resources.getColor(com.common.view.R.color.c10)
                }
            },
            object : ClickableSpan() {
                // The connector span does nothing on click; it only colours the joining word with
                // c40.
                override fun onClick(widget: View) {
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.color = resources.getColor(com.common.view.R.color.c40)
                }
            }
        )
    }

    /**
     * 拼接注册协议的文本
     */
    private fun setProtocolText(
        privacyPolicy1: String,
        policyConnector: String,
        privacyPolicy2: String,
        clickableSpan1: ClickableSpan,
        clickableSpan2: ClickableSpan,
        clickableSpan3: ClickableSpan
    ) {
        // Spans sit back to back: parts of lengths 5, 5 and 7 give ranges 0–5, 5–10 and 10–17.
        // Empty parts are skipped, because setSpan rejects a zero-length exclusive-exclusive span.
        val ss = SpannableString(privacyPolicy1 + policyConnector + privacyPolicy2)
        if (!TextUtils.isEmpty(privacyPolicy1)) {
            ss.setSpan(clickableSpan1, 0, privacyPolicy1.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        if (!TextUtils.isEmpty(policyConnector)) {
            ss.setSpan(
                clickableSpan3, privacyPolicy1.length,
                privacyPolicy1.length + policyConnector.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        if (!TextUtils.isEmpty(privacyPolicy2)) {
            ss.setSpan(
                clickableSpan2,
                privacyPolicy1.length + policyConnector.length,
                privacyPolicy1.length + policyConnector.length + privacyPolicy2.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        protcolUrlTv?.text = ss
        // LinkMovementMethod routes taps to the ClickableSpans, and the transparent highlight
        // hides the background a pressed span would get.
        protcolUrlTv?.movementMethod = LinkMovementMethod.getInstance()
        protcolUrlTv?.highlightColor = Color.TRANSPARENT
    }

    /**
     * 初始化国家列表数据，并选中当前区号对应的国家
     */
    private fun initCountryListBean() {
        countryListAdapter = CountryListAdapter(
            requireContext()
        )
        countryBeans = ArrayList()
        // Builds one bean per ISO code from parallel arrays, so the name and time-zone arrays must
        // be at least as long as the ISO array.
        for (i in 1..CountryHelper.supportPhoneCountryIsos.size) {
            val countryBean = CountryInfo.CountryBean()
            countryBean.name =
                CountryHelper.supportPhoneCountryNames[i - 1]
            countryBean.isoCode =
                CountryHelper.supportPhoneCountryIsos[i - 1]
            countryBean.timeZone =
                CountryHelper.supportPhoneCountryTimeZones[i - 1]
            countryBeans!!.add(countryBean)
        }
        countryListAdapter?.setCountries(countryBeans)
        // Compares the area code, without '+', with supportPhoneCountryTimeZoneNums, ignoring
        // case. Every match sets the selection, so the last matching index wins; a null area code
        // matches no non-null entry.
        for (i in 1..CountryHelper.supportPhoneCountryIsos.size) {
            val areaCode = accountInfo?.areaCode?.replace("+", "")
            if (areaCode.equals(
                    CountryHelper.supportPhoneCountryTimeZoneNums[i - 1],
                    ignoreCase = true
                )
            ) {
                countryListAdapter?.setSelectedIndex(i - 1)
                countryListAdapter?.setSelectedIsoCode(
                    CountryHelper
                        .supportPhoneCountryIsos[i - 1]
                )
                countryListView?.setSelection(i - 1)
            }
        }
        // Redraws the rows so the selected index and ISO code show in the list.
        countryListAdapter?.notifyDataSetChanged()
    }

    /**
     * Runs from the popup's dismiss listener, so however the popup closes, the flag, the arrow
     * icon and the list visibility are reset together.
     */
    private fun hideCountListView() {
        isDropDownMenuShow = false
        countryIv?.setBackgroundResource(com.common.view.R.drawable.login_region_icon_unfold)
        countryListView?.visibility = View.GONE
    }

    private fun showCountList() {
        isDropDownMenuShow = true
        // The popup opens directly below inputTextLayout.
        dropDownMenuView?.showAsDropDown(inputTextLayout)
        countryIv?.setBackgroundResource(com.common.view.R.drawable.login_region_icon_fold)
        countryListView?.visibility = View.VISIBLE
    }

    private fun showCountryList() {
        // The soft keyboard of the focused window is hidden before the list opens; with no focused
        // view the token is null.
        if (inputMethodManager != null) {
            inputMethodManager!!.hideSoftInputFromWindow(
                activity?.currentFocus
                    ?.windowToken, 0
            )
        }
        // A tap while the popup is up does nothing; closing goes through the dismiss path.
        if (isDropDownMenuShow == false) {
            showCountList()
        }
    }

    /**
     * 初始化下拉国家列表
     */
    private fun initDropDownMenuView() {
        val layoutInflater =
            activity?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val mRootView =
            layoutInflater.inflate(com.common.view.R.layout.mobile_common_dorpdownligt_popupwindow, null, false)
        countryListView = mRootView.findViewById<View>(com.common.view.R.id.country_list_phone) as ListView?
        countryListView?.adapter = countryListAdapter
        // -2 is WRAP_CONTENT for both width and height.
        dropDownMenuView = PopupWindow(mRootView, -2, -2)
        countryListView?.onItemClickListener =
            AdapterView.OnItemClickListener { adapterView, view, position, id ->
                countryListAdapter?.setSelectedIndex(position)
                // The picked country's phone code goes both to the label and to
                // accountInfo.areaCode, which later feeds sendVerifyCode and the new account built
                // in toVerifyCodePage.
                countryListAdapter?.setSelectedIsoCode(countryBeans?.get(position)?.isoCode)
                countryListView?.setSelection(position)
                if (countryCodeTv != null) {
                    countryCodeTv!!.text =
                        CountryHelper
                            .getPhoneCode(countryBeans?.get(position)?.isoCode)
                }
                if (accountInfo != null) {
                    accountInfo!!.areaCode =
                        CountryHelper
                            .getPhoneCode(countryBeans?.get(position)?.isoCode)
                }
                isDropDownMenuShow = false
                countryIv?.setBackgroundResource(com.common.view.R.drawable.login_region_icon_unfold)
                if (inputMethodManager != null) {
                    inputMethodManager!!.hideSoftInputFromWindow(
                        activity?.currentFocus
                            ?.windowToken, 0
                    )
                }
                // Dismissing also fires the dismiss listener, so hideCountListView runs after this
                // handler.
                if (dropDownMenuView != null) {
                    dropDownMenuView?.dismiss()
                }
            }
        dropDownMenuView?.setOnDismissListener { hideCountListView() }
        // The background, outside touch and focus together let a tap outside or the back key close
        // the popup, each going through hideCountListView.
        dropDownMenuView?.setBackgroundDrawable(
            resources.getDrawable(com.common.view.R.color.mobile_common_transparent)
        )
        dropDownMenuView?.isOutsideTouchable = true
        dropDownMenuView?.isFocusable = true
    }

}

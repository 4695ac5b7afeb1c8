/*
 * Lets the user bind a phone number or an email address to the account, and switch between the two
 * modes. afterViewBind reads the incoming UniAccountUniversalInfo, wires the views, then builds
 * the text watcher, the agreement text, the country adapter and the country popup, in that order.
 * Typing re-evaluates the Next button. Next requires the agreement checkbox, may check whether the
 * account already exists, sends a verification code, and then routes to the verification fragment.
 * Three pieces of state are shared across these steps: mAccountInfo (account type, area code,
 * country), the protocol view's tag (agreement checked) and the state flag (popup open).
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
import androidx.fragment.app.FragmentTransaction
import app.country.list.CountryListAdapter
import app.fileutil.AppUtils
import app.fileutil.DeviceUtils
import app.handler2.ErrorMessages
import app.util.CountryHelper
import common.callback.account.AccountCallback
import app.account.AccountManager
import core.ui.verify.callback.VerifyCodeCallback
import app.toast.ToastUtils
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.common.view.R
import com.common.view.common_view.base.ClearEditText
import com.common.view.common_view.bean.CountryInfo.CountryBean
import com.dh.user.data.UniAccountUniversalInfo
import com.dh.user.data.UniUserInfo
import com.tellaza.pad.mine.R.id as ids
import com.tellaza.pad.play.BaseMineFragment
import com.lc.stl.exception.BusinessException
import java.util.ArrayList

//绑定手机号或邮箱，可在绑定邮箱和绑定手机之间切换
@Route(path = "/mine/fragment/BindAccountFragment")
class BindAccountFragment : BaseMineFragment(), View.OnClickListener{
    private var mTitleTextView: TextView? = null
    private var mSwitchTextView: TextView? = null
    private var mNextTextView: TextView? = null
    private var mAreaCode: TextView? = null
    /**
     * The ClearEditText holding the phone number or email. Its trimmed text is read separately by
     * the existence check, the code request and the navigation step.
     */
    private var mAccountEditText: ClearEditText ?= null
    /**
     * The view's tag holds the agreement checkbox state as a Boolean. The tag is set to false in
     * setUpAgreement, and later code casts it with as Boolean.
     */
    var mProtocolTextView: TextView? = null
    private var mProtocolUrlTextView : TextView? = null
    var mIvArrow : ImageView? = null
    private var mCountryListView: ListView? = null
    /**
     * Built from the fragment arguments. The switch button changes its accountType, and picking a
     * country in the popup changes its areaCode. Every later request reads these two fields from
     * here.
     */
    private var mAccountInfo: UniAccountUniversalInfo ?= null
    /**
     * The order matches the CountryHelper support arrays, so a list position indexes both this
     * list and those arrays.
     */
    private var mCountryBeans: ArrayList<CountryBean>?= null
    private var mInputMethodManager: InputMethodManager?= null
    private var mAdapter: CountryListAdapter?= null
    private var mRelLayout: LinearLayout?= null
    /**
     * Nullable but only ever assigned true or false. The two country-code click branches read it
     * with !!, and it is reset to false both on item pick and on dismiss.
     */
    private var state: Boolean? = false//false初始状态，true打开
    private var isSwitch: Boolean = true//false隐藏状态，true显示状态
    private var mPopupWindow: PopupWindow?= null

    override fun getRootLayoutId(): Int {
        return com.tellaza.pad.mine.R.layout.bind_account_fragment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun afterViewBind(rootView: View?, savedInstanceState: Bundle?) {
        super.afterViewBind(rootView, savedInstanceState)
        view?.findViewById<View>(ids.title_back)?.setOnClickListener(this)

        mNextTextView = view?.findViewById(ids.next)
        mNextTextView?.setOnClickListener(this)
        mSwitchTextView = view?.findViewById(ids.switch_type)
        mSwitchTextView?.setOnClickListener(this)
        mTitleTextView = view?.findViewById(ids.title)
        mAreaCode = view?.findViewById(ids.country_code)
        mAreaCode?.setOnClickListener(this)
        mAccountEditText = view?.findViewById(ids.et_account)
        // If the argument has no area code, it is derived from its country through CountryHelper.
        // The phone UI and the popup preselection then have a value to show.
        mAccountInfo = arguments?.getSerializable("USER_VERIFICATION_PARAMETER") as UniAccountUniversalInfo
        if(TextUtils.isEmpty(mAccountInfo!!.areaCode)){
            mAccountInfo?.areaCode = CountryHelper.getPhoneCode(mAccountInfo?.conutry)
        }

        // setUpUI, reached through setUpAccount in the main-brand branch, recomputes this flag
        // from the user's existing bindings.
        isSwitch = arguments?.getBoolean("ENABLE_SWITCH") == true
        mProtocolTextView = view?.findViewById(ids.protocol)
        mProtocolUrlTextView = view?.findViewById(ids.protocol_url)
        mProtocolTextView?.setOnClickListener(this)
        mIvArrow = view?.findViewById(ids.iv_country_list)
        mIvArrow?.setOnClickListener(this)
        mRelLayout = view?.findViewById<LinearLayout>(ids.input_text)
        // The keyboard manager is stored here so that the popup item click and closeInputMethod
        // can hide the keyboard.
        mInputMethodManager = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Order matters here. setUpAdapter must run before setUpPopuWindow, because the popup
        // attaches mAdapter to its list when it is built.
        setUpAccount()
        setUpAgreement()
        setUpAdapter()
        setUpPopuWindow()
    }

    /**
     * 校验输入的账号是否已注册，否则获取验证码
     */
    private fun checkAccountExists() {
        // A fresh info object is built from the current input rather than mutating mAccountInfo.
        // The copy's area code has "+" stripped, for example "+1" becomes "1".
        val accountInput: String = mAccountEditText?.text.toString().trim()
        var info: UniAccountUniversalInfo
        if (mAccountInfo?.accountType == UniAccountUniversalInfo.AccountType.Phone) {
            info = UniAccountUniversalInfo.createPhoneInfo(accountInput, UniAccountUniversalInfo.Usage.BindAccount)
            info.areaCode = mAccountInfo?.areaCode?.replace("+", "")
        } else {
            info = UniAccountUniversalInfo.createEmailInfo(accountInput, UniAccountUniversalInfo.Usage.BindAccount)
            info.areaCode = mAccountInfo?.areaCode?.replace("+", "")
        }
        info.conutry = mAccountInfo?.conutry

        //判断输入的账号是否已注册过
        AccountManager.getInstance().checkAccountExist(info, object : AccountCallback {
            // The response is cast to Boolean. A code is requested only when the account is not
            // yet registered; otherwise a toast reports that it already exists.
            override fun onSuccess(response: Any) {
                // Returns early when the fragment is no longer attached. This matters because
                // getString and requireActivity would throw once detached.
                if (!isAdded) return
                var isExists: Boolean = response as Boolean
                if (!isExists) {
                    requestVerifyCode()//请求验证码并跳转到VerificationFragment
                } else {
                    ToastUtils.show(getString(R.string.mobile_common_bec_account_exist))
                }
            }

            override fun onFailure(e: Exception) {
                if (!isAdded) return
                // Only BusinessException gets a toast. Any other failure is silently dropped.
                if (e is BusinessException) {
                    ToastUtils.show(ErrorMessages.getErrorMessage(e, requireActivity()))
                }
            }
        })
    }

    /**
     * In the main-brand app, any non-blank input enables Next. Otherwise the trimmed input must be
     * exactly 11 characters and the agreement tag must be true, so 10 or 12 digits keep it
     * disabled. Both callers AND the result with the tag again.
     */
    fun getNextEnable(): Boolean{
        val isImouApp = AppUtils.isMainBrand(requireContext())
        var isEnable:Boolean = false
        if (isImouApp) {
            isEnable = !TextUtils.isEmpty(mAccountEditText?.text.toString().trim())
        } else {
            if (mAccountEditText?.text.toString().trim().length == 11 && mProtocolTextView?.getTag() as Boolean) {
                isEnable = true
            }
        }
        return isEnable
    }

    /**
     * 请求验证码，成功后跳转到验证码页面
     */
    private fun requestVerifyCode() {
        // The progress dialog is dismissed in both callbacks below, so every outcome of the
        // request closes it.
        showProgressDialog()

        val accountType = mAccountInfo?.accountType?.name
        val usage = UniAccountUniversalInfo.Usage.BindAccount.name
        val accountInput: String = mAccountEditText?.text.toString().trim()
        // The area code is sent without "+", the same form checkAccountExists uses.
        val areaCode = mAccountInfo?.areaCode?.replace("+", "")

        AccountManager.getInstance().sendVerifyCode(
            this,
            accountType,
            usage,
            accountInput,
            areaCode,
            object : VerifyCodeCallback {
                override fun onSuccess() {
                    dismissProgressDialog()
                    navigateToVerification()
                }

                override fun onFail() {
                    dismissProgressDialog()
                    ToastUtils.show(getString(R.string.device_manager_get_valid_code_failed))
                }
            })
    }

    /**
     * 返回上一页，回退栈为空时关闭页面
     */
    private fun navigateBack() {
        // If the fragment is detached, null == 0 is false, so the safe-call popBackStack branch
        // runs and does nothing.
        val isEmptyStack: Boolean =
            activity?.supportFragmentManager?.backStackEntryCount == 0
        if (isEmptyStack) {
            requireActivity().finish()
        } else {
            activity?.supportFragmentManager?.popBackStack()
        }
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        val id = v?.id
        when(id){
            com.tellaza.pad.mine.R.id.next ->{
                onNextClick()
            }
            com.tellaza.pad.mine.R.id.title_back-> {
                navigateBack()
            }
            com.tellaza.pad.mine.R.id.protocol -> {
                // Toggles the agreement tag, then picks the checked or unchecked drawable from the
                // new value.
                val isChecked = mProtocolTextView!!.getTag() as Boolean
                var imgId = 0
                mProtocolTextView?.setTag(!isChecked)
                imgId = if (mProtocolTextView!!.getTag() as Boolean) {
                    R.drawable.login_checkbox_small_n_seleted
                } else {
                    R.drawable.login_checkbox_small_n
                }

                // Under right-to-left layout the checkbox drawable goes in the end (right) slot,
                // otherwise in the left slot, matching setUpAgreement.
                if (DeviceUtils.isRtl(requireContext())) {
                    //处理阿语使用的适配问题
                    mProtocolTextView?.setCompoundDrawablesWithIntrinsicBounds(0,0,imgId,0);
                } else {
                    mProtocolTextView?.setCompoundDrawablesWithIntrinsicBounds(imgId, 0, 0, 0)
                }
                // Next is re-evaluated at once, so unticking the agreement disables it without
                // waiting for the next text change.
                mNextTextView?.setEnabled(getNextEnable() && mProtocolTextView?.getTag() == true)

            }
            com.tellaza.pad.mine.R.id.switch_type ->{
                //切换账号
                if(mAccountInfo?.accountType == UniAccountUniversalInfo.AccountType.Phone){
                    mAccountInfo?.accountType = UniAccountUniversalInfo.AccountType.Email
                }else{
                    mAccountInfo?.accountType = UniAccountUniversalInfo.AccountType.Phone
                }
                //切换后清空输入框
                mAccountEditText?.setText("")
                setUpUI()//根据帐号方式调整控件
            }
            com.tellaza.pad.mine.R.id.iv_country_list ->{
                closeInputMethod()
                // The popup is shown only when it is not already open. Tapping the arrow again
                // while it is open does nothing here, and outside touches dismiss it instead.
                if(!state!!){
                    state = true
                    mPopupWindow?.showAsDropDown(mRelLayout)
                    mIvArrow?.setBackgroundResource(R.drawable.login_region_icon_fold)
                    mCountryListView?.visibility = View.VISIBLE
                }
            }
            // Shares the behaviour of the arrow branch, so tapping the code text or the arrow both
            // open the same popup.
            com.tellaza.pad.mine.R.id.country_code ->{
                closeInputMethod()
                if(!state!!){
                    state = true
                    mPopupWindow?.showAsDropDown(mRelLayout)
                    mIvArrow?.setBackgroundResource(R.drawable.login_region_icon_fold)
                    mCountryListView?.visibility = View.VISIBLE
                }
            }
        }
    }

    private fun onNextClick() {
        // An unchecked agreement blocks the flow with a toast before any network call is made.
        if (mProtocolTextView?.getTag() == false) {
            ToastUtils.show(R.string.log_in_toast_read_agree_agreement)
            return
        }
        // If the incoming info already carries a phone or email, the entered account is first
        // checked for an existing registration. Otherwise a code is requested directly.
        if(!TextUtils.isEmpty(mAccountInfo?.phone) || !TextUtils.isEmpty(mAccountInfo?.email)){
            checkAccountExists()//已有手机号或邮箱时，先校验账号是否已注册
        }else{
            requestVerifyCode()//请求验证码
        }
    }

    private fun navigateToVerification() {
        var accountInput: String = mAccountEditText?.text.toString().trim()
        var info: UniAccountUniversalInfo
        if (mAccountInfo?.accountType == UniAccountUniversalInfo.AccountType.Phone) {
            info = UniAccountUniversalInfo.createPhoneInfo(accountInput, UniAccountUniversalInfo.Usage.BindAccount)
            // Unlike the two request methods, this passes the stored area code unchanged, so it
            // may still carry "+".
            info.areaCode = mAccountInfo?.areaCode
        } else {
            info = UniAccountUniversalInfo.createEmailInfo(accountInput, UniAccountUniversalInfo.Usage.BindAccount)
            info.areaCode = mAccountInfo?.areaCode
        }
        info.conutry = mAccountInfo?.conutry
        info.isThirdAccount = mAccountInfo?.isThirdAccount == true// 设置是否是第三方帐号
        var bundle: Bundle = Bundle()
        bundle.putSerializable("USER_VERIFICATION_PARAMETER",info)
        // The "exit" flag is forwarded as a Serializable Boolean and defaults to true when the
        // argument is absent.
        bundle.putSerializable("exit",arguments?.getBoolean("exit", true))
        bundle.putString("PAGE_FROM", UniAccountUniversalInfo.Page.FromBindAccountPage.name)
        // ARouter resolves the verification fragment by path. It replaces the content container
        // and is added to the back stack, so going back returns to this page.
        val fromCodeFragment: Fragment = ARouter.getInstance()
            .build("/login/fragment/VerificationFragment").navigation() as Fragment
        val transaction: FragmentTransaction? = activity?.supportFragmentManager?.beginTransaction()
        fromCodeFragment.arguments = bundle;
        transaction?.replace(ids.content, fromCodeFragment)
        transaction?.addToBackStack(null)
        // This runs from a network callback, possibly after state has been saved.
        // commitAllowingStateLoss avoids the exception that commit would throw in that case.
        transaction?.commitAllowingStateLoss()
    }

    //初始化区号Adapter
    private fun setUpAdapter() {
        mAdapter = CountryListAdapter(requireContext())
        mCountryBeans = ArrayList<CountryBean>()
        // The 1-based loop reads index i-1 from the parallel name, ISO and time-zone arrays. These
        // arrays must be at least as long as the ISO array, and an empty ISO array yields no
        // entries.
        for (i in 1..CountryHelper.supportPhoneCountryIsos.size) {
            val countryN = CountryBean()
            countryN.name = CountryHelper.supportPhoneCountryNames[i-1]
            countryN.isoCode = CountryHelper.supportPhoneCountryIsos[i-1]
            countryN.timeZone = CountryHelper.supportPhoneCountryTimeZones[i-1]
            mCountryBeans!!.add(countryN)
        }
        mAdapter?.setCountries(mCountryBeans)
        // Preselects the row whose entry in supportPhoneCountryTimeZoneNums equals the stripped
        // area code, ignoring case. If several rows match, the last one wins.
        for (i in 1..CountryHelper.supportPhoneCountryIsos.size) {
            val phoneCode: String? = mAccountInfo?.areaCode?.replace("+", "")
            if(phoneCode.equals(CountryHelper.supportPhoneCountryTimeZoneNums[i-1], true) ){
                mAdapter?.setSelectedIndex(i-1)
                mAdapter?.setSelectedIsoCode(CountryHelper.supportPhoneCountryIsos[i-1])
                // mCountryListView is assigned in setUpPopuWindow, which afterViewBind calls after
                // this method, so this safe call is skipped during setup.
                mCountryListView?.setSelection(i-1)
            }
        }
        mAdapter?.notifyDataSetChanged()
    }

    private fun setUpUI(){
        //处理 UI 逻辑
        val userInfo = AccountManager.getService().getUserInfo() as UniUserInfo
        if(mAccountInfo?.accountType == UniAccountUniversalInfo.AccountType.Phone){
            mAccountEditText?.setInputType(InputType.TYPE_CLASS_NUMBER)
            mAccountEditText?.setHint(getString(R.string.user_register_or_forget_pwd_please_input_phone))
            mTitleTextView?.setText(getString(R.string.user_account_info_bind_phone_number))
            mAreaCode?.setVisibility(View.VISIBLE)
            // Adds a leading "+" when it is missing, so "1" is shown as "+1". A code that already
            // has one is shown as stored.
            if(mAccountInfo?.areaCode?.contains("+") == false){
                mAreaCode?.setText("+"+ mAccountInfo?.areaCode)
            }else{
                mAreaCode?.setText(mAccountInfo?.areaCode)
            }
            mIvArrow?.setVisibility(View.VISIBLE)
            mSwitchTextView?.setText(getString(R.string.user_account_info_bind_email_address))
            // In phone mode, switching to email is offered only while the user has no email bound.
            isSwitch = TextUtils.isEmpty(userInfo?.email)
        }else{
            mAccountEditText?.setInputType(InputType.TYPE_CLASS_TEXT)
            mAccountEditText?.setHint(getString(R.string.user_register_or_forget_pwd_please_input_email))
            mTitleTextView?.setText(getString(R.string.user_account_info_bind_email_address))
            mIvArrow?.setVisibility(View.GONE)
            mAreaCode?.setVisibility(View.GONE)
            mSwitchTextView?.setText(getString(R.string.user_account_info_bind_phone_number))
            // In email mode, switching to phone is offered only when the user's country supports
            // phone accounts and no phone is bound. A null country is treated as an empty string.
            isSwitch = if(CountryHelper.isSupportPhoneIso(userInfo.country ?: "")){
                val phone:String? = userInfo.phone
                TextUtils.isEmpty(phone)
            }else{
                false
            }

        }
        mSwitchTextView?.setVisibility(if(isSwitch) View.VISIBLE else View.GONE)
        val pageFrom = arguments?.getString("PAGE_SOURCE")
        // Coming from the country selection page, the area code is fixed. Both popup triggers
        // become unclickable and the arrow is hidden.
        if (arguments != null && UniAccountUniversalInfo.Page.FromSelectCountryPage.name
                .equals(pageFrom, ignoreCase = true)
        ) {
            //从选择国家页面进入时，区号不可点击
            mAreaCode?.setClickable(false)
            mIvArrow?.setClickable(false)
            mIvArrow?.setVisibility(View.GONE)
        }
    }

    /**
     * The non-main-brand layout. It always uses numeric input, has no area code, and hides the
     * switch.
     */
    private fun setUpPhone(){
        mSwitchTextView?.setVisibility(View.GONE)
        mAccountEditText?.setInputType(InputType.TYPE_CLASS_NUMBER);
        mAccountEditText?.setHint(getString(R.string.please_input_phoneoremail))
        mTitleTextView?.setText(getString(R.string.user_account_info_bind_phone_number))
        mAreaCode?.setVisibility(View.GONE)
    }

    private fun setUpPopuWindow(){
        var inflater: LayoutInflater = activity?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        var popupView: View = inflater.inflate(R.layout.mobile_common_dorpdownligt_popupwindow, null, false)
        // The list lives in the popup layout, not in the fragment view, so it is looked up on
        // popupView.
        mCountryListView = popupView.findViewById(com.common.view.R.id.country_list_phone)
        mPopupWindow = PopupWindow(popupView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        mCountryListView?.adapter = mAdapter
        mCountryListView?.onItemClickListener = object : AdapterView.OnItemClickListener{
            override fun onItemClick(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // Records the pick in the adapter, then takes the phone code for the picked ISO
                // code from CountryHelper. That code goes to the label and to
                // mAccountInfo.areaCode, where the later requests read it.
                mAdapter?.setSelectedIndex(position)
                var isoCode: String? = mCountryBeans?.get(position)?.isoCode
                mAdapter?.setSelectedIsoCode(isoCode)
                mCountryListView?.setSelection(position)
                var phoneCode = CountryHelper.getPhoneCode(isoCode)
                mAreaCode?.setText(phoneCode)
                mAccountInfo?.areaCode = phoneCode
                // Resets the open flag before dismissing. The dismiss listener resets it again, so
                // both paths leave the popup marked closed.
                state = false
                mIvArrow?.setBackgroundResource(R.drawable.login_region_icon_unfold)
                if (mInputMethodManager != null) {
                    val toke = activity?.currentFocus?.windowToken
                    mInputMethodManager?.hideSoftInputFromWindow(toke, 0) //强制隐藏键盘
                }
                mPopupWindow?.dismiss()
            }
        }

        mPopupWindow?.setOnDismissListener(object : PopupWindow.OnDismissListener{
            //点击空白位置PopWindow消失的监听
            override fun onDismiss() {
                // Runs on every dismissal, whether from an item pick or an outside touch. It
                // restores the unfold arrow and hides the list.
                state = false
                mIvArrow?.setBackgroundResource(R.drawable.login_region_icon_unfold)
                mCountryListView?.visibility = View.GONE
            }
        })
        mPopupWindow?.setBackgroundDrawable(this.resources.getDrawable(R.color.mobile_common_transparent))//重点，如果没有设置背景的话，window层是获取不到事件分发，也就是点击其他区域无法dismiss
        mPopupWindow?.setOutsideTouchable(true)// 设置可允许在外点击消失
        mPopupWindow?.isFocusable = true //解决popwindow显示时输入软键盘时，不遮住软键盘，输入法会跟随软键盘的高度

    }

    //设置输入框内容的文字观察者
    private fun setUpAccount(){
        // Only afterTextChanged does work. Each edit recomputes Next from getNextEnable and the
        // agreement tag.
        mAccountEditText?.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                val enable = getNextEnable()
                mNextTextView!!.setEnabled( enable && mProtocolTextView?.getTag() == true )
            }

        })
        // Chooses the full phone/email UI for the main brand, or the phone-only UI otherwise.
        if (AppUtils.isMainBrand(requireContext())) {
            setUpUI()
        }else{
            setUpPhone()
        }
    }

    //设置服务协议
    private fun setUpAgreement(){
        if(DeviceUtils.isRtl(requireContext())){
            mProtocolTextView?.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.login_checkbox_small_n,0);//重点，否则阿语样式错误
        }else{
            mProtocolTextView?.setCompoundDrawablesWithIntrinsicBounds(R.drawable.login_checkbox_small_n,0,0, 0);
        }
        // Starts unchecked. Every later read of the agreement state goes through this tag.
        mProtocolTextView!!.setTag(false)
        var str1: String
        var str2: String
        // The service and privacy link texts depend on the brand, while the joining word str3 is
        // the same for both.
        if (AppUtils.isMainBrand(requireContext())) {
            str1 = this.resources.getString(R.string.user_register_service_policy1)
            str2 = this.resources.getString(R.string.user_register_privacy_policy1)
        } else {
            str1 = this.resources.getString(R.string.user_lechange_service_policy1)
            str2 = this.resources.getString(R.string.imou_privacy_policy)
        }
        val str3: String = this.resources.getString(R.string.and)

        val style1: ClickableSpan = object : ClickableSpan() {
            override fun onClick(view: View) {
                AccountManager.getService().openServicePolicy(activity!!, resources.getString(R.string.user_lechange_service_policy1))
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = resources.getColor(R.color.c10)
            }
        }
        val style2: ClickableSpan = object : ClickableSpan() {
            override fun onClick(view: View) {
                AccountManager.getService().openPrivacyPolicy(activity!!, resources.getString(R.string.imou_privacy_policy))
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = resources.getColor(R.color.c10)
            }
        }
        // The joining word gets its own colour and an empty click handler, so tapping it does
        // nothing.
        val style3: ClickableSpan = object : ClickableSpan() {
            override fun onClick(view: View) {

            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = resources.getColor(R.color.c40)
            }
        }

        setAgreementSpans(str1,str3,str2,style1,style2,style3)
    }

    private fun setAgreementSpans(str1: String, str3: String,
                                  str2: String,style1: ClickableSpan, style2: ClickableSpan,style3: ClickableSpan){
        // The spans cover consecutive ranges of the concatenated text. With lengths 10, 3 and 8
        // they are [0,10), [10,13) and [13,21). An empty part gets no span.
        var colorSpan = SpannableString(str1.plus(str3).plus(str2))
        if(!TextUtils.isEmpty(str1))
            colorSpan?.setSpan(style1,0,str1.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        if(!TextUtils.isEmpty(str3))
            colorSpan?.setSpan(style3, str1.length, str1.length+ str3.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        if(!TextUtils.isEmpty(str2))
            colorSpan?.setSpan(
                style2,
                str1.length.plus(str3.length),
                str1.length.plus(str3.length).plus(str2.length),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        mProtocolUrlTextView!!.text = colorSpan
        mProtocolUrlTextView!!.movementMethod = LinkMovementMethod.getInstance()//没有此movementMethod，点击事件不生效
        mProtocolUrlTextView!!.highlightColor = Color.TRANSPARENT//没有此highlight，点击后黑色背景
    }

    private fun closeInputMethod(){
        // Hides the keyboard using the window token of the activity's focused view. With nothing
        // focused, the token passed is null.
        if (mInputMethodManager != null) {
            val toke = activity?.currentFocus?.windowToken
            mInputMethodManager?.hideSoftInputFromWindow(toke, 0) //强制隐藏键盘
        }
    }
}

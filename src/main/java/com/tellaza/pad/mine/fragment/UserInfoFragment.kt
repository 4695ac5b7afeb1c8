/*
 * Shows the signed-in user's profile: avatar, nickname, region, phone, email and linked Facebook
 * name. It also drives binding, changing and unbinding of the phone, email and Facebook accounts.
 * The user data is held in the userInfo field: loadUserInfo copies it from the account service,
 * and fetchUserInfo asks the service to reload it before redrawing through refreshViews. The phone
 * and email rows are driven by numeric states from AccountStateUtils, each mapped to a show method
 * that sets the button's text, selection and click listener. Change and unbind flows first send a
 * verification code and then open MineActivity with a serialized UniAccountUniversalInfo, while
 * Facebook unbinding waits for an auth code that arrives as a TextEvent.
 */
package com.tellaza.pad.mine.fragment

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import common.callback.account.AccountCallback
import app.account.AccountManager
import app.base.account.route.LoginNavigator
import app.fileutil.Logger
import core.ui.verify.callback.VerifyCodeCallback
import app.toast.ToastUtils
import app.event.TextEvent
import app.fileutil.DeviceUtils
import app.fileutil.TextUtils2
import app.util.CountryHelper
import lib.common.user.bind.state.AccountStateUtils
import app.handler2.ErrorMessages

import com.alibaba.android.arouter.launcher.ARouter
import com.common.view.common_view.LCAlertDialog
import com.common.view.common_view.widget.CircleImageView
import com.dh.user.data.UniAccountUniversalInfo
import com.dh.user.data.UniUserInfo
import com.tellaza.pad.mine.MineActivity
import com.tellaza.pad.mine.R
import com.tellaza.pad.play.BaseMineFragment
import com.lc.stl.exception.BusinessException
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Serves as its own click listener, but onClick only acts on the Facebook button and the area row;
 * the phone and email buttons get their own listeners from the show methods.
 */
class UserInfoFragment : BaseMineFragment(), View.OnClickListener {

    private var headImage: CircleImageView? = null
    private var nicknameText: TextView? = null
    private var areaText:TextView? = null
    private var areaIcon:ImageView? = null
    private var bindPhoneLayout: RelativeLayout? = null
    private var phoneText: TextView? = null
    private var bindPhoneButton: TextView? = null
    private var emailText: TextView? = null
    private var bindEmailButton: TextView? = null
    private var bindThirdLayout: RelativeLayout? = null
    private var facebookValueText:TextView? = null
    private var bindFacebookButton:TextView? = null
    private var areaLayout: RelativeLayout? = null
    /**
     * Local copy of the account service's user, replaced only by loadUserInfo. While it is null,
     * every row falls back to its empty-value text.
     */
    private var userInfo: UniUserInfo? = null
    /**
     * Used for every MineActivity launch. onActivityResult never compares against it and reloads
     * the user on any result.
     */
    private val activityRequestCode = 10001

    override fun getRootLayoutId(): Int {
        return R.layout.userinfo_pull_layout
    }

    /**
     * Clears the account cache before routing to login; navigateToLogin also finishes the host
     * activity.
     */
    private fun clearCacheAndNavigateLogin() {
        AccountManager.getCache().clear()
        navigateToLogin()
    }

    /**
     * On success the user is sent to the login screen with the cache cleared. On failure only a
     * BusinessException produces a toast; any other exception just closes the progress dialog.
     */
    private fun unbindThirdAccount(thirdAccountType: UniAccountUniversalInfo.ThirdAccountType, verifyCode: String) {
        showProgressDialog()
        AccountManager.getService().unbindThirdAccountAsync(thirdAccountType.type, verifyCode, object : AccountCallback {
            override fun onSuccess(response: Any) {
                dismissProgressDialog()
                ToastUtils.show(R.string.user_account_info_unbind_account_success)
                clearCacheAndNavigateLogin()
            }

            override fun onFailure(e: Exception) {
                dismissProgressDialog()
                if(e is BusinessException){
                    //请求失败
                    val message = ErrorMessages.getErrorMessage(e,requireActivity())
                    ToastUtils.show(message)
                }
            }

        })

    }

    /**
     * Sends a verification code to the account described by universalInfo. Only the success
     * callback continues to goToChangeVerification; onFail just closes the progress dialog.
     */
    private fun verifyAccount(
        universalInfo: UniAccountUniversalInfo?
    ) {
        showProgressDialog()

        // Overwrites the info's area code with the user's, with '+' stripped. For example, '+86'
        // becomes '86', so the send call below receives the same value.
        universalInfo?.apply { areaCode = userInfo?.areaCode?.replace("+", "") }

        AccountManager.getInstance().sendVerifyCode(
            this@UserInfoFragment,
            universalInfo?.accountType?.name,
            universalInfo?.usage?.name,
            universalInfo?.account,
            universalInfo?.areaCode?.replace("+", ""),
            object : VerifyCodeCallback{
                override fun onSuccess() {
                    dismissProgressDialog()
                    goToChangeVerification(universalInfo)
                }

                override fun onFail() {
                    dismissProgressDialog()
                }

            }
        )
    }

    /**
     * Starts a Facebook login tagged 'facebook_unbind' and reacts only to its return code. Codes
     * 22002 and 22003 each show their own toast, and any other code shows nothing here.
     */
    private fun unbindFacebookAccount() {
        val code = AccountManager.getService().facebookLogin(this.requireActivity(), "facebook_unbind")
        when (code) {
            22002
            -> ToastUtils.show(R.string.device_live_share_not_install_facebook)

            22003
            -> ToastUtils.show(R.string.user_third_login_facebook_low_version)
        }
    }

    /**
     * The right button closes the dialog before starting the Facebook login. The cancel button has
     * no action beyond the dialog's default.
     */
    private fun showUnbindFacebookDialog() {
        LCAlertDialog.Builder(requireContext())
            .setTitle(R.string.common_title)
            .setMessage(R.string.me_popup_content_unbind_facebook)
            .setLeftButton(R.string.common_cancel, null)
            .setRightButton(R.string.user_account_info_unbind) { dialog, which, checked ->
                dialog?.dismiss()
                unbindFacebookAccount()
            }
            .build()
            .show(requireActivity().supportFragmentManager, null)
    }

    /**
     * Taps that DeviceUtils.isFastClick reports within its 800 ms window are ignored, so the
     * dialog cannot open twice.
     */
    private fun showUnbindEmail() {
        if (DeviceUtils.isFastClick(800L)) {
            return
        }
        val rela = AccountStateUtils.buildFlag(
            1073741824, 4
        )
        showUnbindConfirmDialog(
            UniAccountUniversalInfo.createEmailInfo(
                userInfo?.email, UniAccountUniversalInfo.Usage.UnBindAccount
            ), rela
        )
    }

    /**
     * Same throttle as the email path. If userInfo is null, no dialog appears at all.
     */
    private fun showUnbindPhone() {
        if (DeviceUtils.isFastClick(800L)) {
            return
        }
        val rela = AccountStateUtils.buildFlag(
            0, 4
        )

        userInfo?.apply {
            showUnbindConfirmDialog(
                UniAccountUniversalInfo.createPhoneInfoFromUser(
                    this, UniAccountUniversalInfo.Usage.UnBindAccount
                ), rela
            )
        }
    }

    /**
     * Confirming starts verification of the current phone number with the ChangeAccount usage.
     */
    private fun showChangePhoneDialog() {
        val title = R.string.common_title
        val content = R.string.me_popup_content_change_telephone_number
        val leftBtn = R.string.common_cancel
        val rightBtn = R.string.user_account_info_change


        LCAlertDialog.Builder(requireContext())
            .setTitle(title)
            .setMessage(content)
            .setLeftButton(leftBtn, null)
            .setRightButton(rightBtn) { dialog, which, checked ->
                showProgressDialog()
                // verifyAccount strips '+' from the area code again, so both steps produce the
                // same value.
                verifyAccount(
                    UniAccountUniversalInfo
                        .createPhoneInfo(
                            userInfo?.phone,
                            UniAccountUniversalInfo.Usage.ChangeAccount,
                        ).apply {
                            areaCode = userInfo?.areaCode?.replace("+", "")
                        }
                )
            }
            .build()
            .show(requireActivity().supportFragmentManager, null)
    }

    /**
     * Same flow as the phone change. The area code is attached even though the account is an email
     * address.
     */
    private fun showChangeEmailDialog() {
        val title = R.string.common_title
        val content = R.string.me_popup_content_change_email
        val leftBtn = R.string.common_cancel
        val rightBtn = R.string.user_account_info_change

        LCAlertDialog.Builder(requireContext())
            .setTitle(title)
            .setMessage(content)
            .setLeftButton(leftBtn, null)
            .setRightButton(rightBtn) { dialog, which, checked ->
                verifyAccount(
                    UniAccountUniversalInfo
                        .createEmailInfo(
                            userInfo?.email,
                            UniAccountUniversalInfo.Usage.ChangeAccount,
                        ).apply {
                            areaCode = userInfo?.areaCode?.replace("+", "")
                        }
                )
            }
            .build()
            .show(requireActivity().supportFragmentManager, null)
    }

    /**
     * Resolves the login route through ARouter and only uses the result if it implements
     * LoginNavigator. The host activity is finished in either case, so this screen never stays
     * open after this call.
     */
    private fun navigateToLogin() {
        val router = ARouter.getInstance()
            .build("/login/activity/LoginActivity")
            .navigation()

        if (router is LoginNavigator) {
            router.navigateTo(requireContext())
        }

        activity?.finish()
    }

    /**
     * Opens the country search with request code 1 and tags it with this class's simple name as
     * the source page. The result reaches onActivityResult, which reloads the user whatever the
     * code.
     */
    private fun navigateToSearchCountry() {
        val bundle = Bundle()
        bundle.putString(
            "PAGE_FROM",
            UserInfoFragment::class.java.simpleName
        )

        ARouter.getInstance()
            .build("/login/activity/SearchCountryActivity")
            .with(bundle)
            .navigation(activity, 1)
    }

    /**
     * The title depends only on the account type: Phone gets the phone-number text and every other
     * type gets the email text. Confirming sends a verification code using the usage already
     * stored in universalInfo.
     */
    private fun showUnbindConfirmDialog(universalInfo: UniAccountUniversalInfo, msgRes: Int) {
        val title: Int =
            if (universalInfo.accountType == UniAccountUniversalInfo.AccountType.Phone) {
                R.string.user_account_info_do_you_confirm_to_unbind_phone_number
            } else {
                R.string.user_account_info_do_you_confirm_to_unbind_email_address
            }

        LCAlertDialog.Builder(requireContext())
            .setTitle(title)
            .setLeftButton(R.string.common_cancel, null)
            .setRightButton(R.string.user_account_info_unbind) { dialog, which, checked ->
                verifyAccount(universalInfo)
            }
            .build()
            .show(requireActivity().supportFragmentManager, null)
    }

    /**
     * 跳转到校验页
     */
    private fun goToVerification(accountType: UniAccountUniversalInfo.AccountType) {
        // Builds fresh verification parameters from userInfo for a bind flow. Each field is null
        // when userInfo is null.
        val universalInfo = UniAccountUniversalInfo()
        universalInfo.accountType = accountType
        universalInfo.areaCode = userInfo?.areaCode
        universalInfo.conutry = userInfo?.country
        // Marked as a third-party account whenever a Facebook name exists, whatever the account
        // type.
        universalInfo.isThirdAccount = !TextUtils.isEmpty(userInfo?.facebookName)
        universalInfo.phone = userInfo?.phone
        universalInfo.email = userInfo?.email

        val intent = Intent(requireContext(), MineActivity::class.java)
        val bundle = Bundle()
        bundle.putSerializable(
            "USER_VERIFICATION_PARAMETER",
            universalInfo
        )
        // True only when neither a phone nor an email is bound. For example, a phone of '' and an
        // email of null give true.
        bundle.putBoolean(
            "ENABLE_SWITCH",
            TextUtils.isEmpty(userInfo?.phone)
                    && TextUtils.isEmpty(userInfo?.email)
        )
        bundle.putString(
            "PAGE_FROM",
            UniAccountUniversalInfo.Page.GoBindAccountPage.name
        )
        intent.putExtras(bundle)

        // Started through the host fragment so the result comes back to this fragment's
        // onActivityResult.
        requireActivity().startActivityFromFragment(getHostFragment(),intent,activityRequestCode)
    }

    /**
     * Forwards the verified parameters unchanged.
     */
    private fun goToChangeVerification(universalInfo: UniAccountUniversalInfo?) {
        val intent = Intent(requireContext(), MineActivity::class.java)
        val bundle = Bundle()
        bundle.putSerializable(
            "USER_VERIFICATION_PARAMETER",
            universalInfo
        )
        // PAGE_FROM is always the ChangeAccount name, whatever usage universalInfo carries.
        bundle.putString(
            "PAGE_FROM",
            UniAccountUniversalInfo.Usage.ChangeAccount.name
        )
        intent.putExtras(bundle)
        requireActivity().startActivityFromFragment(getHostFragment(),intent,activityRequestCode)
    }

    private fun loadUserInfo() {
        // The as? cast gives null for any other returned type, which clears userInfo.
        userInfo = AccountManager.getService().userInfo as? UniUserInfo
    }

    /**
     * On success, re-reads the service's cached user and redraws. On failure, only the refresh
     * state ends and the old data stays on screen.
     */
    private fun fetchUserInfo() {
        AccountManager.getService().getUserInfoAsync(object : AccountCallback {
            override fun onSuccess(response: Any) {
                finishRefresh()
                loadUserInfo()
                refreshViews()
            }

            override fun onFailure(e: Exception) {
                finishRefresh()
            }

        })
    }

    //刷新界面
    private fun refreshViews(){
        // Loads only when userIcon is set, but the bitmap comes from headIconUrl. Failure and
        // cancel leave the current image in place.
        if(userInfo?.userIcon != null){
            ImageLoader.getInstance().loadImage(userInfo?.headIconUrl,object :ImageLoadingListener{
                override fun onLoadingStarted(imageUri: String?, view: View?) {
                }

                override fun onLoadingFailed(imageUri: String?, view: View?, failReason: FailReason?) {
                }

                override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) {
                    headImage?.setImageBitmap(loadedImage)
                }

                override fun onLoadingCancelled(imageUri: String?, view: View?) {
                }

            })
        }
        val nickNameString: String? =
            if (TextUtils.isEmpty(userInfo?.nickName)) getString(R.string.no_setting) else userInfo?.nickName
        nicknameText?.text = nickNameString
        // A country containing '-' shows the icon instead of the region text.
        if (userInfo?.country?.contains("-") == true) {
            areaText?.visibility = View.GONE
            areaIcon?.visibility = View.VISIBLE
        } else {
            areaText?.visibility = View.VISIBLE
            areaIcon?.visibility = View.GONE
        }
        // Re-finds the phone views and reapplies the phone row's visibility for the current
        // country. It also runs refreshPhoneState.
        initPhoneViews(view)
        if (TextUtils.isEmpty(userInfo?.country)) {
            areaText?.setText(R.string.user_account_info_no_tip)
        } else {
            areaText?.text = CountryHelper.getCountryName(userInfo?.country)
        }

        refreshPhoneState()
        refreshEmailState()

        // A name is shown only when the account type equals 'facebook', ignoring case. Otherwise
        // the name is '' and the third-party row is hidden.
        val facebookName =
            if("facebook".equals(
                    userInfo?.type,
                    true)) userInfo?.facebookName else ""

        if (TextUtils.isEmpty(facebookName)) {
            facebookValueText?.setText(R.string.user_account_info_facebook)
            bindThirdLayout?.visibility = View.GONE
        } else {
            facebookValueText?.text = facebookName
            bindThirdLayout?.visibility = View.VISIBLE
        }


    }

    /**
     * State 2 means not bound, 3 bound, 4 unbindable and 5 changeable. Any other value leaves the
     * phone row as it was.
     */
    private fun refreshPhoneState() {
        val phoneState = AccountStateUtils.getPhoneState(
            userInfo?.phone, userInfo?.email
        )
        if (phoneState == 2) {
            showPhoneBindButton()
        } else if (phoneState == 3) {
            showPhoneBindState()
        } else if (phoneState == 4) {
            showPhoneUnbindState()
        } else if (phoneState == 5) {
            showPhoneChangeState()
        }
    }

    /**
     * The same mapping as for the phone, with an extra true flag passed to AccountStateUtils.
     */
    private fun refreshEmailState(){
        val emailState = AccountStateUtils.getEmailState(
            userInfo?.email,userInfo?.phone,true)

        if(emailState == 4){
            showEmailUnbindState()
        }else if(emailState == 5){
            showEmailChangeState()
        }else if(emailState == 2){
            showEmailBindButton()
        }else if(emailState == 3){
            showEmailBindState()
        }
    }

    /**
     * 展示绑定手机状态（未绑定）
     */
    private fun showPhoneBindButton(){
        // Hides the number and shows an unselected bind button that starts a new phone binding.
        phoneText?.visibility = View.GONE
        bindPhoneButton?.isSelected = false
        bindPhoneButton?.setText(R.string.user_account_info_bind)
        bindPhoneButton?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                goToVerification(UniAccountUniversalInfo.AccountType.Phone)
            }
        })
    }

    /**
     * 绑定状态（已绑定）
     */
    private fun showPhoneBindState(){
        // The number is hidden when it is empty even though the state says bound. The selected
        // button still leads to the bind verification page.
        if(TextUtils.isEmpty(userInfo?.phone) ){
            phoneText?.visibility = View.GONE
        }else{
            phoneText?.visibility = View.VISIBLE
        }
        bindPhoneButton?.isSelected = true
        bindPhoneButton?.setText(R.string.user_account_info_bind)
        // maskPhone gets '' for a null phone and the area code without '+'.
        phoneText?.text = TextUtils2.maskPhone(userInfo?.phone ?: "", userInfo?.areaCode?.replace("+", ""))

        bindPhoneButton?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                goToVerification(UniAccountUniversalInfo.AccountType.Phone)
            }
        })
    }

    /**
     * 换绑状态
     */
    private fun showPhoneChangeState(){
        // Same layout as the bound state, but the button reads 'change' and asks for confirmation
        // before verification.
        if(TextUtils.isEmpty(userInfo?.phone)){
            phoneText?.visibility = View.GONE
        }else{
            phoneText?.visibility = View.VISIBLE
        }
        bindPhoneButton?.isSelected = true
        bindPhoneButton?.setText(getString(R.string.user_account_info_change))
        phoneText?.text = TextUtils2.maskPhone(userInfo?.phone ?: "", userInfo?.areaCode?.replace("+", ""))

        bindPhoneButton?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                showChangePhoneDialog()
            }
        })
    }

    /**
     * 展示解绑状态（解绑）
     */
    private fun showPhoneUnbindState(){
        // The selected button reads 'unbind' and goes through the throttled unbind confirmation.
        if(TextUtils.isEmpty(userInfo?.phone)){
            phoneText?.visibility = View.GONE
        }else{
            phoneText?.visibility = View.VISIBLE
        }
        bindPhoneButton?.isSelected = true
        bindPhoneButton?.setText(getString(R.string.user_account_info_unbind))
        phoneText?.text = TextUtils2.maskPhone(userInfo?.phone ?: "", userInfo?.areaCode?.replace("+", ""))

        bindPhoneButton?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                showUnbindPhone()
            }
        })
    }

    /**
     * 展示绑定邮箱状态（未绑定）
     */
    private fun showEmailBindButton(){
        // Email counterpart of the unbound phone state: the value is hidden and the unselected
        // button opens the email binding.
        emailText?.visibility = View.GONE
        bindEmailButton?.isSelected = false
        bindEmailButton?.setText(R.string.user_account_info_bind)
        bindEmailButton?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                goToVerification(UniAccountUniversalInfo.AccountType.Email)
            }
        })
    }
    /**
     * 绑定邮箱状态（已绑定）
     */
    private fun showEmailBindState(){
        // A null email is masked as ''. The button still opens the bind verification page.
        if(TextUtils.isEmpty(userInfo?.email)){
            emailText?.visibility = View.GONE
        }else{
            emailText?.visibility = View.VISIBLE
        }
        bindEmailButton?.isSelected = true
        bindEmailButton?.setText(R.string.user_account_info_bind)
        emailText?.text = TextUtils2.maskEmail(userInfo?.email ?: "")

        bindEmailButton?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                goToVerification(UniAccountUniversalInfo.AccountType.Email)
            }
        })
    }


    /**
     * 展示绑定邮箱状态（解绑）
     */
    private fun showEmailUnbindState(){
        // Clicking runs the throttled email unbind confirmation.
        if(TextUtils.isEmpty(userInfo?.email)){
            emailText?.visibility = View.GONE
        }else{
            emailText?.visibility = View.VISIBLE
        }
        bindEmailButton?.isSelected = true
        bindEmailButton?.setText(R.string.user_account_info_unbind)
        emailText?.text = TextUtils2.maskEmail(userInfo?.email ?: "")

        bindEmailButton?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                showUnbindEmail()
            }
        })
    }

    /**
     * 换绑邮箱状态
     */
    private fun showEmailChangeState(){
        // Clicking asks for confirmation and then verifies the current email for a change.
        if(TextUtils.isEmpty(userInfo?.email)){
            emailText?.visibility = View.GONE
        }else{
            emailText?.visibility = View.VISIBLE
        }
        bindEmailButton?.isSelected = true
        bindEmailButton?.setText(R.string.user_account_info_change)
        emailText?.text = TextUtils2.maskEmail(userInfo?.email ?: "")

        bindEmailButton?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                showChangeEmailDialog()
            }
        })
    }

    /**
     * loadUserInfo runs first so every init method renders the cached user. fetchUserInfo then
     * reloads it and redraws when the service answers.
     */
    override fun afterViewBind(view: View?, savedInstanceState: Bundle?) {
        super.afterViewBind(view, savedInstanceState)
        loadUserInfo()
        initHeadImage(view)
        initNickname(view)
        initAreaViews(view)
        initPhoneViews(view)
        initEmailViews(view)
        initThirdViews(view)


        // Pull-to-refresh reloads through the same path as the initial fetch.
        initRefresh(object : BaseMineFragment.RefreshCallback {
            override fun onRefresh() {
                fetchUserInfo()
            }
        })
        fetchUserInfo()
        adjustViewForStatusBar(view?.findViewById(R.id.title))
    }

    /**
     * 初始化第三方账号
     */
    private fun initThirdViews(view: View?){
        bindThirdLayout = view?.findViewById(R.id.rl_bind_third)
        facebookValueText = view?.findViewById(R.id.tv_facebook_value)
        bindFacebookButton = view?.findViewById(R.id.tv_bind_facebook)
        // Clicks on the Facebook button open the unbind dialog through onClick.
        bindFacebookButton?.setOnClickListener(this)

        val facebookName =
            if("facebook".equals(
                    userInfo?.type,
                    true)) userInfo?.facebookName else ""

        // Same rule as in refreshViews: the row shows only for a non-empty Facebook name on a
        // 'facebook' account.
        if (TextUtils.isEmpty(facebookName)) {
            facebookValueText?.setText(R.string.user_account_info_facebook)
            bindThirdLayout?.visibility = View.GONE
        } else {
            facebookValueText?.text = facebookName
            bindThirdLayout?.visibility = View.VISIBLE
        }
    }

    /**
     * 初始化邮箱相关视图
     */
    private fun initEmailViews(view: View?){
        emailText = view?.findViewById(R.id.tv_email_value)
        bindEmailButton = view?.findViewById(R.id.tv_bindemail)
        // refreshEmailState replaces this listener in states 2 to 5. onClick has no branch for
        // this id.
        bindEmailButton?.setOnClickListener(this)
        refreshEmailState()
    }

    /**
     * 初始化手机号相关视图
     */
    private fun initPhoneViews(view: View?){
        bindPhoneLayout = view?.findViewById(R.id.rl_bindphone)

        // The row is shown only for countries CountryHelper supports. A null country is checked as
        // ''.
        if (CountryHelper.isSupportPhoneIso(userInfo?.country ?: "")) {
            bindPhoneLayout?.visibility = View.VISIBLE
        } else {
            bindPhoneLayout?.visibility = View.GONE
        }
        phoneText = view?.findViewById(R.id.tv_phone)
        bindPhoneButton = view?.findViewById(R.id.tv_bindphone)
        // As with email, the phone state methods replace this listener.
        bindPhoneButton?.setOnClickListener(this)
        refreshPhoneState()
    }

    /**
     * 初始化区域相关视图
     */
    private fun initAreaViews(view: View?){
        areaLayout = view?.findViewById(R.id.area_layout)
        areaLayout?.setOnClickListener(this)
        areaText = view?.findViewById(R.id.area_tv)
        areaIcon = view?.findViewById(R.id.area_iv)
        areaIcon?.setOnClickListener(this)

        if(TextUtils.isEmpty(userInfo?.country)){
            areaText?.setText(R.string.user_account_info_no_tip)
        }else{
            areaText?.text = CountryHelper.getCountryName(userInfo?.country)
        }

        // The area row is clickable only when the country contains '-', which is also when the
        // icon replaces the text.
        if(userInfo?.country?.contains("-") == true){
            areaLayout?.isClickable = true
            areaText?.visibility = View.GONE
            areaIcon?.visibility = View.VISIBLE
        }else{
            areaLayout?.isClickable = false
            areaText?.visibility = View.VISIBLE
            areaIcon?.visibility = View.GONE
        }
    }

    private fun initNickname(view: View?){
        nicknameText = view?.findViewById(R.id.nickname_tv)
        val nickNameString: String? =
            if (TextUtils.isEmpty(userInfo?.nickName)) getString(R.string.no_setting) else userInfo?.nickName
        nicknameText?.text = nickNameString
    }

    private fun initHeadImage(view: View?){
        headImage = view?.findViewById(R.id.head_img)
        // The default head image stays until an image load completes.
        headImage?.setImageResource(R.mipmap.mobile_common_default_user_head)

        if(userInfo?.userIcon != null){
            ImageLoader.getInstance().loadImage(userInfo?.headIconUrl,object :ImageLoadingListener{
                override fun onLoadingStarted(imageUri: String?, view: View?) {
                }

                override fun onLoadingFailed(imageUri: String?, view: View?, failReason: FailReason?) {
                }

                override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) {
                    headImage?.setImageBitmap(loadedImage)
                }

                override fun onLoadingCancelled(imageUri: String?, view: View?) {
                }

            })
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Called on the main thread by EventBus. An event whose text is 'facebook_login' is ignored,
     * and any other event with a non-empty code starts the Facebook unbind.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun acceptFacebookAuthCode(textEvent: TextEvent) {
        Logger.log("acceptFacebookAuthCode " + textEvent)
        if ("facebook_login".equals(textEvent.text)) {
            return
        }
        val code = textEvent.code
        if (TextUtils.isEmpty(code)) {
            return
        }
        // The non-null assertion holds because the empty check above has already returned for
        // null.
        unbindThirdAccount(UniAccountUniversalInfo.ThirdAccountType.Facebook, code!!)
    }

    /**
     * Runs for every result, whatever the request code. It shows the cached user at once, fetches
     * fresh data, and then forwards the result to the account service.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        loadUserInfo()
        refreshViews()
        fetchUserInfo()
        AccountManager.getService().onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Only the Facebook button and the area row are handled here. Every other id goes only to the
     * superclass.
     */
    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.tv_bind_facebook
            -> {
                //解绑facebook
                showUnbindFacebookDialog()
            }
            R.id.area_layout
            -> {
                //搜索国家
                navigateToSearchCountry()
            }
        }
    }
}

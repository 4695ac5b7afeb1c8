/*
 * Lets the user pick a country, then either opens registration or, when reached from a
 * country-change page, sends the country to the account service. afterViewBind works out the
 * country code and name from the arguments, falling back to the device's current country. The
 * chosen code is kept in countryCode, and every later step reads it. Clicks close the activity,
 * swap in the search list, or take the register path; both fragment swaps write countryCode back
 * into the shared arguments bundle before replacing the R.id.content container.
 */
package com.tellaza.login.component.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.dh.user.data.UniAccountUniversalInfo
import com.dh.user.data.UniUserInfo
import com.tellaza.login.component.R
import com.lc.stl.exception.BusinessException
import common.callback.account.AccountCallback
import app.account.AccountManager
import app.util.CountryHelper
import app.handler2.ErrorMessages
import app.context.AppContext
import app.toast.ToastUtils

@Route(path = "/login/fragment/SelectCountryFragment")
class SelectCountryFragment : BaseAccountFragment(), View.OnClickListener {

    private var tvCountry: TextView? = null
    private var registerButton: TextView? = null
    /**
     * Built once per instance and reused, so repeated taps give the same fragment new arguments
     * instead of creating another.
     */
    private var mSearchCountryFragment: Fragment = SearchCountryFragment()
    private var mImmediatelyRegisterFragment: Fragment? = ImmediatelyRegisterFragment()

    /**
     * Starts as "" rather than null; the register button is enabled only when this differs from
     * "", and by Kotlin equality a null code also passes that check.
     */
    private var countryCode: String? = ""
    private var country: String? = ""
    /**
     * Holds the PAGE_FROM argument; the value "ModifyCountryActivity" hides the back arrow and
     * makes the register button submit the country instead of opening registration.
     */
    private var pageFrom: String? = ""

    override fun getRootLayoutId(): Int {
        return R.layout.select_country_fragment
    }

    override fun afterViewBind(rootView: View?, savedInstanceState: Bundle?) {
        super.afterViewBind(rootView, savedInstanceState)
        view?.findViewById<ImageView>(R.id.title_back)?.setOnClickListener(this)
        view?.findViewById<ImageView>(R.id.iv_arrow)?.setOnClickListener(this)
        view?.findViewById<RelativeLayout>(R.id.country_button_layout)?.setOnClickListener(this)
        registerButton = view?.findViewById(R.id.regiser_button)
        registerButton?.setOnClickListener(this)
        tvCountry = view?.findViewById(R.id.tv_country)
        // A missing or empty ACCOUNT_COUNTRY_CODE falls back to the country CountryHelper derives
        // from the application context. The name is then looked up from whichever code was chosen,
        // unless ACCOUNT_COUNTRY supplies one.
        countryCode = if (TextUtils.isEmpty(arguments?.getString("ACCOUNT_COUNTRY_CODE"))) {
            CountryHelper.getCurrentCountryCode(AppContext.getAppContext())
        } else {
            arguments?.getString("ACCOUNT_COUNTRY_CODE")
        }
        country = if (TextUtils.isEmpty(arguments?.getString("ACCOUNT_COUNTRY"))) {
            CountryHelper.getCountryName(countryCode)
        } else {
            arguments?.getString("ACCOUNT_COUNTRY")
        }
        // With no name found, the label shows the "select country" prompt rather than staying
        // blank.
        tvCountry?.text =
            if (TextUtils.isEmpty(country)) getString(com.common.view.R.string.user_register_country_select) else country
        pageFrom = arguments?.getString("PAGE_FROM")
        if (TextUtils.equals(pageFrom, "ModifyCountryActivity")) {
            view?.findViewById<ImageView>(R.id.title_back)?.visibility = View.GONE
        }
        registerButton?.isEnabled = countryCode != ""
    }

    override fun onClick(v: View?) {
        val id = v?.id
        if (id == R.id.title_back) {
            closeActivity()
        } else if (id == R.id.iv_arrow || id == R.id.country_button_layout) {
            showSearchCountryFragment()
        } else if (id == R.id.regiser_button) {
            onRegisterClicked()
        }
    }

    private fun closeActivity() {
        activity?.finish()
    }

    // Users without a phone number or e-mail address are sent on to bind an account
    private fun checkAccountBinding() {
        val userInfo = AccountManager.getService().userInfo as? UniUserInfo
        // A null or non-UniUserInfo result makes both fields count as empty, so this branch is
        // taken but nothing is launched.
        if (TextUtils.isEmpty(userInfo?.phone) && TextUtils.isEmpty(userInfo?.email)) {
            userInfo?.let { navigateToBindAccount(it) }
        } else {
            // With a phone or e-mail already on the account, the activity closes with result code
            // 1.
            activity?.setResult(1)
            activity?.finish()
        }
    }

    private fun navigateToBindAccount(mUserInfo: UniUserInfo?) {
        // Writes the chosen code onto mUserInfo first, so the phone-support check and the area
        // code below read the new country.
        mUserInfo?.country = countryCode
        val accountType: UniAccountUniversalInfo.AccountType =
            if (CountryHelper.isSupportPhoneIso(mUserInfo?.country ?: "")) {
                UniAccountUniversalInfo.AccountType.Phone
            } else {
                UniAccountUniversalInfo.AccountType.Email
            }
        val verifyInfo = UniAccountUniversalInfo().apply {
            this.accountType = accountType
            this.areaCode = CountryHelper.getPhoneCode(mUserInfo?.country)
            // A non-empty facebookName marks the account as third-party.
            this.isThirdAccount = !TextUtils.isEmpty(mUserInfo?.facebookName)
        }
        val bundle = Bundle().apply {
            putSerializable("USER_VERIFICATION_PARAMETER", verifyInfo)
            putString("PAGE_FROM", UniAccountUniversalInfo.Page.GoBindAccountPage.name)
            putString("PAGE_SOURCE", UniAccountUniversalInfo.Page.FromSelectCountryPage.name)
        }
        // The bundle tells the target page to open its bind-account screen and that it was reached
        // from country selection.
        ARouter.getInstance().build("/DHDeviceModule/activity/MineActivity")
            .with(bundle)
            .navigation()
    }

    private fun onRegisterClicked() {
        if (TextUtils.equals(pageFrom, "ModifyCountryActivity")) {
            submitCountryCode(countryCode)
        } else {
            showImmediateRegisterFragment()
        }
    }

    private fun showImmediateRegisterFragment() {
        // Reuses this fragment's own arguments bundle when present, so the next fragment inherits
        // PAGE_FROM and the other keys, with the code overwritten by the current choice.
        val args = arguments ?: Bundle()
        args.putString("ACCOUNT_COUNTRY_CODE", countryCode)
        val fragmentManager = activity?.supportFragmentManager
        val transaction = fragmentManager?.beginTransaction()
        mImmediatelyRegisterFragment?.arguments = args
        transaction?.replace(R.id.content, mImmediatelyRegisterFragment!!)
        // Put on the back stack so Back returns to this country page; commitAllowingStateLoss lets
        // the swap go through even after the activity has saved its state.
        transaction?.addToBackStack(null)
        transaction?.commitAllowingStateLoss()
    }

    private fun showSearchCountryFragment() {
        val args = arguments ?: Bundle()
        args.putString("ACCOUNT_COUNTRY_CODE", countryCode)
        mSearchCountryFragment.arguments = args
        val fragmentManager = activity?.supportFragmentManager
        val transaction = fragmentManager?.beginTransaction()
        transaction?.replace(R.id.content, mSearchCountryFragment)
        transaction?.addToBackStack(null)
        transaction?.commitAllowingStateLoss()
    }

    private fun submitCountryCode(registerCountryCode: String?) {
        // The dialog is dismissed in both callbacks before anything else runs.
        showProgressDialog()
        AccountManager.getService()
            .modifyCountry(registerCountryCode, object : AccountCallback {
                override fun onSuccess(response: Any) {
                    dismissProgressDialog()
                    // checkAccountBinding runs first; even when it launches the bind page, the
                    // lines after it still set result 1 and finish this activity.
                    checkAccountBinding()
                    activity?.setResult(1)
                    activity?.finish()
                }

                override fun onFailure(e: Exception) {
                    dismissProgressDialog()
                    // Business errors show the message mapped from the server error; any other
                    // exception shows a generic tip string.
                    if (e is BusinessException) {
                        ToastUtils.show(ErrorMessages.getErrorMessage(e, activity))
                    } else {
                        ToastUtils.show(AppContext.getAppContext().getString(com.common.view.R.string.mobile_common_bec_common_tip))
                    }
                }
            })
    }

}

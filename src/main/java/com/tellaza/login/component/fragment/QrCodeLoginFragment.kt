/*
 * Control passes along a chain of callbacks: binding the view fetches a code, a fetched code
 * schedules one poll two seconds later, and each poll answer either schedules the next poll, signs
 * in, or stops by clearing loginCode. loginCode is the state these steps share: a fetch sets it,
 * each poll reads it, and it becomes null again after expiry or cancellation. Every poll goes
 * through the one Runnable on the main-looper handler, so removing it when the view is destroyed
 * drops a pending poll.
 */
package com.tellaza.login.component.fragment

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.TextView
import app.account.AccountManager
import app.handler2.ErrorMessages
import app.toast.ToastUtils
import app.util.CountryHelper
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.dh.user.data.UniAccountUniversalInfo
import com.dh.user.data.UniUserInfo
import com.lc.stl.exception.BusinessException
import com.telberen.client.api.user.account.QueryLoginQRCode
import com.tellaza.login.component.R
import com.tellaza.login.component.data.GetLoginQRCodeInfo
import common.callback.account.AccountCallback

/**
 * Sign-in with a code that a signed-in phone confirms: shows the code from the cloud, asks the
 * cloud for its state every two seconds, and signs in with the token the cloud gives once the code
 * is confirmed. An expired or cancelled code is replaced on a tap. Argument ACCOUNT_COUNTRY_CODE:
 * the country chosen on the login page.
 */
@Route(path = "/login/fragment/QrCodeLoginFragment")
class QrCodeLoginFragment : BaseAccountFragment() {

    private val handler = Handler(Looper.getMainLooper())
    /**
     * Each step posts this same object, so removeCallbacks(poll) clears whatever poll is pending.
     */
    private val poll = Runnable { queryStatus() }
    /**
     * Null before the first fetch and after expiry or cancellation; while it is null, queryStatus
     * returns at once and a tap on the status text fetches a new code.
     */
    private var loginCode: String? = null
    private var codeText: TextView? = null
    private var statusText: TextView? = null

    override fun getRootLayoutId(): Int = R.layout.qr_code_login_fragment

    override fun afterViewBind(rootView: View?, savedInstanceState: Bundle?) {
        super.afterViewBind(rootView, savedInstanceState)
        view?.findViewById<View>(R.id.title_back)?.setOnClickListener(this)
        codeText = view?.findViewById(R.id.tv_qr_code)
        statusText = view?.findViewById(R.id.tv_qr_status)
        statusText?.setOnClickListener(this)
        fetchCode()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.title_back -> parentFragmentManager.popBackStack()
            // A tap while a code is live is ignored, so a second fetch cannot start a second poll
            // chain beside the running one.
            R.id.tv_qr_status -> if (loginCode == null) fetchCode()
        }
    }

    override fun onDestroyView() {
        // Without this, the pending Runnable would still fire after the view is gone and keep the
        // fragment reachable from the main looper.
        handler.removeCallbacks(poll)
        super.onDestroyView()
    }

    private fun fetchCode() {
        // A failed fetch shows the error and leaves loginCode null, so tapping the status text is
        // the way to try again.
        AccountManager.getService().getLoginQRCode(240f, 240f, object : AccountCallback {
            override fun onSuccess(response: Any) {
                if (!isAdded) return
                loginCode = (response as GetLoginQRCodeInfo).loginCode
                codeText?.text = loginCode
                statusText?.setText(R.string.qr_login_unscan)
                handler.postDelayed(poll, POLL_MILLIS)
            }

            override fun onFailure(e: Exception) {
                showError(e)
            }
        })
    }

    private fun queryStatus() {
        val code = loginCode ?: return
        AccountManager.getService().QueryLoginQRCode(code, object : AccountCallback {
            override fun onSuccess(response: Any) {
                if (!isAdded) return
                val state = response as QueryLoginQRCode.ResponseData
                // Status names are compared as text with the enum names: login signs in and ends
                // polling, expire or cancel ends polling, and any other status, scanned included,
                // polls again.
                when (state.status) {
                    UniAccountUniversalInfo.QrcodeStatus.login.name -> signIn(state.username, state.token)
                    UniAccountUniversalInfo.QrcodeStatus.expire.name, UniAccountUniversalInfo.QrcodeStatus.cancel.name -> {
                        loginCode = null
                        statusText?.setText(R.string.qr_login_expired)
                    }
                    else -> {
                        if (state.status == UniAccountUniversalInfo.QrcodeStatus.scanned.name) {
                            statusText?.setText(R.string.qr_login_scanned)
                        }
                        handler.postDelayed(poll, POLL_MILLIS)
                    }
                }
            }

            override fun onFailure(e: Exception) {
                // A failed poll still schedules the next one while the fragment is added, so one
                // failed request does not end the wait for the phone.
                showError(e)
                if (isAdded) handler.postDelayed(poll, POLL_MILLIS)
            }
        })
    }

    private fun signIn(username: String?, token: String?) {
        showProgressDialog()
        // The chosen country's phone code without its plus sign, e.g. "+44" becomes "44".
        val areaCode = CountryHelper.getPhoneCode(arguments?.getString("ACCOUNT_COUNTRY_CODE")).replace("+", "")
        // The account goes as "token/" followed by the username, with the cloud's token in the
        // password position.
        AccountManager.getService().loginAsync("token/$username", token, 0.0, 0.0, areaCode, false, false,
            object : AccountCallback {
                override fun onSuccess(response: Any) {
                    dismissProgressDialog()
                    if (!isAdded) return
                    val bundle = Bundle().apply {
                        putBoolean("isFirstLogin", false)
                        putString("serviceAddressInfo", (response as UniUserInfo).entryUrlV2)
                        putBoolean("splash2Main", false)
                    }
                    ARouter.getInstance().build("/main/activity/MainActivity").greenChannel().with(bundle)
                        .navigation(requireActivity())
                    // Finishing the login activity keeps back on the main screen from returning to
                    // it.
                    requireActivity().finish()
                }

                override fun onFailure(e: Exception) {
                    dismissProgressDialog()
                    showError(e)
                }
            })
    }

    private fun showError(e: Exception) {
        // Only a BusinessException gets a toast; other failures, and any failure after the
        // fragment is removed, pass silently.
        if (isAdded && e is BusinessException) {
            ToastUtils.show(ErrorMessages.getErrorMessage(e, context))
        }
    }

    companion object {
        /**
         * Counted from each answer, not from each request, so a slow answer never overlaps the
         * next poll.
         */
        private const val POLL_MILLIS = 2000L
    }
}

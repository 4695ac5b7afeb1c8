/*
 * A screen that lets a just-verified user either subscribe to the newsletter or skip it, then
 * returns the verified account to the calling activity. afterViewBind reads the account info from
 * the arguments and wires the buttons, and onClick sends each click to skip, subscribe or close.
 * Both choices post the status through the account HTTP service. Skipping finishes at once without
 * waiting for the reply, while subscribing shows a progress dialog and finishes only on success.
 * subscribeState is shared between the click handlers and the asynchronous callbacks, which read
 * it to decide whether to react.
 */
package com.tellaza.login.component.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import common.callback.account.AccountCallback
import app.account.AccountManager
import app.toast.ToastUtils

import com.alibaba.android.arouter.facade.annotation.Route
import com.dh.user.data.UniAccountUniversalInfo
import com.tellaza.login.component.R

/**
 * 邮箱订阅
 */
@Route(path = "/login/fragment/SubscribeEmailFragment")
internal class SubscribeEmailFragment : BaseAccountFragment(), View.OnClickListener {

    var protocolView: TextView? = null
    var protocolUrlView: TextView? = null

    var accountInfo: UniAccountUniversalInfo? = null

    private val defaultText = ""

    /**
     * 订阅的状态：enable(订阅)；cancel(跳过订阅)
     */
    private var subscribeState: String? = "cancel"

    override fun getRootLayoutId(): Int {
        return R.layout.subscribe_email_fragment
    }

    override fun afterViewBind(rootView: View, savedInstanceState: Bundle?) {
        super.afterViewBind(rootView, savedInstanceState)

        view?.findViewById<ImageView>(R.id.title_back)?.setOnClickListener(this)
        view?.findViewById<TextView>(R.id.nexttime_btn)?.setOnClickListener(this)
        view?.findViewById<TextView>(R.id.subscribe_btn)?.setOnClickListener(this)

        protocolView = view?.findViewById(R.id.protocol)
        protocolUrlView = view?.findViewById(R.id.protocol_url)
        protocolView?.setOnClickListener(this)

        // requireArguments throws if the fragment has no arguments bundle. A missing key yields
        // null here, so the later requests then send null account fields.
        accountInfo = requireArguments().getSerializable("USER_VERIFICATION_PARAMETER") as UniAccountUniversalInfo?
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.title_back -> {
                closeActivity()
            }
            R.id.nexttime_btn -> {
                skipSubscribe()
            }
            R.id.subscribe_btn -> {
                subscribe()
            }
        }
    }

    /**
     * The state is set to "cancel" before submitting, so both callbacks return early. returnResult
     * then finishes the activity without waiting for the request to complete.
     */
    fun skipSubscribe() {
        subscribeState = "cancel"
        submitSubscription(accountInfo?.account, accountInfo?.accountType?.type, "", subscribeState)

        returnResult()
    }

    /**
     * This does not finish the screen itself. Only onSuccess calls returnResult, so on failure the
     * user stays here and sees a toast.
     */
    fun subscribe() {
        subscribeState = "enable"
        submitSubscription(accountInfo?.account, accountInfo?.accountType?.type, "", subscribeState)
    }

    fun closeActivity() {
        activity?.finish()
    }

    /**
     * The result bundle carries the account info plus USER_AUTO_LOGIN set to true, under
     * RESULT_OK. requireActivity throws if the fragment is already detached.
     */
    fun returnResult() {
        val intent = Intent()
        val bundle = Bundle()
        bundle.putSerializable("USER_VERIFICATION_PARAMETER", accountInfo)
        bundle.putBoolean("USER_AUTO_LOGIN", true)
        intent.putExtras(bundle)
        requireActivity().setResult(Activity.RESULT_OK, intent)
        requireActivity().finish()
    }

    fun submitSubscription(account: String?, accountType: String?, regionCode: String, status: String?) {
        // Only the "enable" path shows a dialog, because the skip path leaves immediately and
        // never dismisses one.
        if (subscribeState != "cancel") {
            showProgressDialogWithLayout(com.common.view.R.layout.common_progressdialog_layout)
        }
        AccountManager.getHttpService().subscribeNewsletter(account, accountType, regionCode, status, object : AccountCallback {
            override fun onFailure(e: Exception) {
                // The guard covers replies that arrive after the fragment left its activity, and
                // replies to a skip, whose screen has already closed.
                if (!isAdded || activity == null || subscribeState == "cancel") return
                dismissProgressDialog()
                ToastUtils.show(getString(com.common.view.R.string.register_subcribe_newsletter_subscribe_fail))
            }

            override fun onSuccess(response: Any) {
                if (!isAdded || activity == null || subscribeState == "cancel") return
                dismissProgressDialog()
                ToastUtils.show(getString(com.common.view.R.string.register_subcribe_newsletter_subscribe_success))
                returnResult()
            }
        })
    }
}

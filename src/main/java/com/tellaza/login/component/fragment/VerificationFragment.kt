package com.tellaza.login.component.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.account.AccountManager
import app.base.login.ui.watcher.SimpleTextWatcher
import app.handler2.ErrorMessages
import app.toast.ToastUtils
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.dh.user.data.UniAccountUniversalInfo
import com.lc.stl.exception.BusinessException
import com.tellaza.login.component.R
import common.callback.account.AccountCallback
import core.ui.verify.callback.VerifyCodeCallback

/**
 * The code screen: the account (argument USER_VERIFICATION_PARAMETER) proves the code that was
 * sent to it, and the step the code was asked for is done with it (sign-up, new password, trusting
 * this terminal, binding or changing an e-mail/phone; USER_CHANGEVERIFICATION_PARAMETER is the old
 * account of a change). Then the page that asked gets RESULT_OK with the account and
 * USER_AUTO_LOGIN; once the current account of a change is proven, ChangeAccountFragment asks for
 * the new one in its place.
 */
@Route(path = "/login/fragment/VerificationFragment")
class VerificationFragment : BaseAccountFragment() {

    /** When set (ThirdAccountAuthLauncher), it hears the result instead of the page that asked. */
    var verifyCallback: VerifyCodeCallback? = null

    private var info: UniAccountUniversalInfo? = null
    private var codeInput: EditText? = null
    private var nextButton: TextView? = null

    override fun getRootLayoutId(): Int = R.layout.verification_fragment

    override fun afterViewBind(rootView: View?, savedInstanceState: Bundle?) {
        super.afterViewBind(rootView, savedInstanceState)
        info = arguments?.getSerializable("USER_VERIFICATION_PARAMETER") as UniAccountUniversalInfo?
        view?.findViewById<View>(R.id.title_back)?.setOnClickListener(this)
        view?.findViewById<View>(R.id.tv_resend)?.setOnClickListener(this)
        view?.findViewById<TextView>(R.id.tv_code_tip)?.text = getString(R.string.verification_code_sent, info?.account)
        codeInput = view?.findViewById(R.id.et_code)
        nextButton = view?.findViewById(R.id.next)
        nextButton?.setOnClickListener(this)
        nextButton?.isEnabled = false
        codeInput?.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                nextButton?.isEnabled = !s.isNullOrBlank()
            }
        })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.title_back -> parentFragmentManager.popBackStack()
            R.id.tv_resend -> resendCode()
            R.id.next -> submitCode()
        }
    }

    private fun resendCode() {
        val info = info ?: return
        showProgressDialog()
        AccountManager.getService().getValidCodeAsync(info.accountType?.type, info.account, info.usage?.name,
            info.areaCode?.replace("+", ""), answer { ToastUtils.show(R.string.verification_code_resent) })
    }

    private fun submitCode() {
        val info = info ?: return
        val code = codeInput?.text.toString().trim()
        info.valideCode = code
        val type = info.accountType?.type
        val areaCode = info.areaCode?.replace("+", "")
        val done = answer { finishVerified(info) }
        val service = AccountManager.getService()
        val old = arguments?.getSerializable("USER_CHANGEVERIFICATION_PARAMETER") as UniAccountUniversalInfo?
        showProgressDialog()
        when {
            info.usage == UniAccountUniversalInfo.Usage.Register ->
                service.register(type, info.account, code, info.password, info.conutry, areaCode, done)
            info.usage == UniAccountUniversalInfo.Usage.ResetPassword -> service.forgetPasswordAsync(info, done)
            info.usage == UniAccountUniversalInfo.Usage.GrantingCredit ->
                service.grantingCredit(type, info.account, code, areaCode, done)
            info.usage == UniAccountUniversalInfo.Usage.BindAccount ->
                service.bindEmailOrPhone(type, info.account, code, info.areaCode, done)
            info.usage == UniAccountUniversalInfo.Usage.ChangeAccount && old != null ->
                service.exchangeEmailOrPhone(old.accountType?.type, old.account, old.valideCode, old.areaCode, type,
                    info.account, code, info.areaCode, done)
            else -> service.checkValidCodeAsync(type, info.account, info.usage?.name, code, done)
        }
    }

    /** A callback that closes the progress dialog, then runs success or shows the cloud's error. */
    private fun answer(success: () -> Unit) = object : AccountCallback {
        override fun onSuccess(response: Any) {
            dismissProgressDialog()
            if (isAdded && activity != null) {
                success()
            }
        }

        override fun onFailure(e: Exception) {
            dismissProgressDialog()
            if (e is BusinessException && isAdded) {
                ToastUtils.show(ErrorMessages.getErrorMessage(e, context))
            }
        }
    }

    private fun finishVerified(info: UniAccountUniversalInfo) {
        val callback = verifyCallback
        if (callback != null) {
            parentFragmentManager.popBackStack()
            callback.onSuccess()
            return
        }
        val data = Intent().putExtras(Bundle().apply {
            putSerializable("USER_VERIFICATION_PARAMETER", info)
            putBoolean("USER_AUTO_LOGIN", true)
        })
        if (info.usage == UniAccountUniversalInfo.Usage.GrantingCredit && arguments?.getBoolean("exit") != true) {
            // Opened over the login page of the same screen (to trust this terminal): back to that
            // page, which takes the result as its own request's.
            val manager = parentFragmentManager
            manager.popBackStackImmediate()
            manager.fragments.forEach { it.onActivityResult(REQUEST_CODE, Activity.RESULT_OK, data) }
        } else if (info.usage == UniAccountUniversalInfo.Usage.ChangeAccount &&
            arguments?.getSerializable("USER_CHANGEVERIFICATION_PARAMETER") == null) {
            // The current account of a change is proven: the same screen asks for the new one
            val fragment = ARouter.getInstance().build("/mine/fragment/ChangeAccountFragment")
                .with(Bundle().apply { putSerializable("USER_VERIFICATION_PARAMETER", info) })
                .navigation() as Fragment
            parentFragmentManager.beginTransaction().replace(R.id.content, fragment).commitAllowingStateLoss()
        } else {
            // Its own screen, opened for a result (sign-up, new password, the mine pages)
            requireActivity().setResult(Activity.RESULT_OK, data)
            requireActivity().finish()
        }
    }

    companion object {
        /** The login page's request code of the screens that end in a sign-in. */
        const val REQUEST_CODE = 4097
    }
}

/*
 * Sends a verification-code request through AccountManager and keeps the last account info and
 * callback, so the slider captcha, which reports back later, can repeat the same request. A
 * BusinessException with a challenge code leads to the slider helper or the image-code dialog, and
 * success there calls sendVerifyCode again with the same arguments. Any other business error is
 * shown as a toast and ends in onFail, and a non-business failure goes straight to onFail. The
 * owner forwards configuration changes and must call onDestroy so the captcha helper is released.
 */
package base.login.account.presenter

import android.content.res.Configuration
import androidx.fragment.app.Fragment
import app.account.AccountManager
import app.handler2.ErrorMessages
import app.login.helpers.GeetestHelper
import app.toast.ToastUtils
import com.dh.user.data.UniAccountUniversalInfo
import com.lc.stl.exception.BusinessException
import com.tellaza.login.component.widget.LCImageValidCodeDialog
import common.callback.account.AccountCallback
import core.ui.verify.callback.VerifyCodeCallback
import imagecode.ImageValidCodeDialogHelper

/**
 * Requests a verification code for a page: when the cloud asks for the slider captcha (2033) or an
 * image code (2026, 2032), it shows that check and asks again once it is passed.
 */
class AccountPresenter(private val fragment: Fragment) {

    private var info: UniAccountUniversalInfo? = null
    private var callback: VerifyCodeCallback? = null

    /**
     * Built when the presenter is constructed, using requireContext, so the presenter must be
     * created while the fragment is attached or construction throws. The reset-password usage is
     * fixed here whatever usage a later request carries.
     */
    private val captcha = GeetestHelper(fragment.requireContext(), UniAccountUniversalInfo.Usage.ResetPassword,
        object : GeetestHelper.Callback2 {
            override fun onSuccess() {
                // Local copies give smart-cast non-null values; the retry repeats whichever
                // request was stored last.
                val info = info
                val callback = callback
                if (info != null && callback != null) {
                    sendVerifyCode(info, callback)
                }
            }

            override fun onFailure() {
                callback?.onFail()
            }
        })

    fun sendVerifyCode(info: UniAccountUniversalInfo, callback: VerifyCodeCallback) {
        // Stored before the request goes out so that the captcha success handler can send it
        // again.
        this.info = info
        this.callback = callback
        AccountManager.getService().getValidCodeAsync(info.accountType?.type, info.account, info.usage?.name,
            info.areaCode, object : AccountCallback {
                override fun onSuccess(result: Any) {
                    callback.onSuccess()
                }

                override fun onFailure(e: Exception) {
                    // Only business errors carry a code that can ask for a check; other exceptions
                    // fail at once, without a toast.
                    if (e !is BusinessException) {
                        callback.onFail()
                        return
                    }
                    when (e.errorCode) {
                        // The slider result arrives later through the captcha callback above,
                        // which reads the stored info and callback.
                        2033 -> captcha.startVerify(info.account)
                        2026, 2032 -> ImageValidCodeDialogHelper.INSTANCE.show(fragment.activity,
                            if (info.accountType == UniAccountUniversalInfo.AccountType.Phone) "GetValidCodeToPhone" else "GetValidCodeToEmail",
                            object : LCImageValidCodeDialog.ValidCodeCallback {
                                override fun onSuccess() {
                                    // Repeats the request with the same info and callback once the
                                    // image code is accepted.
                                    sendVerifyCode(info, callback)
                                }
                            })
                        else -> {
                            // Turns the error into text through ErrorMessages with the fragment's
                            // context, which is null once the fragment is detached.
                            ToastUtils.show(ErrorMessages.getErrorMessage(e, fragment.context))
                            callback.onFail()
                        }
                    }
                }
            })
    }

    fun onConfigurationChanged(newConfig: Configuration) {
        captcha.onConfigurationChanged(newConfig)
    }

    fun onDestroy() {
        // Releases the captcha helper, which was created with the fragment's context.
        captcha.release()
    }
}

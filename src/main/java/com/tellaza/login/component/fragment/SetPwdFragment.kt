/*
 * Collects a new password and sends it either as a password reset or as a new password. The choice
 * depends on the usage field of the UniAccountUniversalInfo passed in the arguments. afterViewBind
 * reads phoneCode and that info object, adds watchers that enable the next button once the
 * password reaches eight characters, and caps the input length. On submit the password goes
 * through a fuller validator. The chosen path then stores the code and the plain and encrypted
 * password on the shared info object before calling the account service.
 */
package com.tellaza.login.component.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.common.view.common_view.base.ClearPasswordEditText
import com.dh.user.data.UniAccountUniversalInfo
import com.tellaza.login.component.R
import com.lc.stl.exception.BusinessException
import common.callback.account.AccountCallback
import app.account.AccountManager
import app.config.ServerConfigProvider
import app.fileutil.Logger
import app.fileutil.PasswordValidator
import app.fileutil.TextUtils2
import app.handler2.ErrorMessages
import app.dialog.RegexInputFilter
import app.toast.ToastUtils

class SetPwdFragment : BaseAccountFragment(), View.OnClickListener {
	private var repwdLayout: RelativeLayout? = null
	/**
	 * Public getter with a private setter, so other classes can read the button but only this
	 * fragment assigns it.
	 */
	var nextButton: TextView? = null
		private set

	private var phoneCode: String? = null
	private var repasswordEditText: ClearPasswordEditText? = null
	var passwordEditText: ClearPasswordEditText? = null
		private set
	var userVerificationInfo: UniAccountUniversalInfo? = null
		private set

	override fun getRootLayoutId(): Int {
		return R.layout.set_password_fragment
	}

	override fun afterViewBind(rootView: View?, savedInstanceState: Bundle?) {
		super.afterViewBind(rootView, savedInstanceState)
		// requireArguments throws if the fragment was created without arguments; phoneCode
		// defaults to "".
		phoneCode = requireArguments().getString("phoneCode", "")
		// The nullable cast accepts a missing entry as null, while an entry of another type throws
		// ClassCastException.
		userVerificationInfo =
			requireArguments().getSerializable("USER_VERIFICATION_PARAMETER") as UniAccountUniversalInfo?
		view?.findViewById<ImageView>(R.id.title_back)?.setOnClickListener(this)

		repwdLayout = view?.findViewById(R.id.layout_repwd)
		repasswordEditText = view?.findViewById(R.id.et_repwd)
		// nextButton is assigned further down; the watchers read it only when text changes, after
		// this method has finished.
		repasswordEditText?.addTextChangedListener(object : TextWatcher {
			override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
			override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
			override fun afterTextChanged(s: Editable?) {
				// Both fields use the same rule, and it looks only at the first field's length.
				nextButton!!.isEnabled = isPasswordValid()
			}
		})

		passwordEditText = view?.findViewById(R.id.et_pwd)
		passwordEditText?.addTextChangedListener(object : TextWatcher {
			override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
			override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
			override fun afterTextChanged(s: Editable?) {
				nextButton!!.isEnabled = isPasswordValid()
			}
		})
		nextButton = view?.findViewById(R.id.next)
		nextButton?.setOnClickListener(this)

		// Copying from the password field is allowed only while the eye toggle shows the text.
		this.passwordEditText?.isCopyAble = false
		this.passwordEditText?.setOnEyeStatusChangeListener { isOpen ->
			passwordEditText?.isCopyAble = isOpen
		}
		// LengthFilter caps input at 32 characters, the same upper bound passed to the validator
		// on submit.
		passwordEditText?.filters = arrayOf(
			RegexInputFilter("[\\u4e00-\\u9fa5]"),
			InputFilter.LengthFilter(32)
		)
		updatePasswordHint()
	}

	override fun onClick(v: View?) {
		val id = v?.id
		if (id == R.id.title_back) {
			goBack()
		} else if (id == R.id.next) {
			submitPassword()
		}
	}

	private fun submitPassword() {
		// The watcher's length check only enables the button; this validator decides whether
		// anything is sent, and a rejected password shows the set_password_simple toast instead.
		val pwd = passwordEditText?.text.toString()
		Logger.log("setPwdPassword usage :" + userVerificationInfo?.usage)
		if (PasswordValidator.instance.isPasswordValid(pwd, 8, 32, 2)) {
			// Only the ResetPassword usage goes to forgetPasswordAsync; every other usage, null
			// included, sets a new password.
			if (userVerificationInfo?.usage ?: null == UniAccountUniversalInfo.Usage.ResetPassword) {
				resetPassword(pwd, phoneCode)
			} else {
				registerPassword(pwd, phoneCode)
			}
		} else {
			ToastUtils.show(com.common.view.R.string.set_password_simple)
		}
	}

	fun isPasswordValid(): Boolean {
		// Example: "abc12345" has length 8 and returns true; a null field turns into the text
		// "null", length 4, so it returns false.
		val pswLen: Int = this.passwordEditText?.text.toString().length
		return pswLen >= 8
	}

	private fun goBack() {
		activity?.supportFragmentManager?.popBackStack()
	}

	/**
	 * The third-party flag changes only the hint text; the confirm field is hidden in both cases.
	 */
	private fun updatePasswordHint() {
		if (this.userVerificationInfo != null && this.userVerificationInfo?.isThirdAccount == true) {
			this.passwordEditText?.hint = this.getString(com.common.view.R.string.user_account_safe_please_set_new_pwd)
			this.repwdLayout?.visibility = View.GONE
		} else {
			this.passwordEditText?.hint = this.getString(com.common.view.R.string.user_account_safe_please_input_new_pwd)
			this.repwdLayout?.visibility = View.GONE
		}
	}

	private fun resetPassword(password: String, code: String?) {
		showProgressDialogWithLayout(com.common.view.R.layout.common_progressdialog_layout)
		// The code, the plain password and the password encrypted with the server-provided key are
		// all written onto the shared info object, so the object later handed back to the caller
		// carries them.
		userVerificationInfo?.valideCode = code
		userVerificationInfo?.originalPassword = password
		userVerificationInfo?.password = TextUtils2.encrypt(
			ServerConfigProvider.getInstance().encryptKey, password
		)
		AccountManager.getService()
			.forgetPasswordAsync(userVerificationInfo, object : AccountCallback {
				override fun onSuccess(response: Any) {
					dismissProgressDialog()
					// The callback may arrive after the fragment is detached; this check skips the
					// toast and the activity result in that case.
					if (isAdded && activity != null) {
						ToastUtils.show(com.common.view.R.string.user_forget_pwd_forget_pwd_success)
						userVerificationInfo?.let { exitVerifiedInfo(it) }
					}
				}

				override fun onFailure(e: Exception) {
					dismissProgressDialog()
					if (e is BusinessException) {
						val businessException = e as BusinessException
						showBusinessError(businessException)
						ToastUtils.show(
							ErrorMessages.getErrorMessage(
								businessException,
								context
							)
						)
					}
				}
			})
	}

	private fun registerPassword(password: String, code: String?) {
		showProgressDialogWithLayout(com.common.view.R.layout.common_progressdialog_layout)
		userVerificationInfo?.valideCode = code
		userVerificationInfo?.originalPassword = password
		userVerificationInfo?.password = TextUtils2.encrypt(
			ServerConfigProvider.getInstance().encryptKey, password
		)
		// For third-party accounts the code sent is the info's setPasswordValideCode instead of
		// the one from the arguments, and phoneCode stays overwritten for the rest of the
		// fragment's life.
		phoneCode = if (this.userVerificationInfo?.isThirdAccount == true) {
			this.userVerificationInfo?.setPasswordValideCode
		} else {
			phoneCode
		}
		// Only the encrypted password is sent here, together with the account type and the account
		// taken from the info object.
		AccountManager.getService().setNewPasswordAsync(
			this.userVerificationInfo?.password, phoneCode, this.userVerificationInfo
				?.accountType?.type, this.userVerificationInfo?.account,
			object : AccountCallback {
				override fun onSuccess(response: Any) {
					dismissProgressDialog()
					if (isAdded && activity != null) {
						ToastUtils.show(com.common.view.R.string.set_password_success)
						// A successful new password logs the user out; requireContext is reached
						// only inside the isAdded guard.
						AccountManager.userManager().logout(requireContext())
					}
				}

				override fun onFailure(e: Exception) {
					dismissProgressDialog()
					if (e is BusinessException) {
						val businessException = e as BusinessException
						showBusinessError(businessException)
						ToastUtils.show(
							ErrorMessages.getErrorMessage(
								businessException,
								context
							)
						)
					}
				}
			})
	}

	/**
	 * Looks up the user-facing message for the error through ErrorMessages, using the activity as
	 * context.
	 */
	private fun showBusinessError(e: BusinessException) {
		when (e.errorCode) {
			23020, 23021, 23022 -> ToastUtils.show(
				ErrorMessages.getErrorMessage(e, activity)
			)

			else -> ToastUtils.show(
				ErrorMessages.getErrorMessage(e, activity)
			)
		}
	}

	/**
	 * Returns the verified info and USER_AUTO_LOGIN set to true to the caller in a RESULT_OK
	 * intent, then finishes the activity.
	 */
	private fun exitVerifiedInfo(userVerificationInfo: UniAccountUniversalInfo) {
		val intent = Intent()
		val bundle = Bundle()
		bundle.putSerializable(
			"USER_VERIFICATION_PARAMETER",
			userVerificationInfo
		)
		bundle.putBoolean("USER_AUTO_LOGIN", true)
		intent.putExtras(bundle)
		activity?.setResult(Activity.RESULT_OK, intent)
		activity?.finish()
	}
}

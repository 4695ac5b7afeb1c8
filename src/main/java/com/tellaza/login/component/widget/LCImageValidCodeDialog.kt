/*
 * Shows an image verification code, lets the user type it and checks it through AccountManager.
 * After the view is created, loadImageCode fetches an image, keeps the returned info in imageInfo
 * and decodes its base64 data into the image view. The confirm button is enabled once four
 * characters are typed and sends the code id, the input and methodName for verification. Success
 * calls the ValidCodeCallback and dismisses; failure clears the input and imageInfo, shows a
 * business error message and loads a new image. The network callbacks touch the views only while
 * the fragment is attached and visible, and setMethodName must be called before every showing
 * because onDismiss clears it.
 */
package com.tellaza.login.component.widget

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.graphics.BitmapFactory
import android.graphics.Paint
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import common.callback.account.AccountCallback
import app.account.AccountManager
import app.fileutil.Base64Utils
import app.fileutil.DeviceUtils
import app.handler2.ErrorMessages
import app.login.helpers.ViewEnabledHelper
import app.toast.ToastUtils
import com.common.view.common_view.base.ClearEditText
import com.tellaza.login.component.R
import com.tellaza.login.component.data.UniImageValidCodeInfo
import com.lc.stl.exception.BusinessException

/**
 * 图形校验码对话框
 */
@SuppressLint("ValidFragment")
class LCImageValidCodeDialog : DialogFragment {
    /**
     * View references bound in onCreateView; they stay null until then, and dismiss sets
     * waitingProgress and inputEdit back to null.
     */
    var imageView: ImageView? = null
    var waitingProgress: ProgressBar? = null //等待进度
    var codeProgress: ProgressBar? = null //加载进度
    var cancelButton: TextView? = null
    var confirmButton: TextView? = null
    var errorTip: TextView? = null
    var refreshView: TextView? = null
    var inputEdit: ClearEditText? = null
    var imageInfo: UniImageValidCodeInfo? = null
    private var callback: ValidCodeCallback? = null
    private var methodName: String? = null
    /**
     * Minimum input length for confirm: "abc" keeps the button disabled, and "abcd" enables it.
     */
    private val minLength = 4

    @SuppressLint("ValidFragment")
    constructor() : super()

    override fun onCancel(dialog: DialogInterface) {
        clearInput()
        // Cancelling clears the typed code and any pending error, so a later showing starts empty.
        pendingErrorResId = 0
        super.onCancel(dialog)
    }

    fun clearInput() {
        inputEdit?.setText("")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(0, R.style.user_module_checks_dialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.user_module_dialog_image_valid_code, container, false)
        imageView = view.findViewById(R.id.iv_valid_image)
        waitingProgress = view.findViewById(R.id.waiting_progressbar)
        codeProgress = view.findViewById(R.id.image_code_progressbar)
        cancelButton = view.findViewById(R.id.tv_cancel)
        confirmButton = view.findViewById(R.id.tv_confirm)
        errorTip = view.findViewById(R.id.tv_error_tip)
        inputEdit = view.findViewById(R.id.et_user_input)
        refreshView = view.findViewById(R.id.tv_refresh_image)
        val title = view.findViewById<TextView>(R.id.title)
        val textPaint = title!!.paint
        textPaint.flags = Paint.FAKE_BOLD_TEXT_FLAG
        // Confirm starts disabled; the watcher below checks the length again after every edit.
        ViewEnabledHelper.INSTANCE.setViewsEnabled(false, confirmButton)
        inputEdit?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                ViewEnabledHelper.INSTANCE.setViewsEnabled(s.length >= minLength, confirmButton)
            }
        })
        inputEdit?.setCopyAble(false)

        cancelButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                inputEdit?.setText("")
                hideKeyboard()
                dismiss()
            }
        })
        confirmButton?.setOnClickListener {
            if (DeviceUtils.isFastClick()) {
                return@setOnClickListener
            }
            showWaiting()
            hideKeyboard()
            // Uses the id of the image currently shown; imageInfo is null before the first load
            // succeeds and after a failed verification.
            val imageId = if (imageInfo == null) "" else imageInfo!!.codeId!!
            if (!TextUtils.isEmpty(inputEdit?.text)) {
                AccountManager.getInstance().verifyImageValidCode(
                    imageId,
                    inputEdit?.text.toString(),
                    methodName,
                    object : AccountCallback {
                        override fun onSuccess(response: Any) {
                            // The response may arrive after the dialog was dismissed or detached,
                            // so the callback and dismiss run only while it is still attached and
                            // visible.
                            if (activity != null && isAdded && isVisible) {
                                callback?.onSuccess()
                                dismiss()
                            }
                        }

                        override fun onFailure(exception: Exception) {
                            if (activity != null && isAdded && isVisible) {
                                restoreConfirmState(com.common.view.R.string.log_in_toast_code_fail_retry)
                                inputEdit?.setText("")
                                // Drops the used image info so the failed id is not sent again;
                                // loadImageCode below replaces it with a fresh image.
                                imageInfo = null
                                if (exception is BusinessException) {
                                    ToastUtils.show(
                                        ErrorMessages.getErrorMessage(
                                            exception,
                                            activity
                                        )
                                    )
                                }
                                loadImageCode()
                            }
                        }
                    })
            }
        }
        // Tapping the image's container fetches a new image; disableRefreshTemporarily blocks
        // repeat taps for three seconds after each request.
        val viewGroup = imageView!!.parent as ViewGroup
        viewGroup.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                loadImageCode()
            }
        })
        return view
    }

    override fun onDismiss(dialog: DialogInterface) {
        if (errorTip != null) {
            errorTip!!.visibility = View.GONE
            errorTip!!.text = ""
        }
        hideKeyboard()
        // Because methodName is cleared here, the next showing needs a new setMethodName call.
        methodName = ""
        super.onDismiss(dialog)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The first load is queued on the image view and runs 200 ms later on the main thread.
        imageView!!.postDelayed(object : Runnable {
            override fun run() {
                loadImageCode()
            }
        }, 200)
    }

    fun loadImageCode() {
        showImageLoading()
        AccountManager.getInstance().getImageValidCode(150, 50, object : AccountCallback {
            override fun onSuccess(response: Any) {
                if (activity != null && isAdded && isVisible) {
                    codeProgress?.visibility = View.GONE
                    // The response is cast to UniImageValidCodeInfo; its base64 image string is
                    // decoded to bytes and then to a bitmap.
                    imageInfo = response as UniImageValidCodeInfo
                    val imageData = Base64Utils.decodeBase64(imageInfo!!.image)
                    val bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.size)
                    imageView?.setImageBitmap(bitmap)
                }
            }

            override fun onFailure(exception: Exception) {
                if (activity != null && isAdded && isVisible) {
                    codeProgress?.visibility = View.GONE
                    refreshView?.visibility = View.VISIBLE
                    // On failure the image is cleared and the refresh text is shown;
                    // showImageLoading hides that text again on the next attempt.
                    imageView?.setImageBitmap(null)
                }
            }
        })
        // Runs as soon as the request starts rather than when it completes, so the three-second
        // lock counts from the tap.
        disableRefreshTemporarily()
    }

    /**
     * A non-zero value makes onActivityCreated restore the confirm state; cancel and dismiss reset
     * it to 0.
     */
    var pendingErrorResId = 0
    fun showImageLoading() {
        if (isVisible) {
            codeProgress?.visibility = View.VISIBLE
            refreshView?.visibility = View.GONE
        }
    }

    fun showWaiting() {
        if (isVisible) {
            waitingProgress?.visibility = View.VISIBLE
            errorTip?.visibility = View.GONE
            // Confirm stays disabled during verification until restoreConfirmState enables it
            // again.
            confirmButton?.isEnabled = false
            errorTip?.text = ""
        }
    }

    override fun dismiss() {
        super.dismiss()
        clearInput()
        // Runs after super.dismiss; once these views are null, later null-safe calls on them do
        // nothing, and hideKeyboard returns early.
        pendingErrorResId = 0
        waitingProgress = null
        inputEdit = null
    }

    override fun onActivityCreated(arg0: Bundle?) {
        super.onActivityCreated(arg0)
        if (pendingErrorResId != 0) {
            restoreConfirmState(pendingErrorResId)
        }
    }

    /**
     * 隐藏键盘
     */
    fun hideKeyboard() {
        val activity = activity
        // The window token comes from the input field, so nothing is hidden once the activity or
        // the field is gone.
        if (activity != null && inputEdit != null) {
            val imm =
                activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(inputEdit!!.windowToken, 0)
        }
    }

    fun setCallback(callback: ValidCodeCallback?) {
        this.callback = callback
    }

    fun setMethodName(methodName: String?) {
        this.methodName = methodName
    }

    interface ValidCodeCallback {
        fun onSuccess()
    }

    /**
     * 暂时禁用图片区域的点击刷新，3秒后恢复
     */
    private fun disableRefreshTemporarily() {
        if (isVisible) {
            val parent = imageView?.parent as? ViewGroup
            parent?.isEnabled = false
            (imageView?.parent as? ViewGroup)?.postDelayed({
                //重新获取imageView当前的parent
                val currentParent = imageView?.parent as? ViewGroup
                currentParent?.isEnabled = true
            }, 3000)
        }
    }

    fun restoreConfirmState(resId: Int) {
        // Does nothing while the dialog is not visible, so a failure that arrives after dismiss
        // leaves the views alone.
        if (!isVisible) {
            return
        }
        waitingProgress?.visibility = View.GONE
        confirmButton?.isEnabled = true
    }
}

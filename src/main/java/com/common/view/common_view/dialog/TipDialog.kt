/*
 * Shows a tip dialog with an optional title, a message with tappable links, one or two buttons and
 * an optional never-remind checkbox. The protected fields are set before the view is bound, for
 * example by a subclass. initViews then reads them to decide which views appear and what they say.
 * onClick turns each button tap into a ButtonClickListener call that carries the button index and
 * the checkbox state, then dismisses. On resume and on configuration change the window is lifted
 * and resized, and onDismiss detaches the click handlers and drops the listeners.
 */
package com.common.view.common_view.dialog

import android.content.DialogInterface
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import app.fileutil.DeviceUtils
import com.common.view.R
import com.lc.base.BaseDialogFragment

open class TipDialog : BaseDialogFragment(), View.OnClickListener {
    protected var message: CharSequence? = null
    protected var title: String? = null
    protected var leftText: String? = null
    protected var rightText: String? = null
    /**
     * When true, initViews shows the checkbox, and when false it hides it. onClick still reads the
     * hidden checkbox's state either way.
     */
    protected var showNeverRemind = false
    protected var neverRemindText: String? = null
    /**
     * Receives which = 0, from the left button or from the single button when leftText is
     * non-empty.
     */
    protected var leftListener: ButtonClickListener? = null
    /**
     * Receives which = 1, from the right button or from the single button when leftText is empty
     * and rightText is not.
     */
    protected var rightListener: ButtonClickListener? = null
    protected var dismissListener: DialogInterface.OnDismissListener? = null
    protected var tvTitle: TextView? = null
    protected var tvMessage: TextView? = null
    protected var neverRemindBox: CheckBox? = null
    protected var leftButton: TextView? = null
    protected var rightButton: TextView? = null
    protected var twoButtonLayout: LinearLayout? = null
    protected var singleButton: TextView? = null
    protected var bottomLayout: LinearLayout? = null
    private var bindCallback: BindCallback? = null
    /**
     * Passed to setCanceledOnTouchOutside in afterViewBind. While it is false, touches outside the
     * window do not cancel the dialog.
     */
    private var cancelOnTouchOutside = false

    /**
     * -1 means no color was chosen, and then the title keeps the color from its layout.
     */
    @ColorInt
    protected var titleColor = -1

    interface ButtonClickListener {
        /**
         * which is 0 for the left side and 1 for the right side. neverRemind is the checkbox state
         * at the moment of the tap.
         */
        fun onButtonClick(dialog: TipDialog, which: Int, neverRemind: Boolean)
    }

    interface BindCallback {
        fun onBind()
    }

    override fun afterViewBind(rootView: View?, savedInstanceState: Bundle?) {
        super.afterViewBind(rootView, savedInstanceState)
        // dialog is forced non-null here, so this fragment must be shown as a dialog.
        dialog!!.setCanceledOnTouchOutside(cancelOnTouchOutside)
    }

    /**
     * initViews runs on the fragment's own view rather than on the rootView argument, and it is
     * skipped when that view is null. The bind callback runs afterwards in either case.
     */
    public override fun bindView(rootView: View?) {
        super.bindView(rootView)
        val view = view
        if (null != view) {
            initViews(view)
        }
        if (bindCallback != null) {
            bindCallback!!.onBind()
        }
    }

    override fun getRootLayoutId(): Int {
        return R.layout.mobile_common_tip_dialog_layout
    }

    /**
     * Each view is looked up by id and null-checked before use, so a layout that lacks one of
     * these ids only skips that part.
     */
    fun initViews(rootView: View) {
        rootView.background = resources.getDrawable(R.drawable.mobile_common_radius_4dp_c43_c53_bg)
        tvTitle = rootView.findViewById(R.id.tv_title)
        tvMessage = rootView.findViewById(R.id.tv_message)
        leftButton = rootView.findViewById(R.id.tv_left_btn)
        rightButton = rootView.findViewById(R.id.tv_right_btn)
        singleButton = rootView.findViewById(R.id.tv_single_btn)
        bottomLayout = rootView.findViewById(R.id.bottom_layout)
        neverRemindBox = rootView.findViewById(R.id.rb_never_remind)
        if (null != neverRemindBox) {
            neverRemindBox!!.setOnClickListener(this)
        }
        if (null != leftButton) {
            leftButton!!.setOnClickListener(this)
        }
        if (null != rightButton) {
            rightButton!!.setOnClickListener(this)
        }
        if (null != singleButton) {
            singleButton!!.setOnClickListener(this)
        }
        twoButtonLayout = rootView.findViewById(R.id.two_button_layout)
        if (null != tvTitle) {
            if (!TextUtils.isEmpty(title)) {
                tvTitle?.visibility = View.VISIBLE
                tvTitle?.text = title
            } else {
                tvTitle?.visibility = View.GONE
            }
            if (titleColor != -1) {
                tvTitle!!.setTextColor(titleColor)
            }
        }
        // An empty or null message hides the text view. Otherwise the message is shown with links
        // that respond to taps.
        if (!TextUtils.isEmpty(message)) {
            if (null != tvMessage) {
                tvMessage?.visibility = View.VISIBLE
                tvMessage?.text = message
                //通过下面的代码来激活超链接一句话中的好几个超链接都能正常显示跳转
                tvMessage?.movementMethod = LinkMovementMethod.getInstance()
                //去掉textview里面link的点击高亮效果
                tvMessage?.highlightColor = Color.TRANSPARENT
            }
        } else {
            tvMessage?.visibility = View.GONE
        }
        // Two buttons appear only when both texts are non-empty. Otherwise the single button shows
        // leftText, or rightText when leftText is empty. For example, leftText "OK" with no
        // rightText gives a single OK button that reports which = 0. When both texts are empty,
        // the single button keeps its layout text.
        if (!TextUtils.isEmpty(leftText) && !TextUtils.isEmpty(rightText)) {
            if (null != twoButtonLayout) {
                twoButtonLayout!!.visibility = View.VISIBLE
            }
            if (null != singleButton) {
                singleButton!!.visibility = View.GONE
            }
            if (null != leftButton) {
                leftButton!!.text = leftText
            }
            if (null != rightButton) {
                rightButton!!.text = rightText
            }
        } else {
            if (null != twoButtonLayout) {
                twoButtonLayout!!.visibility = View.GONE
            }
            if (null != singleButton) {
                singleButton!!.visibility = View.VISIBLE
                singleButton!!.setOnClickListener(this)
                if (!TextUtils.isEmpty(leftText)) singleButton!!.text = leftText else if (!TextUtils.isEmpty(rightText)) {
                    singleButton!!.text = rightText
                }
            }
        }
        if (null != neverRemindBox) {
            if (showNeverRemind) {
                neverRemindBox!!.visibility = View.VISIBLE
            } else {
                neverRemindBox!!.visibility = View.GONE
            }
            // An empty neverRemindText leaves the checkbox's layout text in place.
            if (!TextUtils.isEmpty(neverRemindText)) {
                neverRemindBox!!.text = neverRemindText
            }
        }
    }

    /**
     * Lifts the window by 100 * density / 3 pixels, so density 2 gives 66.67 and y = -66. The
     * portrait width is four fifths of widthPixels. Every other orientation uses half of
     * widthPixels, so a width of 2340 gives 1170.
     */
    private fun updateWindowLayout() {
        if (activity == null) {
            return
        }
        val activity = requireActivity()
        if (activity.isFinishing) {
            return
        }
        var params: WindowManager.LayoutParams? = null
        // Any exception while reading the attributes, including a missing dialog or window, leaves
        // params null and makes the method return.
        try {
            params = dialog!!.window!!.attributes
        } catch (e: Exception) {
        }
        if (params == null) {
            return
        }
        val dimY = 100 * DeviceUtils.getDensity(activity) / 3f
        params.y = -dimY.toInt()
        val dm = requireContext().resources.displayMetrics
        val activity1 = requireActivity()
        val configuration = activity1.resources.configuration
        val ori = configuration.orientation
        if (ori == Configuration.ORIENTATION_PORTRAIT) {
            // 竖屏下宽度设为屏幕的4/5
            params.width = dm.widthPixels * 4 / 5
        } else {
            params.width = dm.widthPixels * 1 / 2
        }

        dialog!!.window?.attributes = params
    }

    /**
     * Taps on the checkbox match no branch, so they only toggle it. Every button branch reads
     * neverRemindBox with !!, which means the checkbox must be in the layout. Each button
     * dismisses even when no listener is set.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_left_btn -> {
                if (leftListener != null) {
                    leftListener!!.onButtonClick(this, 0, neverRemindBox!!.isChecked)
                }
                dismissAllowingStateLoss()
            }
            R.id.tv_right_btn -> {
                if (rightListener != null) {
                    rightListener!!.onButtonClick(this, 1, neverRemindBox!!.isChecked)
                }
                dismissAllowingStateLoss()
            }
            R.id.tv_single_btn -> {
                // The single button reports as the left button when leftText is set, which follows
                // the same rule initViews uses to pick its label.
                if (!TextUtils.isEmpty(leftText)) {
                    if (leftListener != null) {
                        leftListener!!.onButtonClick(this, 0,
                                neverRemindBox!!.isChecked)
                    }
                } else if (!TextUtils.isEmpty(rightText)) {
                    if (rightListener != null) {
                        rightListener!!.onButtonClick(this, 1,
                                neverRemindBox!!.isChecked)
                    }
                }
                dismissAllowingStateLoss()
            }
        }
    }

    /**
     * Recomputes the window offset and width for the new orientation.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateWindowLayout()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.mobile_common_checks_dialog)
    }

    /**
     * After forwarding to dismissListener, the click handlers are removed from the four views. All
     * listeners and the bind callback are then set to null, so a later tap or dismiss reaches none
     * of them.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (dismissListener != null) {
            dismissListener!!.onDismiss(dialog)
        }
        if (null != neverRemindBox) {
            neverRemindBox!!.setOnClickListener(null)
        }
        if (null != leftButton) {
            leftButton!!.setOnClickListener(null)
        }
        if (null != rightButton) {
            rightButton!!.setOnClickListener(null)
        }
        if (null != singleButton) {
            singleButton!!.setOnClickListener(null)
        }
        dismissListener = null
        bindCallback = null
        rightListener = null
        leftListener = null
    }

    override fun onResume() {
        super.onResume()
        updateWindowLayout()
    }

    companion object
}

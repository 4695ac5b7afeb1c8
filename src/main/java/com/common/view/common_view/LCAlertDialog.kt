/*
 * Shows a configurable alert dialog fragment with an optional title, a main message, a second
 * underlined clickable message, one or two buttons and a never-remind checkbox. Callers store text
 * and listeners through the setters, directly or through Builder, before the fragment creates its
 * view. onCreateView then calls bindViews, which reads those fields once to fill each view and
 * show or hide it, and then fires the ready callback. Taps go through onClick to the matching
 * ButtonClickListener with an id and the checkbox state. onDismiss drops the listeners and
 * detaches the button and checkbox click handlers.
 */
package com.common.view.common_view

import android.content.DialogInterface
import android.content.DialogInterface.OnDismissListener
import android.graphics.Paint
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import android.content.Context
import app.fileutil.DeviceUtils
import com.common.view.R
import com.lc.base.BaseDialogFragment

class LCAlertDialog : BaseDialogFragment(), View.OnClickListener {
    /**
     * 外部监听器
     */
    fun interface ButtonClickListener {
        /**
         * Receives the dialog, a button id (0 for the left button or a left-backed single button,
         * 1 for the right button or a right-backed single button, 2 for the second message) and
         * whether the never-remind checkbox was checked, which is false when the checkbox is
         * absent.
         */
        fun onButtonClick(dialog: LCAlertDialog?, buttonId: Int, neverRemind: Boolean)
    }

    /**
     * 外部视图就绪监听器
     */
    interface ReadyCallback {
        /**
         * Called from onCreateView once the views are bound and filled, before the root view is
         * returned.
         */
        fun onReady()
    }

    private var canceledOnTouchOutside = false

    private var message: CharSequence? = null

    private var message2: CharSequence? = null

    private var title: String? = null
    /**
     * -0x1 (that is, -1) marks the colour as not set; only other values reach titleView in
     * bindViews and Builder.build.
     */
    private var titleColor = -0x1

    private var leftText: String? = null

    private var rightText: String? = null

    private var neverRemindVisible = false

    private var neverRemindText: String? = null
    private var message2Listener: ButtonClickListener? = null

    private var leftListener: ButtonClickListener? = null

    private var rightListener: ButtonClickListener? = null

    private var dismissListener: OnDismissListener? = null

    private var titleView: TextView? = null
    private var messageView: TextView? = null
    private var message2View: TextView? = null
    private var neverRemindCheckBox: CheckBox? = null

    private var leftButton: TextView? = null
    private var rightButton: TextView? = null
    private var twoButtonLayout: LinearLayout? = null
    private var singleButton: TextView? = null

    private var readyCallback: ReadyCallback? = null


    override fun getRootLayoutId(): Int =
        R.layout.mobile_common_lc_alert_dialog_layout

    override fun onClick(v: View) {
        val id = v.id
        if (id == R.id.tv_left_btn) {
            leftListener?.onButtonClick(
                this, 0,
                neverRemindCheckBox?.isChecked ?: false
            )
            // Button taps dismiss the dialog even when no listener is set; allowing state loss
            // keeps dismissal from throwing when the host has already saved its state.
            dismissAllowingStateLoss()
        } else if (id == R.id.tv_right_btn) {
            rightListener?.onButtonClick(
                this, 1,
                neverRemindCheckBox?.isChecked ?: false
            )
            dismissAllowingStateLoss()
        } else if (id == R.id.tv_single_btn) {
            // The single button reports as whichever side supplied its text in bindViews, checking
            // left first: with left text "OK" and empty right text, a tap calls leftListener with
            // id 0.
            if (!TextUtils.isEmpty(leftText)) {
                leftListener?.onButtonClick(
                    this, 0,
                    neverRemindCheckBox?.isChecked ?: false
                )
            } else if (!TextUtils.isEmpty(rightText)) {
                rightListener?.onButtonClick(
                    this, 1,
                    neverRemindCheckBox?.isChecked ?: false
                )
            }
            dismissAllowingStateLoss()
        } else if (id == R.id.rb_never_remind) {
        } else if (id == R.id.tv_message2) {
            // Tapping the second message notifies its listener but, unlike the buttons, leaves the
            // dialog open.
            message2Listener?.onButtonClick(
                this, 2,
                neverRemindCheckBox?.isChecked ?: false
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Applies the dialog theme in onCreate, before the dialog is created, which setStyle
        // requires.
        setStyle(STYLE_NORMAL, R.style.mobile_common_checks_dialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without a parent, so the root's own layout_* attributes are ignored; bindViews
        // widens it through minimumWidth instead.
        val rootView: View = inflater.inflate(R.layout.mobile_common_lc_alert_dialog_layout, null)
        bindViews(rootView)
        // Applied only if the dialog object already exists at this point; otherwise nothing is
        // set.
        dialog?.setCanceledOnTouchOutside(canceledOnTouchOutside)
        if (readyCallback != null) {
            readyCallback?.onReady()
        }
        return rootView
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (dismissListener != null) {
            dismissListener!!.onDismiss(dialog)
        }
        if (neverRemindCheckBox != null) {
            // Detaching click handlers stops late taps on these views from reaching onClick after
            // dismissal.
            neverRemindCheckBox!!.setOnClickListener(null)
        }
        if (leftButton != null) {
            leftButton!!.setOnClickListener(null)
        }
        if (rightButton != null) {
            rightButton!!.setOnClickListener(null)
        }
        if (singleButton != null) {
            singleButton!!.setOnClickListener(null)
        }
        // Clearing listeners after notifying dismissListener means a reused instance fires no
        // callbacks until the setters are called again.
        dismissListener = null
        readyCallback = null
        leftListener = null
        rightListener = null
        message2Listener = null
    }

    override fun onResume() {
        super.onResume()

    }


    /**
     * 根据属性展示数据
     */
    private fun bindViews(rootView: View) {
        // Stretches the dialog content to at least the screen width reported for the host
        // activity.
        rootView.minimumWidth = DeviceUtils.getScreenWidth(activity)
        titleView = rootView.findViewById(R.id.tv_title)
        messageView = rootView.findViewById(R.id.tv_message)
        message2View = rootView.findViewById(R.id.tv_message2)
        if (message2View != null) {
            // Assigning flags replaces every paint flag, anti-aliasing included, so isAntiAlias is
            // turned back on right after.
            message2View!!.paint.flags = Paint.UNDERLINE_TEXT_FLAG
            message2View!!.paint.isAntiAlias = true
            // The colour is applied only while the fragment is attached to an activity; otherwise
            // the layout's colour stays.
            val color = activity?.resources?.getColor(R.color.c41)
            if (color != null) {
                message2View!!.setTextColor(color)
            }
        }
        leftButton = rootView.findViewById(R.id.tv_left_btn)
        rightButton = rootView.findViewById(R.id.tv_right_btn)
        singleButton = rootView.findViewById(R.id.tv_single_btn)
        neverRemindCheckBox = rootView.findViewById(R.id.rb_never_remind)
        message2View?.setOnClickListener(this)
        neverRemindCheckBox?.setOnClickListener(this)
        leftButton?.setOnClickListener(this)
        rightButton?.setOnClickListener(this)
        singleButton?.setOnClickListener(this)
        twoButtonLayout =
            rootView.findViewById(R.id.two_button_layout)
        if (!TextUtils.isEmpty(title)) {
            titleView?.visibility = View.VISIBLE
            titleView?.text = title
        } else {
            titleView?.visibility = View.GONE
        }
        if (titleColor != -0x1) {
            titleView?.setTextColor(titleColor)
        }
        if (!TextUtils.isEmpty(message)) {
            messageView?.visibility = View.VISIBLE
            messageView?.text = message
        } else {
            messageView?.visibility = View.GONE
        }
        if (!TextUtils.isEmpty(message2)) {
            message2View?.visibility = View.VISIBLE
            message2View?.text = message2
        } else {
            message2View?.visibility = View.GONE
        }
        // Two non-empty texts show the two-button row; otherwise the single button shows the left
        // text, or the right text if the left is empty. With neither text, the single button still
        // appears with whatever text the layout gives it.
        if (!TextUtils.isEmpty(leftText) && !TextUtils.isEmpty(rightText)) {
            twoButtonLayout?.visibility = View.VISIBLE
            singleButton?.visibility = View.GONE
            leftButton?.text = leftText
            rightButton?.text = rightText
        } else {
            twoButtonLayout?.visibility = View.GONE
            singleButton?.visibility = View.VISIBLE
            singleButton?.setOnClickListener(this)
            if (!TextUtils.isEmpty(leftText)) {
                singleButton?.text = leftText
            } else if (!TextUtils.isEmpty(rightText)) {
                singleButton?.text = rightText
            }
        }
        // The checkbox is only ever made visible here, never hidden, so with the flag false its
        // visibility is whatever the layout declares.
        if (neverRemindVisible) {
            neverRemindCheckBox?.visibility = View.VISIBLE
        }
        if (!TextUtils.isEmpty(neverRemindText)) {
            neverRemindCheckBox?.text = neverRemindText
        }
    }

    fun setOnDismissListener(listener: OnDismissListener?) {
        dismissListener = listener
    }

    /**
     * 记录点击外部是否可取消
     */
    fun setOutsideCancelable(canCanceledDialogOnTouchOutside: Boolean) {
        // Read once in onCreateView, so changing it after the view is created has no effect on the
        // shown dialog.
        canceledOnTouchOutside = canCanceledDialogOnTouchOutside
    }

    /**
     * 是否永不提醒可见
     */
    fun setNeverRemindVisible(isEnable: Boolean) {
        neverRemindVisible = isEnable
    }

    /**
     * 永不提醒内容
     */
    fun setNeverRemindText(name: String?) {
        neverRemindText = name
    }

    /**
     * 设置外部视图就绪监听
     */
    fun setReadyCallback(callback: ReadyCallback?) {
        readyCallback = callback
    }

    /**
     * 内容区域
     */
    fun setMessage(message: CharSequence?) {
        // Like the other content setters, this only stores the value for bindViews, so it must be
        // called before the view is created to appear.
        this.message = message
    }

    /**
     * 第二个内容区域
     */
    fun setMessage2(message: CharSequence?, listener: ButtonClickListener?) {
        message2 = message
        // The listener is called with id 2 each time the second message is tapped.
        message2Listener = listener
    }

    /**
     * 左侧或单个按钮名称
     */
    fun setLeftButton(name: String?, listener: ButtonClickListener?) {
        leftText = name
        leftListener = listener
    }

    /**
     * 右侧按钮名称
     */
    fun setRightButton(name: String?, listener: ButtonClickListener?) {
        rightText = name
        rightListener = listener
    }

    /**
     * 标题
     */
    fun setTitle(name: String?) {
        title = name
    }

    /**
     * 标题颜色
     */
    fun setTitleColor(color: Int) {
        titleColor = color
    }

    /**
     * 构建
     */
    class Builder(private val context: Context) {
        /**
         * Holds the main message text, not the heading: both setMessage overloads write it and
         * build passes it to the dialog's setMessage, while the heading lives in titleText.
         */
        private var title: CharSequence? = null
        private var message: CharSequence? = null

        private var titleText: String? = null
        private var titleColor = -0x1

        private var leftText: String? = null

        private var rightText: String? = null

        private var neverRemindText: String? = null

        private var neverRemindVisible = false

        private var messageListener: ButtonClickListener? = null

        private var leftListener: ButtonClickListener? = null

        private var rightListener: ButtonClickListener? = null

        private var dismissListener: OnDismissListener? = null

        private var readyCallback: ReadyCallback? = null

        private var cancelable = true

        fun setCancelable(cancelable: Boolean): Builder {
            this.cancelable = cancelable
            return this
        }

        fun setNeverRemindVisible(visible: Boolean): Builder {
            neverRemindVisible = visible
            return this
        }

        fun setNeverRemindText(id: Int): Builder {
            neverRemindText = context.resources.getString(id)
            // Supplying never-remind text also makes the checkbox visible, so a later
            // setNeverRemindVisible(false) is needed to hide it.
            neverRemindVisible = true
            return this
        }

        fun setLeftButton(id: Int, listener: ButtonClickListener? = null): Builder {
            // Resource ids are resolved at once with the builder's context, so an unknown id
            // throws Resources.NotFoundException here rather than in build.
            leftText = context.resources.getString(id)
            leftListener = listener
            return this
        }

        fun setRightButton(id: Int, listener: ButtonClickListener? = null): Builder {
            rightText = context.resources.getString(id)
            rightListener = listener
            return this
        }

        fun setRightButton(name: String?, listener: ButtonClickListener? = null): Builder {
            rightText = name
            rightListener = listener
            return this
        }

        fun setMessage(message: Int): Builder {
            this.title = context.resources.getString(message)
            return this
        }

        fun setMessage(message: CharSequence?): Builder {
            this.title = message
            return this
        }

        fun setTitle(name: Int): Builder {
            titleText = context.resources.getString(name)
            return this
        }

        fun setTitle(name: String?): Builder {
            titleText = name
            return this
        }

        fun build(): LCAlertDialog {
            // Forwards only non-empty texts, non-null dismiss and ready callbacks and a set title
            // colour, so unset fields keep the new dialog's defaults; the never-remind flag and
            // cancelable are always applied.
            val dialog = create()
            if (dismissListener != null) {
                dialog.setOnDismissListener(dismissListener)
            }
            if (!TextUtils.isEmpty(titleText)) {
                dialog.setTitle(titleText)
            }
            if (titleColor != -0x1) {
                dialog.setTitleColor(titleColor)
            }
            if (!TextUtils.isEmpty(title)) {
                dialog.setMessage(title)
            }
            if (!TextUtils.isEmpty(message)) {
                dialog.setMessage2(message, messageListener)
            }
            if (!TextUtils.isEmpty(leftText)) {
                dialog.setLeftButton(leftText, leftListener)
            }
            if (!TextUtils.isEmpty(rightText)) {
                dialog.setRightButton(rightText, rightListener)
            }
            if (readyCallback != null) {
                dialog.setReadyCallback(readyCallback)
            }
            if (!TextUtils.isEmpty(neverRemindText)) {
                dialog.setNeverRemindText(neverRemindText)
            }
            dialog.setNeverRemindVisible(neverRemindVisible)
            // Applied through the DialogFragment cancelable property; the builder's default is
            // true.
            dialog.isCancelable = cancelable
            return dialog
        }
    }

    companion object Factory {
        /**
         * 创建对话框
         */
        fun create(): LCAlertDialog {
            // Returns a dialog with every field at its default, to be filled through the setters
            // or by Builder.
            return LCAlertDialog()
        }
    }
}

/*
 * Shows a modal tip as a DialogFragment, with an optional title, message, one or two buttons and
 * an optional never-remind checkbox. Builder gathers texts from resources or strings, and build()
 * copies them in through the dialog's setters. Those values sit in fields until onCreateView
 * inflates the layout and bindViews pushes them onto the views, so setters called after the view
 * exists do not change what is shown. updateWindowLayout sizes and shifts the window on each
 * resume and configuration change. A button click passes the button index and the checkbox state
 * to the matching listener and then dismisses the dialog, and onDismiss releases the listeners.
 */
package com.common.view.common_view.base

import android.content.Context
import android.content.DialogInterface
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import app.fileutil.DeviceUtils

import com.common.view.R

open class TipDialog : DialogFragment(), View.OnClickListener {
    private var message: CharSequence? = null
    private var title: String? = null
    private var leftButtonText: String? = null
    private var rightButtonText: String? = null
    /**
     * Controls whether the never-remind checkbox is visible; its checked state is only read when a
     * button is clicked.
     */
    private var neverRemind = false
    private var neverRemindText: String? = null
    private var leftListener: ButtonClickListener? = null
    private var rightListener: ButtonClickListener? = null
    private var dismissListener: DialogInterface.OnDismissListener? = null

    fun setViewCreatedListener(l: ViewCreatedListener) {
        viewCreatedListener = l
    }

    /**
     * Called once from onCreateView after bindViews, so the listener sees views already filled
     * with the configured texts.
     */
    private var viewCreatedListener: ViewCreatedListener? = null

    private var titleView: TextView? = null
    private var messageView: TextView? = null

    private var neverRemindBox: CheckBox? = null
    private var leftButton: TextView? = null
    private var rightButton: TextView? = null
    private var twoButtonLayout: LinearLayout? = null
    private var singleButton: TextView? = null
    private var bottomLayout: LinearLayout? = null

    /**
     * Holds the configuration as plain values so a dialog can be described before one exists;
     * string resources are resolved with the given Context when each setter is called.
     */
    open class Builder(private val context: Context) {
        private var message: CharSequence? = null
        private var title: String? = null
        /**
         * -1 means no colour was chosen, both here and in the dialog, so build() forwards only
         * other values.
         */
        private var titleColor: Int = -1
        private var leftText: String? = null
        private var rightText: String? = null
        private var neverRemind = false
        private var leftListener: ButtonClickListener? = null
        private var rightListener: ButtonClickListener? = null
        private var dismissListener: DialogInterface.OnDismissListener? = null
        private var viewCreatedListener: ViewCreatedListener? = null

        private var neverRemindText: String? = null
        /**
         * Empty or null texts are skipped so the dialog's defaults stay in place, while the
         * never-remind visibility and the cancelable flag are always copied. With no button text
         * set, bindViews shows the single button with whatever label the layout gives it.
         */
        open fun build(): TipDialog {
            val dialog: TipDialog = create()
            if (dismissListener != null) {
                dialog.setOnDismissListener(dismissListener!!)
            }
            if (!TextUtils.isEmpty(title)) {
                dialog.setTitle(title)
            }
            if (titleColor != -1) {
                dialog.setTitleColor(titleColor)
            }
            if (!TextUtils.isEmpty(message)) {
                dialog.setMessage(message)
            }
            if (!TextUtils.isEmpty(leftText)) {
                dialog.setLeftButton(leftText, leftListener)
            }
            if (!TextUtils.isEmpty(rightText)) {
                dialog.setRightButton(rightText, rightListener)
            }
            if (viewCreatedListener != null) {
                dialog.setViewCreatedListener(viewCreatedListener!!)
            }

            if (!TextUtils.isEmpty(neverRemindText))
                dialog.setNeverRemindText( neverRemindText)
            dialog.setNeverRemindVisible(neverRemind)
            // Cancelable is true unless setCancelable was called on the builder.
            dialog.setCancelable(cancelable)
            return dialog
        }

        fun setLeftButton(textRes: Int, l: ButtonClickListener?): Builder {
            leftText = context.resources.getString(textRes)
            leftListener = l
            return this
        }

        private var cancelable = true
        fun setCancelable(cancelable: Boolean): Builder {
            this.cancelable = cancelable
            return this
        }

        fun setNeverRemind(neverRemind: Boolean): Builder {
            this.neverRemind = neverRemind
            return this
        }

        fun setRightButton(textRes: Int, l: ButtonClickListener?): Builder {
            rightText = context.resources.getString(textRes)
            rightListener = l
            return this
        }

        fun setMessageRes(s: Int): Builder {
            message = context.resources.getString(s)
            return this
        }

        fun setMessage(s: CharSequence?): Builder {
            message = s
            return this
        }

        fun setTitleRes(s: Int): Builder {
            title = context.resources.getString(s)
            return this
        }
    }
    /**
     * Read only in onViewCreated, so it must be set before the dialog's view is created; both
     * setters below write this same field.
     */
    private var cancelOutside: Boolean = false
    fun setCancelOnTouchOutside(cancelOnTouchOutside: Boolean) {
        cancelOutside = cancelOnTouchOutside
    }
    fun setCanceledOnTouchOutside(canCanceledDialogOnTouchOutside: Boolean) {
        cancelOutside = canCanceledDialogOnTouchOutside
    }

    fun setNeverRemindVisible(enable: Boolean) {
        neverRemind = enable
    }

    fun setNeverRemindText(name: String?) {
        this.neverRemindText = name
    }


    fun setMessage(message: CharSequence?) {
        this.message = message
    }

    fun setLeftButton(name: String?, l: ButtonClickListener?) {
        leftButtonText = name
        leftListener = l
    }

    fun setRightButton(name: String?, l: ButtonClickListener?) {
        rightButtonText = name
        rightListener = l
    }

    fun setTitle(message: String?) {
        title = message
    }

    private var titleColor: Int = -1
    fun setTitleColor(c: Int) {
        titleColor = c
    }

    /**
     * Applies the stored fields to freshly inflated views; each view reference is nullable, so a
     * layout without one of these ids simply skips that part.
     */
    fun bindViews(v: View) {
        v.background = resources.getDrawable(R.drawable.mobile_common_radius_4dp_c43_c53_bg)
        titleView = v.findViewById(R.id.tv_title)
        messageView = v.findViewById(R.id.tv_message)
        leftButton = v.findViewById(R.id.tv_left_btn)
        rightButton = v.findViewById(R.id.tv_right_btn)
        singleButton = v.findViewById(R.id.tv_single_btn)
        bottomLayout = v.findViewById(R.id.bottom_layout)

        neverRemindBox = v.findViewById(R.id.rb_never_remind)
        neverRemindBox?.setOnClickListener(this)
        leftButton?.setOnClickListener(this)
        rightButton?.setOnClickListener(this)
        singleButton?.setOnClickListener(this)
        twoButtonLayout = v.findViewById(R.id.two_button_layout)
        val tv = titleView
        if (tv != null) {
            if (!TextUtils.isEmpty(title)) {
                tv.visibility = View.VISIBLE
                tv.text = title
            } else {
                tv.visibility = View.GONE
            }
            if (titleColor != -1){
                tv.setTextColor(titleColor)
            }
        }
        if (!TextUtils.isEmpty(message)) {
            val tv = messageView
            if (tv != null) {
                tv.visibility = View.VISIBLE
                tv.text = message
                // LinkMovementMethod makes link spans in a CharSequence message clickable, and the
                // transparent highlight keeps a tapped link from showing a coloured background.
                tv.movementMethod = LinkMovementMethod.getInstance()
                tv.highlightColor = Color.TRANSPARENT
            }
        } else {
            val tv = messageView
            if (tv != null) {
                tv.visibility = View.GONE
            }
        }
        // Having both button texts selects the two-button row. Otherwise the single button is
        // shown, labelled with the left text if there is one and else with the right text, so a
        // right text of "OK" alone produces a single "OK" button.
        if (!TextUtils.isEmpty(leftButtonText) && !TextUtils.isEmpty(
                rightButtonText
            )
        ) {
            if (twoButtonLayout != null) twoButtonLayout!!.visibility = View.VISIBLE
            if (singleButton != null) singleButton!!.visibility = View.GONE
            leftButton?.text = leftButtonText
            rightButton?.text = rightButtonText
        } else {
            if (twoButtonLayout != null) twoButtonLayout!!.visibility = View.GONE
            if (singleButton != null) {
                singleButton!!.visibility = View.VISIBLE
                singleButton!!.setOnClickListener(this)
                if (!TextUtils.isEmpty(leftButtonText)) {
                    singleButton!!.text = leftButtonText
                } else if (!TextUtils.isEmpty(rightButtonText)) {
                    singleButton!!.text = rightButtonText
                }
            }
        }

        // The checkbox label is replaced only when a non-empty text was given; otherwise the
        // layout's own label stays.
        if (neverRemindBox != null) {
            if (neverRemind) {
                neverRemindBox!!.visibility = View.VISIBLE
            } else {
                neverRemindBox!!.visibility = View.GONE
            }
            if (!TextUtils.isEmpty(neverRemindText)) {
                neverRemindBox!!.text = neverRemindText
            }
        }
    }

    /**
     * 设置Dialog的大小
     *
     */
    fun updateWindowLayout() {
        // Returns early when the fragment has no activity or its activity is finishing; a missing
        // dialog or window is caught, so no parameters are applied in that case.
        if (activity != null) {
            val act = requireActivity()
            if (act.isFinishing) {
                return
            }
            var params: WindowManager.LayoutParams? = null
            try {
                params = dialog!!.window!!.attributes
            } catch (e: Exception) {
            }
            if (params != null) {
                // Moves the window up by a density-scaled offset: if DeviceUtils.getDensity
                // returns 3.0, y becomes -(100 × 3 / 3) = -100.
                params.y = (-(100 * DeviceUtils.getDensity(this.activity) / 3.0f)).toInt()
                val dm = requireContext().resources.displayMetrics
                val config = context?.resources?.configuration
                // Width is four fifths of the screen in portrait and half in landscape, so a
                // 1080-pixel portrait width gives 864 and a 2400-pixel landscape width gives 1200;
                // a null configuration takes the landscape branch.
                if (config != null && config.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    params.width = dm.widthPixels * 4 / 5
                } else {
                    params.width = dm.widthPixels * 1 / 2
                }
                dialog!!.window?.let {
                    it.attributes = params
                }
            }
        }
    }

    fun setOnDismissListener(l: DialogInterface.OnDismissListener) {
        dismissListener = l
    }

    /**
     * Index 0 is reported for the left button and 1 for the right. The dialog dismisses after
     * every button click, whether or not a listener is set, using dismissAllowingStateLoss so it
     * can close even after the host's state has been saved.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_left_btn -> {
                if (leftListener != null) {
                    leftListener!!.onButtonClicked(
                        this,
                        0,
                        neverRemindBox!!.isChecked
                    )
                }
                dismissAllowingStateLoss()
            }
            R.id.tv_right_btn -> {
                if (rightListener != null) {
                    rightListener!!.onButtonClicked(
                        this,
                        1,
                        neverRemindBox!!.isChecked
                    )
                }
                dismissAllowingStateLoss()
            }
            // The single button reports as the left button when a left text exists, matching how
            // bindViews chose its label, so a dialog with only a right text reports index 1.
            R.id.tv_single_btn -> {
                if (!TextUtils.isEmpty(leftButtonText)) {
                    if (leftListener != null) {
                        leftListener!!.onButtonClicked(
                            this,
                            0,
                            neverRemindBox!!.isChecked
                        )
                    }
                } else if (!TextUtils.isEmpty(rightButtonText)) {
                    if (rightListener != null) {
                        rightListener!!.onButtonClicked(
                            this,
                            1,
                            neverRemindBox!!.isChecked
                        )
                    }
                }
                dismissAllowingStateLoss()
            }
        }
    }

    /**
     * Sizes the window again so the width ratio follows the new orientation.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateWindowLayout()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style must be set in onCreate, before the DialogFragment creates its dialog, for it
        // to take effect.
        setStyle(STYLE_NORMAL, R.style.mobile_common_checks_dialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without a parent, so the layout root's own layout parameters are not applied;
        // the window size comes from updateWindowLayout.
        var view = inflater.inflate(R.layout.mobile_common_tip_dialog_layout, null)
        bindViews(view)
        viewCreatedListener?.onViewCreated2()
        return view
    }

    /**
     * The dismiss listener is called first, then the click handlers and listeners are cleared, so
     * a dismissed instance shown again has no button, dismiss or view-created listeners until they
     * are set anew.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if(dismissListener != null)
        {
            dismissListener!!.onDismiss(dialog)
        }
        neverRemindBox?.setOnClickListener(null)
        leftButton?.setOnClickListener(null)
        rightButton?.setOnClickListener(null)
        singleButton?.setOnClickListener(null)
        dismissListener = null
        viewCreatedListener = null
        rightListener = null
        leftListener = null
    }

    /**
     * Sizing runs on resume because the dialog window exists by then, and it runs again each time
     * the fragment returns to the foreground.
     */
    override fun onResume() {
        super.onResume()
        updateWindowLayout()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Applied here rather than in the setters because the dialog object is only available once
        // the view has been created.
        dialog!!.setCanceledOnTouchOutside(cancelOutside)
    }

    interface ViewCreatedListener {
        fun onViewCreated2()
    }

    fun interface ButtonClickListener {
        /**
         * @param which 0 for the left button, 1 for the right button
         * @param selectMore whether the never-remind box is checked
         */
        fun onButtonClicked(dialog: TipDialog?, which: Int, selectMore: Boolean)
    }

    /**
     * Returns a dialog with every field at its default; Builder.build starts from this instance.
     */
    companion object {
        fun create(): TipDialog {
            return TipDialog()
        }
    }
}

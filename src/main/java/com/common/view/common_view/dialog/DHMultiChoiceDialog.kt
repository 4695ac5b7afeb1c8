/*
 * Shows a fragment dialog with an optional title and message above a vertical list of text
 * choices, and reports which choice was tapped. The nested Builder collects listeners, texts and
 * the list. Its build method copies them onto a new instance through private apply methods, so the
 * dialog has to be made through build before it is shown. When the view is bound, initViews fills
 * the title, message and list and wires the row taps, and only then does the bind callback run.
 * Each resume lifts and resizes the window, and dismissing calls the dismiss listener and then
 * drops all listeners.
 */
package com.common.view.common_view.dialog

import android.content.Context
import android.content.DialogInterface
import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.fileutil.DeviceUtils
import com.common.view.R
import com.common.view.common_view.adapter.CommonRecyclerViewAdapter
import com.common.view.common_view.adapter.holder.CommonRecyclerViewHolder
import com.lc.base.BaseDialogFragment

class DHMultiChoiceDialog : BaseDialogFragment() {
    private var message: CharSequence? = null
    private var choiceListener: ChoiceListener? = null
    private var dismissListener: DialogInterface.OnDismissListener? = null
    private var bindCallback: BindCallback? = null
    private var tvTitle: TextView? = null
    private var tvMessage: TextView? = null
    private var recyclerView: RecyclerView? = null
    private var choiceAdapter: ChoiceAdapter? = null
    private var choiceData: List<String>? = null
    private var title: String? = null
    /**
     * Context handed in by Builder.build. It is the one initViews passes to the list's
     * LinearLayoutManager.
     */
    private var context: Context? = null
    /**
     * Passed to setCanceledOnTouchOutside in afterViewBind. While it is false, a touch outside the
     * window does not cancel the dialog.
     */
    private var cancelOnTouchOutside = false

    /**
     * -1 marks that no color was chosen. initViews applies the color only when it differs from -1,
     * so otherwise the title keeps the color from its layout.
     */
    @ColorInt
    private var titleColor = -1

    override fun getRootLayoutId(): Int {
        return R.layout.common_multiple_choice_dialog_layout
    }

    /**
     * Writes each choice string into the tv_choice_name text view of one row. The recyclerView
     * argument must be non-null, because it is forced with !! when initViews builds the adapter.
     */
    private inner class ChoiceAdapter(recyclerView: RecyclerView?) : CommonRecyclerViewAdapter<String>(recyclerView!!, R.layout.common_choice_item) {
        override fun convert(viewHolder: CommonRecyclerViewHolder, item: String, pos: Int) {
            val tvChoiceName = viewHolder!!.findView<TextView>(R.id.tv_choice_name)
            tvChoiceName!!.text = item
        }

    }

    private fun applyChoiceData(choiceData: List<String>?) {
        this.choiceData = choiceData
    }

    private fun applyContext(context: Context?) {
        this.context = context
    }

    private fun applyMessage(message: CharSequence?) {
        this.message = message
    }

    private fun applyChoiceListener(choiceListener: ChoiceListener?) {
        this.choiceListener = choiceListener
    }

    private fun applyBindCallback(bindCallback: BindCallback?) {
        this.bindCallback = bindCallback
    }

    private fun applyTitle(title: String?) {
        this.title = title
    }

    private fun applyTitleColor(@ColorInt titleColor: Int) {
        this.titleColor = titleColor
    }

    /**
     * Receives the index of the tapped row. The last row never reaches it, so with n choices pos
     * runs from 0 to n - 2.
     */
    interface ChoiceListener {
        fun onChoiceSelected(dialog: DHMultiChoiceDialog, pos: Int)
    }

    /**
     * Views are filled first, so an onBind callback already finds the title, message and list in
     * place and can adjust them.
     */
    override fun bindView(rootView: View) {
        super.bindView(rootView)
        initViews(rootView)
        if (bindCallback != null) {
            bindCallback!!.onBind()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.mobile_common_checks_dialog)
    }

    /**
     * When the fragment has no dialog, the outside-touch setting is skipped rather than failing.
     */
    override fun afterViewBind(rootView: View?, savedInstanceState: Bundle?) {
        super.afterViewBind(rootView, savedInstanceState)
        if (dialog != null) {
            dialog!!.setCanceledOnTouchOutside(cancelOnTouchOutside)
        }
    }

    override fun onResume() {
        super.onResume()
        updateWindowLayout()
    }

    /**
     * Lifts the window and sets its width to four fifths of the screen's short side. For example,
     * density 3 gives dimY = 100 * 3 / 3 = 100, so params.y = -100 pixels. A portrait width of
     * 1080 gives 1080 * 4 / 5 = 864, multiplied before dividing in integers. Nothing changes when
     * there is no activity, when the activity is finishing, or when the window attributes cannot
     * be read.
     */
    private fun updateWindowLayout() {
        if (activity == null) {
            return
        }
        val activity = requireActivity()
        if (activity.isFinishing) {
            return
        }
        // Any exception while reading the attributes leaves params null, and the check below then
        // ends the method.
        var params: WindowManager.LayoutParams? = null
        try {
            if (dialog != null && dialog!!.window != null) {
                params = dialog!!.window!!.attributes
            }
        } catch (ignore: Exception) {
        }
        if (params == null) {
            return
        }
        val dimY = 100 * DeviceUtils.getDensity(activity) / 3f
        params.y = -dimY.toInt()
        val activityContext = requireContext()
        val dm = activityContext.resources.displayMetrics
        val configuration = resources.configuration
        val ori = configuration.orientation
        if (ori == Configuration.ORIENTATION_PORTRAIT) {
            // 竖屏下宽度设为屏幕的4/5
            params.width = dm.widthPixels * 4 / 5
        } else if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            // In landscape, heightPixels is the shorter side, so the width matches the portrait
            // case. A 1080 by 2340 screen gives 864 in either orientation.
            params.width = dm.heightPixels * 4 / 5
        } else {
            // ori为Configuration.ORIENTATION_SQUARE，一般不会出现方方的屏幕
            params.width = dm.widthPixels * 4 / 5
        }

        // Setting the attributes back on the window is what applies the new offset and width.
        if (null != dialog && null != dialog!!.window) {
            dialog!!.window!!.attributes = params
        }
    }

    /**
     * Forwards the same DialogInterface to the external dismiss listener first. Then it clears all
     * three callbacks, so the dismissed fragment keeps no reference to them and a later dismiss
     * reaches none of them.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (dismissListener != null) {
            dismissListener!!.onDismiss(dialog)
        }
        choiceListener = null
        dismissListener = null
        bindCallback = null
    }

    /**
     * The title and message are each hidden when null or empty. choiceData is copied into a
     * mutable list for the adapter, and when it is null the adapter receives null.
     */
    private fun initViews(rootView: View) {
        tvTitle = rootView.findViewById(R.id.tv_title)
        tvMessage = rootView.findViewById(R.id.tv_message)
        recyclerView = rootView.findViewById(R.id.rv_multi_choice)
        if (!TextUtils.isEmpty(title)) {
            tvTitle?.visibility = View.VISIBLE
            tvTitle?.text = title
        } else {
            tvTitle?.visibility = View.GONE
        }
        if (titleColor != -1) {
            tvTitle?.setTextColor(titleColor)
        }
        if (!TextUtils.isEmpty(message)) {
            tvMessage?.apply {
                visibility = View.VISIBLE
                text = message
            }
        } else {
            tvMessage?.visibility = View.GONE
        }
        recyclerView?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        choiceAdapter = ChoiceAdapter(recyclerView)
        choiceAdapter?.setData(choiceData?.toMutableList())
        recyclerView?.adapter = choiceAdapter
        // Every row tap ends with dismissAllowingStateLoss, whether or not a choice listener is
        // set.
        choiceAdapter?.setOnItemClickListener(object : CommonRecyclerViewAdapter.OnItemClickListener {
            override fun onItemClick(group: ViewGroup, view: View, position: Int) {
                // the last item only closes the dialog
                if (choiceListener != null) {
                    // With choices A, B and Cancel the size is 3. Taps at positions 0 and 1 reach
                    // the listener, while position 2 falls through to the dismiss.
                    if (position != choiceData!!.size - 1) {
                        choiceListener!!.onChoiceSelected(this@DHMultiChoiceDialog, position)
                    }
                }
                dismissAllowingStateLoss()
            }
        })
    }

    fun setOnDismissListener(onDismissListener: DialogInterface.OnDismissListener?) {
        dismissListener = onDismissListener
    }

    interface BindCallback {
        fun onBind()
    }

    /**
     * Collects settings through chainable setters, and each build call returns a fresh dialog with
     * them. setTitleRes and setMessageRes resolve string resources right away with the builder's
     * context. cancelable starts true and becomes the dialog's isCancelable.
     */
    class Builder(private val context: Context) {
        private var message: CharSequence? = null
        private var choiceListener: ChoiceListener? = null
        private var dismissListener: DialogInterface.OnDismissListener? = null
        private var bindCallback: BindCallback? = null
        private var cancelable = true
        private var choiceData: List<String>? = null
        private var title: String? = null

        @ColorInt
        private var titleColor = -1
        fun setMessageRes(res: Int): Builder {
            message = context.resources.getString(res)
            return this
        }

        fun setDismissListener(dismissListener: DialogInterface.OnDismissListener?): Builder {
            this.dismissListener = dismissListener
            return this
        }

        fun setChoiceListener(choiceListener: ChoiceListener?): Builder {
            this.choiceListener = choiceListener
            return this
        }

        fun setBindCallback(bindCallback: BindCallback?): Builder {
            this.bindCallback = bindCallback
            return this
        }

        fun setChoiceData(choiceData: List<String>?): Builder {
            this.choiceData = choiceData
            return this
        }

        fun setTitleRes(res: Int): Builder {
            title = context.resources.getString(res)
            return this
        }

        /**
         * Listeners are copied only when non-null, and the title and message only when non-empty,
         * so unset values keep the dialog's own defaults. The context and choice data are copied
         * even when null.
         */
        fun build(): DHMultiChoiceDialog {
            val dialog = DHMultiChoiceDialog()
            if (null != dismissListener) {
                dialog.setOnDismissListener(dismissListener)
            }
            if (null != choiceListener) {
                dialog.applyChoiceListener(choiceListener)
            }
            if (null != bindCallback) {
                dialog.applyBindCallback(bindCallback)
            }
            dialog.applyContext(context)
            if (!TextUtils.isEmpty(title)) {
                dialog.applyTitle(title)
            }
            if (titleColor != -1) {
                dialog.applyTitleColor(titleColor)
            }
            if (!TextUtils.isEmpty(message)) {
                dialog.applyMessage(message)
            }
            dialog.applyChoiceData(choiceData)
            dialog.isCancelable = cancelable
            return dialog
        }
    }
}

/*
 * Shows a dismissible update notice. Its title and content come from properties set before the
 * view is created. bindViews wires the close icon and the update button to onClick, which only
 * dismisses the dialog, and onResume sets the window width. The back key and outside taps also
 * close it.
 */
package com.lc.lib.views

import android.content.res.Configuration
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import app.fileutil.DeviceUtils
import com.lc.lib.R
import com.lc.lib.base.BaseDialogFragment

class NotifyUpdateDialog : BaseDialogFragment(), View.OnClickListener {
    var deviceId: String? = null
    var channelId: String? = null
    /**
     * Read only in bindViews, so later changes do not show; null keeps the layout's own text.
     */
    var title: String? = null
    var content: String? = null

    private lateinit var tvTitle: TextView
    private lateinit var tvContent: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isCancelable = true
        setStyle(STYLE_NORMAL, R.style.mobile_common_checks_dialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val contentView = inflater.inflate(R.layout.dialog_notify_update, null)
        bindViews(contentView)
        return contentView
    }

    override fun onResume() {
        super.onResume()
        updateWindowSize()
    }

    fun bindViews(view: View) {
        val updateBtn = view.findViewById<TextView>(R.id.tv_update)
        updateBtn.setOnClickListener(this)
        val closeBtn = view.findViewById<ImageView>(R.id.iv_close)
        closeBtn.setOnClickListener(this)
        tvTitle = view.findViewById(R.id.tv_title)
        tvContent = view.findViewById(R.id.tv_content)

        title?.let {
            tvTitle.text = it
        }
        content?.let {
            tvContent.text = it
        }
        // Lets link spans in the content respond to taps.
        tvContent.movementMethod = LinkMovementMethod.getInstance()
    }

    fun updateWindowSize() {
        if (activity == null || requireActivity().isFinishing) {
            return
        }

        var layoutParams: WindowManager.LayoutParams? = null
        try {
            //防止其他问题无法提供窗口导致的bug
            layoutParams = dialog?.window?.attributes
        } catch (e: Exception) {
        }

        if (layoutParams != null) {
            // Uses the same offset as the device upgrade dialog: a third of 100 dp, applied as a
            // negative y.
            val windowHeight = (100 * DeviceUtils.getDensity(activity) / 3.0f).toInt()
            layoutParams.y = -windowHeight
            val metrics = context?.resources?.displayMetrics
            val orientation = resources?.configuration?.orientation
            // Only the width is set: 4/5 of heightPixels in landscape, otherwise 4/5 of
            // widthPixels. The height stays as the layout gives it.
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                layoutParams.width = 4 * metrics?.heightPixels!! / 5
            } else {
                layoutParams.width = 4 * metrics?.widthPixels!! / 5
            }
            dialog?.window?.attributes = layoutParams
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        dialog?.setCanceledOnTouchOutside(true)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Both controls only close the dialog.
            R.id.iv_close, R.id.tv_update -> {
                dialog?.dismiss()
            }
        }
    }
}

/*
 * Fills the title, name field and both buttons from the arguments. The right button sends the
 * trimmed name to the handler given to setResultHandler and closes the dialog; the left button
 * only closes it.
 */
package com.tellaza.pad.mine.widget

import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.toast.ToastUtils
import com.lc.base.BaseDialogFragment
import com.tellaza.pad.mine.R

/**
 * Asks for a file's new name. Arguments: "TITLE", "BOTTOM_TV_LEFT", "BOTTOM_TV_RIGHT" (string
 * resources) and "DEFAULT_NAME" (the current name). Confirming a name sends message 2 with the
 * name to the result handler; an empty name is refused.
 */
class LocalFileRenameDialog : BaseDialogFragment() {

    private var resultHandler: Handler? = null
    private var input: EditText? = null

    fun setResultHandler(handler: Handler) {
        resultHandler = handler
    }

    override fun getRootLayoutId() = R.layout.mine_dialog_rename

    override fun afterViewBind(rootView: View?, savedInstanceState: Bundle?) {
        val args = arguments ?: Bundle()
        rootView?.findViewById<TextView>(R.id.tv_title)?.setText(args.getInt("TITLE"))
        input = rootView?.findViewById(R.id.et_name)
        input?.setText(args.getString("DEFAULT_NAME"))
        rootView?.findViewById<TextView>(R.id.tv_left_btn)?.let {
            it.setText(args.getInt("BOTTOM_TV_LEFT"))
            it.setOnClickListener(this)
        }
        rootView?.findViewById<TextView>(R.id.tv_right_btn)?.let {
            it.setText(args.getInt("BOTTOM_TV_RIGHT"))
            it.setOnClickListener(this)
        }
    }

    override fun onClick(v: View) {
        if (v.id == R.id.tv_right_btn) {
            // Surrounding spaces are dropped, so "  a.jpg " is sent as "a.jpg", and a name made
            // only of spaces is refused.
            val name = input?.text.toString().trim()
            if (name.isEmpty()) {
                ToastUtils.show(com.common.view.R.string.me_file_btn_write_img_name)
                // Returning here leaves the dialog open for another try.
                return
            }
            // With no handler set, nothing is sent, but the dialog still closes.
            resultHandler?.obtainMessage(2, name)?.sendToTarget()
        }
        // Closes the dialog even after the host's state was saved.
        dismissAllowingStateLoss()
    }
}

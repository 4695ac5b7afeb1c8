/*
 * Gives account fragments one shared progress dialog and guards showing and hiding it. The dialog
 * is created lazily from the host activity, and each show or dismiss first checks that the
 * fragment is attached and its activity is not finishing.
 */
package com.tellaza.login.component.fragment

import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import com.common.view.R
import com.lc.base.BaseFragment

abstract class BaseAccountFragment : BaseFragment() {
    companion object {
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    /**
     * Built on first access and reused afterwards, so it stays bound to the activity present at
     * that moment.
     */
    val progressDialog by lazy {
        ProgressDialog(activity, R.style.mobile_common_custom_dialog)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
    fun showProgressDialog() {
        if (isAdded && isActivityValid() && !progressDialog.isShowing) {
            progressDialog.show()
            // Set after show, once the dialog has built its own content, so this custom layout
            // replaces the default progress view.
            progressDialog.setContentView(R.layout.common_progressdialog_layout)
        }
    }

    fun dismissProgressDialog() {
        if (isAdded && isActivityValid() && progressDialog.isShowing) {
            progressDialog.dismiss()
        }
    }

    fun isActivityValid(): Boolean {
        // isAdded is tested first because requireActivity throws when no activity is attached.
        if (isAdded && !requireActivity().isFinishing) {
            return true
        }
        return false
    }

    fun showProgressDialogWithLayout(layoutId: Int) {
        // isActivityValid already includes the isAdded check, so this matches showProgressDialog
        // except that the caller chooses the layout.
        if (isActivityValid() && !progressDialog.isShowing) {
            progressDialog.show()
            progressDialog.setContentView(layoutId)
        }
    }

}

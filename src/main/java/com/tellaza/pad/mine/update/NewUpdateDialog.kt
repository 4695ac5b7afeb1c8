/*
 * Reads an AppVersionInfo from the arguments when the view is bound and shows its version and
 * description. The right button starts UpdateDownService with the APK URL under the extra URL_TAG;
 * either button dismisses the dialog.
 */
package com.tellaza.pad.mine.update

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.lc.base.BaseDialogFragment
import com.tellaza.pad.db.user.AppVersionInfo
import com.tellaza.pad.mine.R

/**
 * Offers an optional update (argument "updateInfo", an AppVersionInfo): its version and what it
 * brings. Update downloads and installs it (UpdateDownService); the other button closes the dialog.
 */
class NewUpdateDialog : BaseDialogFragment() {

    private var info: AppVersionInfo? = null

    override fun getRootLayoutId() = R.layout.mine_dialog_new_update

    override fun afterViewBind(rootView: View?, savedInstanceState: Bundle?) {
        // Without the argument, info stays null: the title shows only its prefix, the message is
        // empty, and the service gets a null URL.
        info = arguments?.getSerializable("updateInfo") as AppVersionInfo?
        rootView?.findViewById<TextView>(R.id.tv_title)?.text =
            getString(com.common.view.R.string.mine_about_new_update_app_title) + " " + (info?.version ?: "")
        rootView?.findViewById<TextView>(R.id.tv_message)?.text = info?.description ?: ""
        rootView?.findViewById<View>(R.id.tv_left_btn)?.setOnClickListener(this)
        rootView?.findViewById<View>(R.id.tv_right_btn)?.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        if (v.id == R.id.tv_right_btn) {
            val intent = Intent(requireContext(), UpdateDownService::class.java)
            intent.putExtra("URL_TAG", info?.apkUrl)
            requireActivity().startService(intent)
        }
        // Dismisses even after the state is saved, where a plain dismiss would throw.
        dismissAllowingStateLoss()
    }
}

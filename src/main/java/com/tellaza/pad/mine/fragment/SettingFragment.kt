package com.tellaza.pad.mine.fragment

import android.os.Bundle
import android.view.View
import app.service.api.provider.DownloadDbService
import com.alibaba.android.arouter.launcher.ARouter
import com.common.view.common_view.LCAlertDialog
import com.tellaza.pad.mine.R
import com.tellaza.pad.play.BaseMineFragment
import common.account.api.provider.ProviderApi

/**
 * The settings page of the mine screen's right pane: signing out. Running downloads are paused
 * (after the user agrees) before the account signs out. It opens no page of its own.
 */
class SettingFragment : BaseMineFragment() {

    override fun getRootLayoutId() = R.layout.mine_module_fragment_setting

    override fun afterViewBind(rootView: View?, savedInstanceState: Bundle?) {
        super.afterViewBind(rootView, savedInstanceState)
        rootView?.findViewById<View>(R.id.logout_layout)?.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        if (v?.id == R.id.logout_layout) {
            confirmLogout()
        }
    }

    private fun confirmLogout() {
        val downloads = ARouter.getInstance().navigation(DownloadDbService::class.java)
        val downloading = downloads?.isDownloading() == true
        LCAlertDialog.Builder(requireContext())
            .setTitle(if (downloading) com.common.view.R.string.mobile_common_download_manager_prepare_logout_cancel_running_task
                else com.common.view.R.string.mine_setting_logout_tip)
            .setLeftButton(com.common.view.R.string.common_cancel, null)
            .setRightButton(com.common.view.R.string.common_confirm) { dialog, _, _ ->
                dialog?.dismiss()
                if (downloading) {
                    downloads?.pauseAllDownloads()
                }
                ARouter.getInstance().navigation(ProviderApi::class.java).logoutAndGoToLogin(requireActivity())
            }
            .build()
            .show(requireActivity().supportFragmentManager, null)
    }

    /** This page opens no page of its own over the pane. */
    fun isSettingSubPageShown() = false

    fun closeSettingSubPage() {
    }
}

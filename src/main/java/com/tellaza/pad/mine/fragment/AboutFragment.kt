/*
 * Runs the about screen: it shows the app version and update state, prompts for updates, and opens
 * policy and license pages in a right-hand pane. afterViewBind finds the views, sets click
 * handlers and calls loadVersionInfo, which reads the cached AppVersionInfo and redraws the labels
 * without a dialog. Tapping the update row calls fetchVersionInfo, which queries the app service,
 * caches the answer and may show a normal or forced update dialog. Every web page goes through
 * openWebPage, which reuses one BaseWebViewFragment in R.id.rightcontent, and the public methods
 * let the host go back in, close or reset that pane.
 */
package com.tellaza.pad.mine.fragment

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import common.callback.account.AccountCallback
import app.account.AccountManager
import app.fileutil.Logger
import app.fileutil.PreferencesHelper
import app.handler2.ErrorMessages
import app.toast.ToastUtils
import app.context.AppContext
import app.ui.util.SafeConfig
import app.update.VersionCommonUtil
import com.common.view.common_view.helper.CommonWebUrlInfo
import com.tellaza.pad.db.user.AppVersionInfo
import com.tellaza.pad.db.utils.MMKVHelper
import com.tellaza.pad.mine.R
import com.tellaza.pad.mine.update.NewUpdateDialog
import com.tellaza.pad.mine.update.UpdateDownService
import com.tellaza.pad.mine.webview.BaseWebViewFragment
import com.tellaza.pad.play.BaseMineFragment
import com.lc.stl.exception.BusinessException

/**
 * Handles its own clicks through onClick, so each clickable layout set up in afterViewBind must
 * have a branch there.
 */
class AboutFragment : BaseMineFragment(), View.OnClickListener {

    private var noVersionView: TextView? = null
    private var canUpdateView: TextView? = null
    private var privacyPoliciesView: TextView? = null
    /**
     * Stays null until the server list or a brand fallback fills it; after that, license taps open
     * it with no request.
     */
    private var openSourceLicenseUrl: String? = null
    /**
     * Filled from the MMKV cache or from the server, and null until one of them gives an
     * AppVersionInfo; every update decision reads this field.
     */
    private var versionInfo: AppVersionInfo? = null
    /**
     * Created on first use in openWebPage and reused for every later page, with only its arguments
     * swapped.
     */
    private var webViewFragment: BaseWebViewFragment? = null
    /**
     * Key under which versionInfo goes into the arguments of NewUpdateDialog.
     */
    private val updateInfoKey = "updateInfo"

    /**
     * True only when the right pane holds a BaseWebViewFragment and its onBackPressed returns
     * true; the && means onBackPressed runs only for that type, and it may already step the page
     * back.
     */
    fun isRightWebViewBackable(): Boolean {
        val segmentFragment = activity?.supportFragmentManager?.findFragmentById(R.id.rightcontent)
        return (segmentFragment is BaseWebViewFragment) && segmentFragment.onBackPressed()
    }

    // 获取当前版本号
    private fun getVersionName(context: Context): String {
        // Any failure, such as the package not being found, yields an empty string, so the version
        // label still formats.
        return try {
            val packageManager: PackageManager = context.packageManager
            val packageInfo = packageManager.getPackageInfo(context.packageName, 0)
            packageInfo.versionName
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    override fun getRootLayoutId(): Int {
        return R.layout.mine_module_fragment_about
    }

    private var aboutIconView: ImageView? = null

    @SuppressLint("SetTextI18n")
    override fun afterViewBind(rootView: View?, savedInstanceState: Bundle?) {
        super.afterViewBind(rootView, savedInstanceState)
        val canUpdateLayout: View? = rootView?.findViewById(R.id.can_more_update_layout)
        canUpdateLayout?.setOnClickListener(this)

        noVersionView = rootView?.findViewById(R.id.no_version)
        canUpdateView = rootView?.findViewById(R.id.can_update)

        rootView?.findViewById<View>(R.id.privacy_declare_layout)?.setOnClickListener(this)
        privacyPoliciesView = rootView?.findViewById(R.id.privacy_policys)
        // The brand check picks which privacy label string is shown.
        privacyPoliciesView?.text = getString(if (app.fileutil.AppUtils.isMainBrand(requireContext()))  com.common.view.R.string.declare else com.common.view.R.string.user_lechange_privacy_policys)
        rootView?.findViewById<View>(R.id.user_lechange_service_policy)?.setOnClickListener(this)
        rootView?.findViewById<View>(R.id.license_layout)?.setOnClickListener(this)

        rootView?.findViewById<TextView>(R.id.version)?.let {
            // With no activity attached, the let gives null and that null is what gets formatted
            // into the label.
            it.text = getString(com.common.view.R.string.mine_about_version, activity?.let(::getVersionName))
        }
        aboutIconView = rootView?.findViewById(R.id.about_icon)
        if (app.fileutil.AppUtils.isMainBrand(requireContext())) {
            aboutIconView?.setImageResource(com.common.view.R.mipmap.imou_android_icon)
        }

        // Must run after the label lookups above, because updateVersionViews writes to
        // noVersionView and canUpdateView.
        loadVersionInfo()
    }

    private fun loadVersionInfo() {
        // The default Any() is never an AppVersionInfo, so a missing or unreadable entry leaves
        // versionInfo as it was.
        val info = MMKVHelper.getInstance().getObject(
            "APP_VERSION_INFO",
            Any()
        )

        if (info is AppVersionInfo) {
            versionInfo = info
            if (versionInfo == null) {
                fetchVersionInfo(false)
                return
            }
        }

        // Silent redraw: with versionInfo still null it shows the newest-version text, otherwise
        // it shows the update label, and no dialog opens.
        updateVersionViews(true)
    }

    private fun fetchVersionInfo(showToast: Boolean) {
        showProgressDialog()
        AccountManager.getAppService()
            .getAppVersionInfo(object : AccountCallback {
                @SuppressLint("SetTextI18n")
                override fun onSuccess(obj: Any) {
                    // Nothing is touched when the activity is finishing, because getString and the
                    // views need a live host.
                    if (activity?.isFinishing == true) {
                        return
                    }
                    dismissProgressDialog()
                    if (obj is AppVersionInfo) {
                        versionInfo = obj
                        val helper = MMKVHelper.getInstance()
                        helper.putObject(
                            "APP_VERSION_INFO",
                            versionInfo!!
                        )
                        // A user tap passes showToast true, so issilence is false and the dialog
                        // logic below runs.
                        updateVersionViews(!showToast)
                    } else {
                        // A result of any other type counts as a failed request and shows the
                        // failure tip in the status label.
                        SafeConfig.setLevelSafe(com.common.view.R.string.mine_about_request_failed_tip)
                        showStatusText(getString(com.common.view.R.string.mine_about_request_failed_tip))
                    }
                }

                override fun onFailure(e: Exception) {
                    dismissProgressDialog()
                    // Only a BusinessException gets a toast with its mapped message; other errors
                    // just close the progress dialog.
                    if (e is BusinessException) {
                        val errMsg = ErrorMessages.getErrorMessage(e, context)
                        ToastUtils.show(errMsg)
                    }
                }
            })
    }

    /**
     * 是否显示更新弹窗
     */
    private fun updateVersionViews(issilence: Boolean) {

        if (versionInfo == null) {
            showStatusText(getString(com.common.view.R.string.me_content_newest_version))
            return
        }
        // VersionCommonUtil decides whether this version can update; a null versionInfo counts as
        // no update.
        val canUpdate = versionInfo?.let { VersionCommonUtil(it).canUpdate() } ?: false
        if (canUpdate) {
            noVersionView?.visibility = View.GONE
            canUpdateView?.visibility = View.VISIBLE
        } else {
            showStatusText(getString(com.common.view.R.string.me_content_newest_version))
        }
        // Example: tapping the update row with a newer version available shows the dialog and
        // stores APP_VERSION_UPDATE as true; with no newer version only the SafeConfig level is
        // set.
        if (!issilence) {
            if (canUpdate) {
                showUpdateDialog()
                PreferencesHelper.getInstance(AppContext.getAppContext())
                    .putBoolean(
                        "APP_VERSION_UPDATE",
                        true
                    )
            } else {
                SafeConfig.setLevelSafe(com.common.view.R.string.me_content_newest_version)
            }
        }
    }

    /**
     * 展示升级弹窗
     */
    private fun showUpdateDialog() {
        Logger.log("displayUpdateDate,VersionInfo  UpgradeStatus=${versionInfo?.upgradeStatus}   ------   apkUrl=${versionInfo?.apkUrl}")
        // No dialog opens when upgradeStatus equals the name of noUpgrade.
        if (versionInfo != null &&
            AppVersionInfo.UpgradeStatus.noUpgrade.name != versionInfo?.upgradeStatus
        ) {
            versionInfo?.let {
                if (VersionCommonUtil(it).isForcedUpgrade) {
                    showForcedUpgradeDialog(it)
                } else { //非强制升级
                    val newUpdateDialog = NewUpdateDialog()
                    val bundle = Bundle()
                    // The dialog receives the whole version info as a Serializable under
                    // updateInfoKey.
                    bundle.putSerializable(updateInfoKey, versionInfo)
                    newUpdateDialog.arguments = bundle
                    newUpdateDialog.show(parentFragmentManager, AboutFragment::class.java.name)
                }
            }
        }
    }


    /**
     * 显示强制升级弹窗
     */
    private fun showForcedUpgradeDialog(info: AppVersionInfo) {
        // The custom layout is set on the window after show(), so it replaces the dialog's own
        // content.
        val dialog = AlertDialog.Builder(activity, R.style.mine_NoTitleAppBaseTheme).create()
        dialog.show()
        // With cancel and outside-touch turned off, the update button is the only way to close
        // this dialog.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        val window = dialog.window
        window?.setContentView(R.layout.dialog_foreced_upgrade)
        val updateBtn = dialog.window?.findViewById<View>(R.id.update_forced)
        updateBtn?.setOnClickListener {
            SafeConfig.setLevelSafe(com.common.view.R.string.mine_share_app_version_update)
            // The download service gets apkUrl under URL_TAG, and then the activity is given a
            // result code and finished.
            val intent = Intent(activity, UpdateDownService::class.java)
            intent.putExtra("URL_TAG", info.apkUrl)
            dialog.dismiss()
            activity?.startService(intent)
            activity?.setResult(10089)
            activity?.finish()
        }
    }

    @SuppressLint("SetTextI18n")
    private fun showStatusText(text: String?) {
        // The two labels are shown one at a time: this hides the update label and puts the text in
        // noVersionView.
        canUpdateView?.visibility = View.GONE
        noVersionView?.visibility = View.VISIBLE
        noVersionView?.text = text
    }

    override fun onClick(view: View?) {
        super.onClick(view)
        when (view?.id) {
            // The update row always makes a fresh request, even when a cached version exists.
            R.id.can_more_update_layout -> fetchVersionInfo(true)
            R.id.privacy_declare_layout -> openPrivacyPolicy()
            R.id.user_lechange_service_policy -> openServicePolicy()
            R.id.license_layout -> openSourceLicense()
        }
    }

    private fun openSourceLicense() {
        // A cached URL opens at once; the request below runs only while it is still empty.
        if (!TextUtils.isEmpty(openSourceLicenseUrl)) {
            openSourceLicenseUrl?.let {
                openWebPage(
                    it,
                    resources.getString(com.common.view.R.string.imou_open_source_permission)
                )
            }
            return
        }

        showProgressDialog()
        AccountManager.getAppService()
            .getCommonWebUrls(object : AccountCallback {
                override fun onSuccess(response: Any) {
                    dismissProgressDialog()
                    val webURLInfos = response as List<CommonWebUrlInfo>
                    // If several entries have type openSourceLicense, the last one wins.
                    for (webURLInfo in webURLInfos) {
                        if (TextUtils.equals(webURLInfo.type, "openSourceLicense")) {
                            openSourceLicenseUrl = webURLInfo.weburl
                        }
                    }

                    // When the server list has no usable entry, a brand-specific built-in URL is
                    // used instead.
                    if (TextUtils.isEmpty(openSourceLicenseUrl)) {
                        openSourceLicenseUrl = if (app.fileutil.AppUtils.isMainBrand(activity)) "https://shop.example/web/activity/171" else "https://static.example/webFront/cloudStorage/open_source_license.html"
                    }

                    openSourceLicenseUrl?.let {
                        openWebPage(
                            it,
                            resources.getString(com.common.view.R.string.imou_open_source_permission)
                        )
                    }
                }

                // On failure the fallback URL is stored but no page opens; the next tap opens it
                // from the cache.
                override fun onFailure(e: Exception) {
                    dismissProgressDialog()
                    openSourceLicenseUrl =
                        if (app.fileutil.AppUtils.isMainBrand(activity)) "https://shop.example/web/activity/171" else "https://static.example/webFront/cloudStorage/open_source_license.html"
                }
            })
    }

    private fun openPrivacyPolicy() {
        openWebPage(
            AccountManager.getUrlConfig().getPrivacyPolicyUrl(),
            resources.getString(com.common.view.R.string.imou_privacy_policy)
        )
    }

    private fun openServicePolicy() {
        openWebPage(
            AccountManager.getUrlConfig().getServicePolicyUrl(),
            resources.getString(com.common.view.R.string.user_lechange_service_policy1)
        )
    }

    /**
     * 右侧开启H5页面
     */
    private fun openWebPage(openUrl: String, title: String) {
        // Only one web fragment instance is ever created here.
        if (null == this.webViewFragment) {
            this.webViewFragment= BaseWebViewFragment()
        }
        val bundle = Bundle()
        bundle.putString("url", openUrl)
        bundle.putBoolean("webviewRootCanBack", true)
        bundle.putString("title", title)

        // Each call swaps in new arguments, so the fragment loads the page from the latest call.
        this.webViewFragment?.arguments = bundle
        // With no activity attached, the transaction is null and nothing opens.
        val beginTransaction = activity?.supportFragmentManager?.beginTransaction()
        beginTransaction?.replace(R.id.rightcontent, this.webViewFragment!!)?.addToBackStack(
                CancellationWebviewFragment::class.java.name)
        // Allowing state loss lets the commit go through even after the host has saved its state.
        beginTransaction?.commitAllowingStateLoss()
    }

    /** Whether a web page opened from this page shows in the right pane. */
    fun isAboutSubPageShown(): Boolean = webViewFragment?.isVisible == true

    /** Goes back in the web page, or closes it when it has no page to go back to. */
    fun closeAboutSubPage() {
        // When isRightWebViewBackable returns true the web view has already stepped back;
        // otherwise popping the back stack removes the web page.
        if (!isRightWebViewBackable()) {
            activity?.supportFragmentManager?.popBackStack()
        }
    }

    /**
     * Does nothing unless the right pane currently holds a BaseWebViewFragment.
     */
    fun resetRightWebView() {
        val segmentFragment = activity?.supportFragmentManager?.findFragmentById(R.id.rightcontent)
        if (segmentFragment is BaseWebViewFragment) {
            segmentFragment.resetWebView()
        }
    }

}

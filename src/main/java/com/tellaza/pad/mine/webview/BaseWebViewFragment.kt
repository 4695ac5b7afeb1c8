package com.tellaza.pad.mine.webview

import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.ProgressBar
import app.core.module.photo.take.handler.TakePhotoHandler
import app.dialog.PermissionHelper
import app.framework.core.ui.web.bridge.BridgeWebViewClient
import com.common.view.R
import com.common.view.common_view.widget.CommonTitle
import com.common.view.common_view.widget.jsbridge.BridgeWebView
import com.lc.base.BaseFragment

/**
 * A web page in the mine screen's right pane. Arguments: "url" (the page), "title" and
 * "webviewRootCanBack" (whether back on the first page leaves the page). Back goes back in the
 * page's history first. The page may ask for a photo through its bridge ("showAvatarPickerMenu").
 */
open class BaseWebViewFragment : BaseFragment(), CommonTitle.OnTitleClickListener {

    private var webView: BridgeWebView? = null
    private var url: String? = null
    private var rootCanBack = true
    private var permissionHelper: PermissionHelper? = null
    private var takePhotoHandler: TakePhotoHandler? = null
    private var clearHistoryOnLoad = false

    override fun getRootLayoutId() = R.layout.mobile_common_webview

    override fun afterViewBind(rootView: View?, savedInstanceState: Bundle?) {
        super.afterViewBind(rootView, savedInstanceState)
        url = arguments?.getString("url")
        rootCanBack = arguments?.getBoolean("webviewRootCanBack", true) ?: true
        val title = rootView?.findViewById<CommonTitle>(R.id.common_webview_title)
        title?.setIconLeft(R.drawable.common_nav_back)
        title?.setTitleTextCenter(arguments?.getString("title") ?: "")
        title?.setOnTitleClickListener(this)
        val progress = rootView?.findViewById<ProgressBar>(R.id.myProgressBar)
        webView = rootView?.findViewById(R.id.common_webview)
        webView?.let { web ->
            web.webViewClient = BridgeWebViewClient(web, requireContext())
            web.webChromeClient = object : WebChromeClient() {
                override fun onProgressChanged(view: WebView?, newProgress: Int) {
                    progress?.progress = newProgress
                    progress?.visibility = if (newProgress >= 100) View.GONE else View.VISIBLE
                    if (newProgress >= 100 && clearHistoryOnLoad) {
                        clearHistoryOnLoad = false
                        view?.clearHistory()
                    }
                }
            }
            web.registerHandler("showAvatarPickerMenu") { _, answer ->
                showAvatarPickerMenu()
                answer.onCallBack("")
            }
            url?.let { web.loadUrl(it) }
        }
    }

    override fun onTitleClick(position: Int) {
        if (position == 0 && !onBackPressed()) {
            parentFragmentManager.popBackStack()
        }
    }

    /** Goes back in the page; true when back was handled here (also on a first page that stays). */
    override fun onBackPressed(): Boolean {
        if (canGoBack()) {
            goBack()
            return true
        }
        return !rootCanBack
    }

    fun canGoBack() = webView?.canGoBack() == true

    fun goBack() {
        webView?.goBack()
    }

    /** Shows the first page again, with no history. */
    fun resetWebView() {
        clearHistoryOnLoad = webView != null && url != null
        url?.let { webView?.loadUrl(it) }
    }

    /** Offers a photo to the page; the feedback page offers the camera and the album. */
    open fun showAvatarPickerMenu() {
    }

    fun getPermissionHelper(): PermissionHelper? {
        if (permissionHelper == null && isAdded) {
            permissionHelper = PermissionHelper(this)
        }
        return permissionHelper
    }

    fun getTakePhotoHandler(): TakePhotoHandler? {
        if (takePhotoHandler == null && isAdded) {
            takePhotoHandler = TakePhotoHandler(this)
        }
        return takePhotoHandler
    }

    override fun onDestroyView() {
        webView?.destroy()
        webView = null
        super.onDestroyView()
    }
}

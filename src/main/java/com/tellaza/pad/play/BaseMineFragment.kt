/*
 * A base fragment that shares one lazily built progress dialog and a pull-to-refresh layout with
 * its subclasses. Subclasses call initRefresh once their view exists, which forwards the layout's
 * refresh gesture to a RefreshCallback. finishRefresh stops the indicator, and onStop calls it
 * too. The dialog helpers do nothing when the fragment is not added or its activity is finishing.
 */
package com.tellaza.pad.play

import android.app.ProgressDialog
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.annotation.LayoutRes
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.common.view.R
import com.lc.base.BaseFragment

/**
 * @description 带进度框和下拉刷新的 Fragment 父类
 */
abstract class BaseMineFragment : BaseFragment() {

    companion object

    // 进度dialog
    val mProgressDialog by lazy {
        // Built on first access, using whatever activity is attached at that moment.
        ProgressDialog(getActivity(), R.style.mobile_common_custom_dialog)
    }

    private var refreshLayout: RefreshLayout? = null

    /**
     * Adapts the library listener to RefreshCallback; when no callback was given, refreshes are
     * ignored.
     */
    private class RefreshListener(private val callback: RefreshCallback?) : OnRefreshListener {
        override fun onRefresh(refreshLayout: RefreshLayout) {
            callback?.onRefresh()
        }
    }

    interface RefreshCallback {
        fun onRefresh()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }


    override fun onStop() {
        super.onStop()
        finishRefresh()
    }

    fun finishRefresh() {
        refreshLayout?.finishRefresh()
    }

    fun adjustViewForStatusBar(view: View?) {
        if (view == null) return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val window: Window = requireActivity().getWindow()
            // The translucent flag lets content draw under the status bar, so the view's top
            // margin is set to the bar's height to push it back below. For example, a 63 px bar
            // gives topMargin 63, with the other margins zeroed.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            val context: Context = requireContext()
            val statusBarHeight: Int = getStatusBarHeight(context)
            var params = view.getLayoutParams()
            var marginParams: ViewGroup.MarginLayoutParams? = null
            if (params is ViewGroup.MarginLayoutParams) {
                marginParams = params
                marginParams.leftMargin = 0
            }
            if (marginParams != null) {
                marginParams.topMargin = statusBarHeight
            }
            if (marginParams != null) {
                marginParams.rightMargin = 0
            }
            if (marginParams != null) {
                marginParams.bottomMargin = 0
            }
            view.setLayoutParams(marginParams)
        }
    }

    fun getStatusBarHeight(context: Context): Int {
        // getIdentifier returns 0 when the platform has no status_bar_height dimension, and the
        // height is then 0.
        val resourceId: Int = context.getResources()
            .getIdentifier("status_bar_height", "dimen", "android")
        return if (resourceId > 0) context.getResources()
            .getDimensionPixelOffset(resourceId) else 0
    }

    fun showProgressDialog() {
        if (!isActivityAlive() || mProgressDialog.isShowing()) {
            return
        }
        // The content is set after show() because ProgressDialog installs its own layout when it
        // is first created during show, which would replace a layout set earlier.
        mProgressDialog.show()
        mProgressDialog.setContentView(R.layout.common_progressdialog_layout)
    }

    fun showProgressDialog(@LayoutRes resourceId: Int) {
        if (!isActivityAlive() || mProgressDialog.isShowing()) {
            return
        }
        mProgressDialog.show()
        mProgressDialog.setContentView(resourceId)
    }

    fun dismissProgressDialog() {
        if (!isActivityAlive() || !mProgressDialog.isShowing()) {
            return
        }
        mProgressDialog.dismiss()
    }

    fun initRefresh(callback: RefreshCallback?) {
        // requireView throws until the fragment's view exists. If no refreshLayout id is found,
        // the field stays null and finishRefresh does nothing.
        refreshLayout = requireView().findViewById<View>(com.tellaza.pad.mine.R.id.refreshLayout) as RefreshLayout?
        refreshLayout?.setOnRefreshListener(RefreshListener(callback))
    }

    /**
     * isAdded is checked first, so requireActivity, which throws when detached, is reached only
     * with an activity present.
     */
    fun isActivityAlive(): Boolean = isAdded && !requireActivity().isFinishing()
}

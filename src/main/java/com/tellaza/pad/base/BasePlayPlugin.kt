/*
 * Supplies the shared base for player plugins that receive a Fragment's lifecycle callbacks and
 * act as the PlayerControl view of a presenter. onViewStateRestored creates the presenter,
 * attaches this plugin to it and builds the progress dialog. onDestroyView later detaches and
 * releases the presenter, so that order of calls is required. play shows the progress dialog,
 * while stop and onDestroy dismiss it. Helpers for permissions, orientation and centered toasts
 * check that the activity is present before they touch it.
 */
package com.tellaza.pad.base

import android.app.ProgressDialog
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment

import app.dialog.PermissionHelper
import app.dialog2.PlayerControl
import app.dialog2.PlayerFragmentLifecycle

import com.common.view.R.dimen

abstract class BasePlayPlugin<V : PlayerControl, P : BasePresenter<V>>(val fragment: Fragment) :
    PlayerFragmentLifecycle, PlayerControl, View.OnClickListener {
    /**
     * Assigned only in onViewStateRestored; reading it earlier, as onDestroyView does, throws
     * UninitializedPropertyAccessException.
     */
    lateinit var presenter: P
    var savedInstanceState: Bundle? = null
    /**
     * Stays null until onViewStateRestored, and canShowProgress reports false while it is null.
     */
    var progressDialog: ProgressDialog? = null

    /**
     * Built on first use through requireActivity(), so the first access must happen while the
     * fragment is attached.
     */
    val permissionHelper: PermissionHelper
            by lazy { PermissionHelper(fragment.requireActivity()) }
    /**
     * True only when an activity is attached, it is not finishing, and the dialog has been
     * created.
     */
    fun canShowProgress(): Boolean {
        return fragment.activity != null && !fragment.activity!!.isFinishing && progressDialog != null
    }

    open fun onBackPressed(): Boolean {
        return false
    }

    override fun onPause() {}
    override fun onDetach() {}
    /**
     * Shows the dialog only when it is hidden, then sets its layout after show() each time it is
     * reopened.
     */
    override fun play() {
        if (canShowProgress() && progressDialog != null && !progressDialog!!.isShowing) {
            progressDialog!!.show()
            progressDialog!!.setContentView(R.layout.mobile_common_progressdialog_layout)
        }
    }

    /**
     * Dismisses the dialog only when it is showing, so repeated stop calls do nothing.
     */
    override fun stop() {
        if (canShowProgress() && progressDialog != null && progressDialog!!.isShowing) {
            progressDialog!!.dismiss()
        }
    }

    /**
     * An already granted permission with a callback calls onGranted at once; every other case,
     * including a granted permission with a null callback, goes through the helper's request.
     */
    open fun requestPermission(permission: String, callback: PermissionHelper.PermissionCallback?) {
        //权限已授予
        if (permissionHelper.hasPermission(permission) && callback != null) {
            callback.onGranted()
            return
        }
        permissionHelper.requestPermissions(arrayOf(permission), callback)
    }

    /**
     * Returns false when the fragment has no activity, rather than failing.
     */
    fun isLandscape(): Boolean {
        val activity = fragment.activity
        return activity != null && activity.resources != null && activity.resources.configuration != null
                && activity.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
    }

    /**
     * Builds a centered short toast and restyles its message and container; every styling step
     * uses safe calls, so a toast with no view is shown unstyled.
     */
    open fun showIconToast(textResId: Int, iconResId: Int) {
        if (fragment.activity != null && !fragment.requireActivity().isFinishing) {
            val toast = Toast.makeText(fragment.activity, textResId, Toast.LENGTH_SHORT)
            toast.setGravity(Gravity.CENTER, 0, 0)
            val tvMsgDialog = toast.view?.findViewById<TextView>(android.R.id.message)
            tvMsgDialog?.gravity = Gravity.CENTER
            tvMsgDialog?.setTextColor(Color.WHITE)
            tvMsgDialog?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
            tvMsgDialog?.setLineSpacing(0f, 1.2f)
            tvMsgDialog?.setBackgroundResource(0)
            val paddingW =
                fragment.requireActivity().resources.getDimension(dimen.mobile_common_dp_10).toInt()
            val paddingH =
                fragment.requireActivity().resources.getDimension(dimen.mobile_common_dp_10).toInt()
            var parent = toast.view as ViewGroup?
            parent?.setPadding(paddingW, paddingH, paddingW, paddingH)
            parent?.setBackgroundResource(R.drawable.mobile_common_shape_round_bg)
            // A positive id shows that icon; zero or a negative id still ensures the ImageView
            // exists but clears its image.
            if (iconResId > 0) {
                var iView = parent?.getChildAt(0)
                // The first child is replaced only when it is not already an ImageView; insertion
                // at index 0 puts the icon before the message.
                if (iView == null || iView !is ImageView) {
                    iView = ImageView(fragment.activity!!)
                    parent?.addView(iView, 0)
                }
                iView.setImageResource(iconResId)
            } else {
                var iView = parent?.getChildAt(0)
                if (iView == null || iView !is ImageView) {
                    iView = ImageView(fragment.activity!!)
                    parent?.addView(iView, 0)
                }
                iView.setImageResource(0)
            }
            toast.show()
        }
    }

    /**
     * Long toast with the given text; nothing happens when the fragment is detached.
     */
    open fun showToastMessage(content: String) {
        val context = fragment.activity
        if (context != null) {
            Toast.makeText(context, content, Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Resolves the string through the fragment, centers a short toast and clears the image of its
     * first child when that child is an ImageView.
     */
    open fun showToastResource(content: Int) {
        val context = fragment.activity
        if (context != null) {
            val string = fragment.getString(content)
            var toast: Toast? = null
            if (Build.VERSION.SDK_INT > 27) {
                toast = Toast.makeText(context, string, Toast.LENGTH_SHORT)
            } else {
                toast = Toast.makeText(context, string, Toast.LENGTH_SHORT)
            }
            if (toast != null) {
                toast.setGravity(Gravity.CENTER, 0, 0)
                val parent = toast.view
                if (parent != null) {
                    val imageView = (parent as ViewGroup?)!!.getChildAt(0)
                    if (imageView != null && imageView is ImageView) {
                        imageView.setImageResource(0)
                    }
                }
                toast.show()
            }
        }
    }

    abstract fun createPresenter(): P
    /**
     * Only shows the given string resource as a long toast.
     */
    override fun seekTo(stringId: Int) {
        val context = fragment.activity
        if (context != null) {
            Toast.makeText(context, stringId, Toast.LENGTH_LONG).show()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return null
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}
    override fun setMuted(muted: Boolean) {}
    override fun onClick(v: View?) {}
    /**
     * The second bundle is the one stored. The cast to V is unchecked, so attachView depends on
     * the subclass implementing V.
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?, savedInstanceState2: Bundle?) {
        this.savedInstanceState = savedInstanceState2
        presenter = createPresenter()
        @Suppress("UNCHECKED_CAST")
        presenter.attachView(this as V)
        // The dialog uses a custom style and animation and ignores touches outside it.
        progressDialog = ProgressDialog(fragment.activity, R.style.mobile_common_custom_dialog)
        progressDialog!!.window?.setWindowAnimations(R.style.mobile_common_dialog_anima)
        progressDialog!!.setCanceledOnTouchOutside(false)
    }

    /**
     * The presenter is detached before it is released.
     */
    override fun onDestroyView() {
        presenter.detachView()
        presenter.release()
    }

    /**
     * The dialog is dismissed if it exists, but the reference is kept.
     */
    override fun onDestroy() {
        if (progressDialog != null) {
            progressDialog!!.dismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {}
    override fun onStart() {}
    override fun onResume() {}
    override fun onStop() {}
}

/*
 * A base for player fragments built on a presenter. onCreate gets the presenter from
 * createPresenter, attaches this fragment as its view and then reads arguments; onDestroy detaches
 * it. The PlayerControl calls are answered with UI only: play and stop show and dismiss a shared
 * progress dialog, setMuted sets whether that dialog can be cancelled, and seekTo shows a long
 * toast. While resumed, a wake lock and a FlipScreenHelper observer are held, and both are dropped
 * in onPause.
 */
package com.tellaza.pad.play

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.PowerManager
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import app.dialog2.PlayerControl
import app.dialog.DefaultDialogCallback
import app.dialog.PermissionHelper
import com.tellaza.base.helper.FlipScreenHelper
import com.tellaza.pad.base.BasePresenter
import com.tellaza.pad.base.R
import com.lc.base.BaseFragment

/**
 * @description 播放 Fragment 父类
 */
abstract class BasePlayFragment<V : PlayerControl, P : BasePresenter<V>> : BaseFragment(), PlayerControl {

    companion object

    val permissionHelper by lazy {
        // Lazy, so the activity is read on first use; the cast throws if no FragmentActivity is
        // attached then.
        PermissionHelper(this.activity as FragmentActivity)
    }

    // 进度dialog
    val mProgressDialog by lazy {
        ProgressDialog(getActivity(), R.style.mobile_common_custom_dialog)
    }

    // presenter
    lateinit var presenter: P
    // 翻屏
    val flipScreenHelper by lazy {
        // Handler() binds to the looper of the thread that first accesses this property.
        FlipScreenHelper(this, Handler())
    }

    /** 屏幕常亮*/
    protected var wakeLock: PowerManager.WakeLock? = null

    override fun play() {
        if (!isActivityAlive() || mProgressDialog.isShowing()) {
            return
        }
        mProgressDialog.show()
        mProgressDialog.setContentView(R.layout.mobile_common_progressdialog_layout)
    }

    override fun stop() {
        if (!isActivityAlive() || !mProgressDialog.isShowing()) {
            return
        }
        mProgressDialog.dismiss()
    }

    override fun setMuted(flag: Boolean) {
        if (!isActivityAlive()) {
            return
        }
        // flag goes straight to setCancelable, so true lets the user dismiss the dialog with back.
        mProgressDialog.setCancelable(flag)
    }

    override fun seekTo(resId: Int) {
        getActivity()?.run {
            Toast.makeText(this, resId, Toast.LENGTH_LONG).show()
        }
    }

    open fun showCenterToast(resId: Int) {
        getActivity()?.run {
            val text = getString(resId)
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
                Toast.makeText(this@run, text, Toast.LENGTH_SHORT)
            } else {
                Toast.makeText(this@run, text, Toast.LENGTH_SHORT)
            }?.let {
                it.setGravity(Gravity.CENTER, 0, 0)
                val toastView: View? = it.getView()
                if (null != toastView) {
                    // When the toast has a view and its first child is an ImageView, that image is
                    // cleared with resource 0; any other child is left alone.
                    val messageTextView: ImageView? = (toastView as ViewGroup).getChildAt(0) as? ImageView
                    messageTextView?.setImageResource(0)
                }
                it.show()
            }
        }
    }

    /**
     * Reads the fragment's arguments, in onCreate before its views are made.
     */
    open fun readArguments(params: Bundle?) {}

    /**
     * presenter 创建接口
     */
    abstract fun createPresenter(): P

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // 刷新屏幕旋转设置
        flipScreenHelper.refreshAutoRotateSetting()
    }

    // fragment 生命周期
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // presenter
        presenter = createPresenter()
        // The cast holds only if the subclass also implements V.
        @Suppress("UNCHECKED_CAST")
        presenter.attachView(this as V)
        // Arguments are read after attachView, so the presenter is already bound when
        // readArguments runs.
        readArguments(arguments)
        // 屏幕旋转 同步修改
        flipScreenHelper.resetOrientation()
        flipScreenHelper.updateOrientationListener()
    }

    override fun onDestroy() {
        super.onDestroy()
        flipScreenHelper.onPause()
        // presenter 销毁
        try {
            // Any exception from detachView is printed instead of thrown. This includes reading a
            // presenter that was never assigned, so destruction still finishes.
            presenter.detachView()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        flipScreenHelper.unregisterObserver()

        // 释放屏幕常亮锁
        wakeLock?.release()
        // Clearing the reference means a later pause cannot release the same lock twice, which
        // would throw.
        wakeLock = null
    }

    @SuppressLint("InvalidWakeLockTag")
    override fun onResume() {
        super.onResume()
        flipScreenHelper.registerObserver()

        activity?.let {
            val powerManager = it.getSystemService(Context.POWER_SERVICE) as? PowerManager
            wakeLock = powerManager?.run {
                // This lock keeps the screen on and bright while the fragment is resumed.
                // ON_AFTER_RELEASE restarts the user activity timer on release, so the screen
                // stays lit a little after onPause.
                newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK or PowerManager.ON_AFTER_RELEASE, "BasePlayFragment")
            }?.apply {
                acquire()
            }
        }
    }

    fun requestPermission(permission: String, func: () -> Unit) {
        val hasPermission = permissionHelper.hasPermission(permission)
        // Only onGranted is overridden, so func runs at once if the permission is already held,
        // and otherwise only after it is granted.
        if (!hasPermission) {
            permissionHelper.requestPermissions(arrayOf(permission), object : DefaultDialogCallback() {
                override fun onGranted() {
                    func()
                }
            })
        } else {
            func()
        }
    }

    /**
     * Returns false when the fragment is detached or its activity is finishing.
     */
    fun isActivityAlive(): Boolean = activity?.isFinishing == false
}

/*
 * Base activity that, in onCreate, registers itself with the default EventBus, builds a progress
 * dialog and starts an orientation listener, then tears all three down in onDestroy. Sensor
 * rotations arrive through onRotation and become the requested screen orientation via
 * setOrientation. startActivity and finish each add a slide animation pair right after the
 * framework call. Results reaching onActivityResult are passed to every non-null entry of
 * activityResultListeners while that list's monitor is held.
 */
package com.lc.lib.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;

import app.debug.DebugToolManager;
import app.event.base.BaseEvent;
import core.platform.ui.result.ActivityResultListener;
import app.util.OrientationEvent;
import app.util.OrientationListener;

import com.lc.lib.R;
import com.lc.stl.mvp.IActivityResultDispatch;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 自定义Activity基类
 * 1.处理切换横竖屏事件
 * 2.处理加载提示框
 */
public class BaseActivity extends Activity implements OrientationListener.OrientationCallback {

    public OrientationListener orientationHelper;
    public ProgressDialog progressDialog;
    public boolean destroyed = false;
    /**
     * Every listener in this list receives each result that reaches onActivityResult, in list
     * order.
     */
    public final List<ActivityResultListener> activityResultListeners = new IActivityResultDispatch.SafeList<ActivityResultListener>();

    /**
     * 显示加载进度框
     */
    public void showProgressDialog(int resId) {
        // Shows only when the dialog exists and is hidden; it is null before onCreate and after
        // onDestroy. setContentView comes after show() so the given layout replaces the content
        // the dialog installs when first shown.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
            progressDialog.setContentView(resId);
        }
    }

    /**
     * 关闭加载进度框
     */
    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * 重力感应监听的回调
     *
     * @param event 方位事件
     */
    @Override
    public void onRotation(OrientationEvent event) {
        // fullScreen is passed as false; setOrientation ignores it and only sets the requested
        // orientation.
        setOrientation(event.getValue(), false);
    }

    /**
     * 是否已经销毁
     */
    public boolean isPageDestroyed() {
        return destroyed;
    }

    @Override
    public void finish() {
        super.finish();
        // The back-slide pair is applied after super.finish() so it affects this closing
        // transition.
        overridePendingTransition(R.anim.mobile_common_slide_left_back_in,
                R.anim.mobile_common_slide_right_back_out);
    }

    /**
     * 设置方位
     */
    public final void setOrientation(int orientationStyle, boolean fullScreen) {
        setRequestedOrientation(orientationStyle);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        //跳转页面滑动出现动画
        overridePendingTransition(R.anim.mobile_common_slide_in_right,
                R.anim.mobile_common_slide_out_left);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The field is read once into a local before the null check and the lock.
        List<ActivityResultListener> temp = activityResultListeners;
        if (temp == null) {
            return;
        }
        // Iteration holds the list's monitor, so no other thread synchronizing on it can change
        // the list mid-loop; null entries are skipped.
        synchronized (temp) {
            for (ActivityResultListener listener : activityResultListeners) {
                if (listener != null) {
                    listener.onActivityResult(requestCode, resultCode, data);
                }
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus throws if the same subscriber registers twice, so the check tolerates a
        // subclass having registered already.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        progressDialog = new ProgressDialog(this, R.style.mobile_common_custom_dialog);
        progressDialog.setCanceledOnTouchOutside(false);
        // This activity receives rotation callbacks until onDestroy disables the listener.
        orientationHelper = new OrientationListener(getBaseContext(), this);
        orientationHelper.enable();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissProgressDialog();
        // From here isPageDestroyed reports true; nulling the dialog turns showProgressDialog and
        // dismissProgressDialog into no-ops.
        destroyed = true;
        progressDialog = null;
        if (orientationHelper != null) {
            orientationHelper.disable();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pause and resume of every BaseActivity are reported to the debug tool singleton.
        DebugToolManager.getInstance().onActivityPaused(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        DebugToolManager.getInstance().onActivityResumed(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent event) {
    }
}

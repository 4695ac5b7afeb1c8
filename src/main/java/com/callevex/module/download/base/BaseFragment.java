/*
 * Base fragment that owns a progress dialog, an EventBus subscription, an optional broadcast
 * receiver and an optional presenter, and ties each of them to the fragment lifecycle. onCreate
 * builds the dialog, registers a receiver for whatever filter a subclass returns from
 * createIntentFilter, and subscribes to EventBus. onDestroy undoes each of these. The show and
 * dismiss helpers for the dialog and toasts do nothing once the host activity is gone or
 * finishing.
 */
package com.callevex.module.download.base;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.event.base.BaseEvent;
import app.fileutil.Logger;
import app.dialog.PermissionHelper;
import common.platform.ui.page.presenter.Presenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseFragment extends Fragment implements View.OnClickListener {

    /**
     * Created on the first requestPermission call and reused after that.
     */
    public PermissionHelper permissionChecker;// 申请许可类，用于申请某些权限
    public ProgressDialog progressDialog;
    public Presenter presenter;
    public Toast toast;

    public BroadcastReceiver receiver = null;

    @Override
    public void onClick(View v) {

    }

    /**
     * Does nothing after onDestroyView, because that method sets progressDialog to null and
     * isActivityValid then returns false.
     */
    public void dismissProgressDialog() {
        if (isActivityValid() && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Also requires the dialog to exist, so every dialog helper goes through this single check.
     */
    public final boolean isActivityValid() {
        return getActivity() != null && !getActivity().isFinishing() && progressDialog != null;
    }

    /*
       注册receiver
    */
    public final void registerReceiver2() {
        IntentFilter intentFilter = createIntentFilter();
        // A subclass turns on broadcast handling only by returning a filter with at least one
        // action; the default filter is null, so no receiver is created.
        if (intentFilter != null && intentFilter.countActions() > 0) {
            // DispatchReceiver passes each received intent to onBroadcastReceived.
            receiver = new DispatchReceiver();
            if (getActivity() != null) {
                getActivity().registerReceiver(receiver, intentFilter);
            }
        }
    }

    public void requestPermission(String permission, final PermissionHelper.PermissionCallback callback) {
        if (permissionChecker == null) {
            permissionChecker = new PermissionHelper(this);
        }
        // Calls onGranted at once only when the permission is held and a callback was given;
        // otherwise the request goes through the helper.
        if (permissionChecker.hasPermission(permission) && callback != null) {
            callback.onGranted();
            return;
        }
        permissionChecker.requestPermissions(new String[]{permission}, callback);
    }

    public void showProgressDialog(int layoutResId) {
        if (isActivityValid() && !progressDialog.isShowing()) {
            progressDialog.show();
            progressDialog.setContentView(layoutResId);
        }
    }

    public void showToast(int resId) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // If the resource id is missing, the empty message is still shown.
        String msg = "";
        try {
            msg = getActivity().getString(resId);
        } catch (Resources.NotFoundException e) {
            Logger.log("toast", "resource id not found!!!");
        }
        showToast(msg);
    }

    public void showToast(String msg) {
        if (!isAdded()) {
            return;
        }
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        // Above API 27 a new toast is made for each message. On older versions the single cached
        // toast is reused, with its text and duration updated in place.
        if (27 < Build.VERSION.SDK_INT) {// above API 27 a new toast is made each time
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        } else {
            if (toast == null) {
                toast = Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT);
            } else {
                toast.setText(msg);
                toast.setDuration(Toast.LENGTH_SHORT);
            }
            toast.show();
        }
    }

    /*
      注销receiver
    */
    public void unregisterReceiver2() {
        if (receiver != null) {
            if (getActivity() != null) {
                getActivity().unregisterReceiver(receiver);
            }
            receiver = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        registerReceiver2();

        // The dialog exists from onCreate onward but is not shown here; subclasses show it through
        // showProgressDialog.
        progressDialog = new ProgressDialog(getActivity(), com.common.view.R.style.mobile_common_custom_dialog);
        Window window = progressDialog.getWindow();
        if (null != window) {
            window.setWindowAnimations(com.common.view.R.style.mobile_common_dialog_anima);
        }
        progressDialog.setCanceledOnTouchOutside(false);
        // The isRegistered guard keeps a second register call from failing when onCreate runs
        // again on the same instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Teardown mirrors onCreate: receiver, then dialog, then EventBus, then presenter.
        unregisterReceiver2();

        dismissProgressDialog();
        progressDialog = null;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        if (null != presenter) {
            presenter.destroy();
        }
    }

    @Override
    public void onDestroyView() {
        dismissProgressDialog();
        // After this the dialog stays null until onCreate runs again, so a view recreated on the
        // same instance shows no progress dialog.
        progressDialog = null;
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent baseEvent) {

    }

    /**
     * 创建广播过滤器
     */
    public IntentFilter createIntentFilter() {
        return null;
    }

    /**
     * 收到广播
     */
    public void onBroadcastReceived(Context context, Intent intent) {

    }

    /**
     * 广播接收器
     */
    public class DispatchReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            onBroadcastReceived(context, intent);
        }
    }
}

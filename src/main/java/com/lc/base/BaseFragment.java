/*
 * Base fragment that paints its root view with the shared background color, logs its lifecycle
 * steps with the class name, and reports itself to DialogTracker on resume and pause. Activity
 * starts are handed to the host activity, so BaseActivity's slide transitions apply. Results then
 * come back through the host's onActivityResult, which forwards them to visible fragments.
 * applyTitleBarPadding sizes a custom title bar so that it sits below the status bar.
 */
package com.lc.base;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import app.fileutil.Logger;
import app.ui.util.DialogTracker;
import app.ui.util.StatusBarUtils;
import common.platform.ui.page.util.ViewUtils;

import com.lc.btl.lf.base.LfFragment;

public abstract class BaseFragment extends LfFragment implements View.OnClickListener {

    public boolean lazyLoaded = true;

    @Override
    public void afterViewBind(View rootView, Bundle savedInstanceState) {
        Logger.INSTANCE.debug(getClass().getSimpleName() +"fragment AfterViewBind");
    }

    @CallSuper
    @Override
    public void beforeViewBind(View rootView) {
        // Subclasses must call super so the background is set before their own binding; this
        // replaces any background the layout gave the root view.
        rootView.setBackgroundColor(ViewUtils.getColor(R.color.color_background));
    }

    @Nullable
    @Override
    public View initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Logger.INSTANCE.debug(getClass().getSimpleName() +"fragment initView");
        return  super.initView(inflater, container, savedInstanceState);
    }

    /**
     * Returns null when the fragment is detached or its host does not extend BaseActivity, so
     * callers must check the result.
     */
    public BaseActivity getBaseActivity() {
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseActivity) {
            return (BaseActivity) activity;
        }
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.INSTANCE.debug(getClass().getSimpleName() +"fragment onDestroy");
    }

    @Override
    public void onResume() {
        super.onResume();
        DialogTracker.onDialogShow(this);
        Logger.INSTANCE.debug(getClass().getSimpleName() +"fragment onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        DialogTracker.onDialogDismiss(this);
        Logger.INSTANCE.debug(getClass().getSimpleName() +"fragment onPause");
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.INSTANCE.debug(getClass().getSimpleName() +"fragment onStart");

    }

    public boolean onBackPressed() {
        return false;
    }

    /**
     * The height becomes the status bar height plus 44dp, and the top padding equals the status
     * bar height, leaving 44dp for content below it. For example, a 72px status bar and 132px for
     * 44dp at density 3 give a height of 204 and a top padding of 72. The view must already have
     * layout params.
     */
    public void applyTitleBarPadding(View titleBar) {
        ViewGroup.LayoutParams lp = titleBar.getLayoutParams();
        lp.height = StatusBarUtils.getStatusBarHeight(getBaseActivity()) + ViewUtils.dp2px(44.0F);
        titleBar.setLayoutParams(lp);
        titleBar.setPadding(0, StatusBarUtils.getStatusBarHeight(getBaseActivity()), 0, 0);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * The start goes to the host activity rather than the fragment, so the request code reaches
     * onActivityResult unchanged and the host's transition runs; when the fragment is detached,
     * the start is silently dropped.
     */
    @Override
    public void startActivity(Intent intent) {
        if (getActivity() != null) {
            getActivity().startActivity(intent);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        if (getActivity() != null) {
            getActivity().startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public void startActivity(Intent intent, @Nullable Bundle options) {
        if (getActivity() != null) {
            getActivity().startActivity(intent, options);
        }
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
        if (getActivity() != null) {
            getActivity().startActivityForResult(intent, requestCode, options);
        }
    }
}

/*
 * A Dialog base whose content view is built only when it is first shown. The constructors just
 * remember the context when it is an Activity. The first show() then has ViewInflater build a view
 * from this object and installs it as the content. getBuriedName() combines that Activity with the
 * dialog's class name. Subclasses must supply getMvpConnector() and getRootLayoutId(), and they
 * override the empty bind, click and activity-launch hooks as needed.
 */
package com.lc.lib.ui.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;

import common.platform.mvp.delegate.MvpDelegate;
import app.tags.ActivityProvider;
import app.view.ViewInflater;
import app.view.ViewLifecycle;
import app.view.ViewMarker;

@Keep
public abstract class LfDialog extends Dialog implements ViewLifecycle, ViewMarker, ActivityProvider, View.OnClickListener {

    /**
     * Assigned only when the constructor's context is an Activity; otherwise it stays null and
     * getActivity() returns null.
     */
    private Activity activity;
    /**
     * Makes show() build the content view once, however often the dialog is shown again.
     */
    private boolean isInit = false;

    public LfDialog(@NonNull Context context) {
        super(context);
        init(context);
    }

    public LfDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        init(context);
    }

    public LfDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    private void init(Context context) {
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }

    @Override
    public Activity getActivity() {
        return this.activity;
    }

    @Override
    public void bindView(View view) {

    }

    @Override
    public void beforeViewBind(View view) {

    }

    @Override
    public void afterViewBind(View view, Bundle savedInstanceState) {

    }

    public abstract MvpDelegate getMvpConnector();

    @Override
    public abstract int getRootLayoutId();

    @Override
    public void onClick(View v) {

    }

    public void startActivityForResult(Intent intent, int resultCode) {

    }

    public void startActivity(Intent intent) {

    }

    /**
     * Example: an Activity class MainActivity showing a dialog subclass ShareDialog yields
     * "MainActivity-ShareDialog".
     */
    public String getBuriedName(){
        return getActivity().getClass().getSimpleName()+"-"+this.getClass().getSimpleName();
    }

    @Override
    public void show() {
        // The flag is set before init() runs, so even when no view comes back the inflation is not
        // retried on later shows.
        if(!isInit){ // 延迟初始化，显示dialog才会真正被初始化
            isInit = true;
            init();
        }
        super.show();
    }

    /**
     * 初始化以及inflate
     */
    private void init() {
        // When ViewInflater returns null, setContentView is skipped and the dialog keeps whatever
        // content it already had.
        View view = ViewInflater.createView(getContext(),null,this,null);
        if (view != null) {
            setContentView(view);
        }
    }
}

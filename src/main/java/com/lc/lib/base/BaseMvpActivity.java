/*
 * Activity base for MVP screens: after BaseActivity's setup, onCreate runs initPresenter,
 * initViews, initListeners and initData in that order, so the presenter exists before views are
 * built. BaseView calls map onto the inherited progress dialog and plain Toasts, and isActive
 * stays true until onDestroy marks the page destroyed. The presenter's onDestroy runs before the
 * base teardown.
 */
package com.lc.lib.base;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.Nullable;

import app.base.BaseView;
import app.base.LifecycleCallback;
import app.event.base.BaseEvent;

import com.lc.lib.R;

/**
 * 支持mvp的基类activity
 */
public abstract class BaseMvpActivity<T extends LifecycleCallback> extends BaseActivity implements BaseView {

    public T presenter;

    /**
     * 为成员变量进行实例化
     */
    public abstract void initPresenter();

    /**
     * 子类必须实现
     */
    public abstract void initViews();

    /**
     * 这个看子类需求，可以选择性重写
     */
    public void initListeners() {
    }

    /**
     * 子类必须实现
     */
    public abstract void initData();

    @Override
    public void showLoading() {
        // Shows the inherited dialog with this layout; nothing happens if it is already showing or
        // has been cleared.
        showProgressDialog(R.layout.mobile_common_progressdialog_layout);
    }

    @Override
    public boolean isActive() {
        return !isPageDestroyed();
    }

    @Override
    public void hideLoading() {
        dismissProgressDialog();
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void setLoadingState(int content) {
        // content is passed to the int overload of makeText, so it must be a string resource id.
        Toast.makeText(this, content, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPresenter();
        initViews();
        initListeners();
        initData();
    }

    @Override
    public void onDestroy() {
        // The presenter is torn down first, while the dialog and EventBus registration are still
        // in place.
        if (presenter != null) {
            presenter.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onMessageEvent(BaseEvent event) {

    }

}

/*
 * FragmentActivity base for MVP screens: after the base setup, onCreate runs initListeners,
 * initPresenter, initViews and initData in that order, so listeners are set up before the
 * presenter exists. isActive follows the base activity's destroyed state, loading messages are
 * shown as toasts by resource id, and an optional DialogHelper is released after the base
 * teardown.
 */
package com.lc.lib.base;

import android.os.Bundle;

import androidx.annotation.Nullable;

import app.base.BaseView;
import app.base.LifecycleCallback;
import app.dialog.DialogHelper;
import app.event.base.BaseEvent;

/**
 * 支持mvp的fragmentActivity基类
 */
public abstract class BaseMvpFragmentActivity<T extends LifecycleCallback> extends BaseFragmentActivity implements BaseView {
    public T presenter;
    public DialogHelper loader;

    public abstract void initViews();

    public void initListeners() {
        //nothing to do
    }

    public abstract void initData();

    @Override
    public boolean isActive() {
        return !isActivityDestroyed();
    }

    /**
     * 实例化mPresenter对象
     */
    public abstract void initPresenter();


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initListeners();
        initPresenter();
        initViews();
        initData();
    }

    @Override
    public void onDestroy() {
        // The presenter is destroyed before super.onDestroy and the loader after it.
        if (presenter != null) {
            presenter.onDestroy();
        }
        super.onDestroy();
        if (loader != null) {
            loader.release();
        }
    }

    @Override
    public void setLoadingState(int resId) {
        showToastByResId(resId);
    }

    @Override
    public void onMessageEvent(BaseEvent event) {

    }


}

/*
 * Fragment base for MVP screens that runs initViews, initListeners and initData each time a view
 * is created and destroys the presenter each time the view is destroyed. detached records whether
 * the view is gone and feeds isActive, which also needs a host activity and an added fragment.
 * Toast requests go through BaseFragment's helpers, and the soft keyboard is hidden as the view
 * goes.
 */
package com.lc.lib.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import app.base.BaseView;
import app.base.LifecycleCallback;
import app.event.base.BaseEvent;

/**
 * 支持mvp的fragment基类
 */
public abstract class BaseMvpFragment<T extends LifecycleCallback> extends BaseFragment implements BaseView {
    public T presenter;
    /**
     * Set in onDestroyView and cleared in onViewCreated; it is false before any view exists.
     */
    public boolean detached;//fragment是否已销毁

    public abstract void initData();

    public void initListeners() {

    }

    public abstract void initViews(View rootView);


    public Context getViewContext() {
        return getActivity();
    }


    @Override
    public void setLoadingState(int id) {
        showToastResource(id);
    }

    @Override
    public void showToast(String msg) {
        showToastMessage(msg);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        detached = true;
        hideSoftKeyboard();
        // The presenter is torn down with the view, not with the fragment.
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reset before the init hooks so isActive can be true while they run.
        detached = false;
        initViews(view);
        initListeners();
        initData();
    }

    @Override
    public boolean isActive() {
        return !detached && getActivity() != null && isAdded();
    }

    @Override
    public void onMessageEvent(BaseEvent event) {

    }


    public void hideSoftKeyboard() {
        // Returns early without an activity or content view, because the window token comes from
        // that view.
        if (getActivity() == null || getActivity().findViewById(android.R.id.content) == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides when the input method reports active or some view holds focus, using the content
        // view's window token and no flags.
        if (imm.isActive() || getActivity().getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getActivity().findViewById(android.R.id.content).getWindowToken(), 0);
        }
    }

}

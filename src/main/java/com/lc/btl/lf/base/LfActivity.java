package com.lc.btl.lf.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import app.tags.ActivityProvider;
import app.view.ViewInflater;
import app.view.ViewLifecycle;

/**
 * Activity base: onCreate inflates getRootLayoutId() as the content view and runs the
 * beforeViewBind, bindView and afterViewBind hooks on it.
 */
public abstract class LfActivity extends AppCompatActivity implements ViewLifecycle, ActivityProvider {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewInflater.createView(this, null, this, savedInstanceState);
    }

    /**
     * Layout of the content view; -1 (the default) sets none.
     */
    @Override
    public int getRootLayoutId() {
        return -1;
    }

    @Override
    public void beforeViewBind(View rootView) {
    }

    @Override
    public void bindView(View rootView) {
    }

    @Override
    public void afterViewBind(View rootView, Bundle savedInstanceState) {
    }

    public Context getContext() {
        return this;
    }

    @Override
    public Activity getActivity() {
        return this;
    }
}

package com.lc.btl.lf.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.tags.ActivityProvider;
import app.view.ViewInflater;
import app.view.ViewLifecycle;

/**
 * Fragment base: initView inflates getRootLayoutId() and runs beforeViewBind and bindView;
 * afterViewBind follows in onViewCreated.
 */
public abstract class LfFragment extends Fragment implements ViewLifecycle, ActivityProvider {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return initView(inflater, container, savedInstanceState);
    }

    /**
     * Creates the fragment's root view; null when getRootLayoutId() is not a layout.
     */
    @Nullable
    public View initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return ViewInflater.createView(inflater.getContext(), container, this, savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        afterViewBind(view, savedInstanceState);
    }

    /**
     * Layout of the root view; -1 (the default) inflates none.
     */
    @Override
    public int getRootLayoutId() {
        return -1;
    }

    /** The fragment that stands for this page (results and sizes are its own). */
    public Fragment getHostFragment() {
        return this;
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
}

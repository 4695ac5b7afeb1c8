/*
 * Fragment base in which subclasses build their view in createContentView while lifecycle
 * callbacks go to an MvpDelegate. The delegate's onCreate runs in onCreateView and its onDestroy
 * in onDestroyView. A fragment whose view is rebuilt, for example returning from the back stack,
 * therefore cycles the delegate once per view rather than once per instance. onFragmentInit is a
 * one-time hook run from onCreate and guarded by needsInit.
 */
package com.lc.stl.mvp;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import common.platform.mvp.delegate.MvpDelegate;

public abstract class MvpFragment extends Fragment  {

    public MvpDelegate delegate;
    /**
     * Starts true, is cleared after onFragmentInit runs, and is set back to true whenever
     * getDelegate creates a delegate.
     */
    public boolean needsInit = true;

    public final MvpDelegate getDelegate() {
        if (delegate == null) {
            delegate = MvpDelegate.create();
            needsInit = true;
        }
        return delegate;
    }




    @Override
    @CallSuper
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getDelegate().onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On first creation the flag is still true from its initializer, so onFragmentInit runs
        // once; the first getDelegate call, normally in onCreateView just after, sets it back to
        // true.
        if (needsInit) {
            onFragmentInit();
            needsInit = false;
        }
    }


    /**
     * Final so subclasses supply content only through createContentView; the delegate is created
     * here, before the view exists.
     */
    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // 初始化代理类
        getDelegate().onCreate(savedInstanceState, getArguments());
        return createContentView(inflater, container, savedInstanceState);

    }

    @Override
    public void onDestroyView() {
        // The delegate ends with the view, before super.onDestroyView, even though the fragment
        // instance may live on.
        getDelegate().onDestroy();
        super.onDestroyView();
    }

    public void onFragmentInit() {
    }

    public abstract View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);


    @Override
    public void onPause() {
        super.onPause();
        getDelegate().onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        getDelegate().onResume();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        getDelegate().onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        getDelegate().onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        getDelegate().onStop();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 回调初始化视图接口
        getDelegate().onViewCreated(savedInstanceState, getArguments());
    }


}

/*
 * Activity base that forwards each lifecycle callback to a lazily created MvpDelegate. Most
 * callbacks call the delegate before the superclass. onCreate instead runs super first, then the
 * onPreCreate hook, and then gives the delegate the saved state and the launch extras twice: once
 * for creation and once for view setup. Subclasses customise startup by overriding onPreCreate.
 */
package com.lc.stl.mvp;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import common.platform.mvp.delegate.MvpDelegate;

/**
 * <h1> MVP 版 activity</h1>
 */
public class MvpActivity extends AppCompatActivity {


    public MvpDelegate delegate;


    /**
     * Created on first use and locked on the activity, so concurrent first calls still share one
     * delegate.
     */
    public final MvpDelegate getMvpDelegate() {
        // 双重检查，懒加载代理类
        if (delegate == null) {
            synchronized (this) {
                if (delegate == null) {
                    delegate = MvpDelegate.create();
                }
            }
        }
        return delegate;
    }


    @Override
    @CallSuper
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The delegate sees the result before the superclass does.
        getMvpDelegate().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the delegate, so anything set up here is in place before its onCreate and
        // onViewCreated.
        onPreCreate(savedInstanceState);


        Bundle bundle = getIntent().getExtras();
        // An empty bundle stands in for missing extras, so the delegate always gets a non-null
        // argument bundle.
        if (bundle == null) bundle = new Bundle();

        // 初始化代理类
        getMvpDelegate().onCreate(savedInstanceState, bundle);
        // 回调初始化视图接口
        getMvpDelegate().onViewCreated(savedInstanceState, bundle);
    }




    @Override
    public void onDestroy() {
        // The delegate is torn down before super.onDestroy.
        getMvpDelegate().onDestroy();
        super.onDestroy();
    }


    @Override
    @CallSuper
    public void onNewIntent(Intent intent) {
        getMvpDelegate().onNewIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    public void onPause() {
        getMvpDelegate().onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        getMvpDelegate().onResume();
        super.onResume();
    }

    @Override
    @CallSuper
    public void onSaveInstanceState(Bundle outState) {
        getMvpDelegate().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        getMvpDelegate().onStart();
        super.onStart();
    }

    @Override
    public void onStop() {
        getMvpDelegate().onStop();
        super.onStop();
    }


    /**
     * 界面初始化之后 第一时间触发此方法
     */
    public void onPreCreate(Bundle savedInstanceState) {
    }

    public void onInit(){}


}

/*
 * A FrameLayout base that inflates the layout from getRootLayoutId() into itself, then calls
 * beforeViewBind, bindView and afterViewBind in that order. Inflation happens in the constructor
 * when shouldInflate() is true, or in onFinishInflate when it is false. The inflated flag stops
 * the sequence once it has run. A layout id of -1, the default here, skips inflation entirely.
 */
package com.lc.lib.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import app.view.ViewLifecycle;

/**
 * FrameLayout 基类，加载根布局后依次回调视图绑定方法
 */
public abstract class LfFrameLayout extends FrameLayout implements ViewLifecycle {

    /**
     * Set to true only after the layout is inflated and all three callbacks have run; after that
     * every inflateRootLayout call returns at once.
     */
    public boolean inflated = false;

    public void initAttrs(Context context, AttributeSet attrs) {
    }

    public LfFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This runs inside the superclass constructor, before subclass field initializers execute,
        // so a subclass field with an explicit initializer is reset after bindView assigns it.
        inflateRootLayout(context, attrs, true);
    }

    public LfFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateRootLayout(context, attrs, true);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // shouldInflate() 为 false 时，根布局延迟到此处加载
        inflateRootLayout(getContext(), null, false);
    }

    public final void inflateRootLayout(Context context, AttributeSet attrs, boolean fromConstructor) {
        if (inflated) {
            return;
        }
        // From the constructor the flag is shouldInflate(); from onFinishInflate it is the
        // inverse, so only one of the two paths inflates. Example: shouldInflate() false skips the
        // constructor path and inflates in onFinishInflate.
        boolean flag;
        if (fromConstructor) {
            initAttrs(context, attrs);
            flag = shouldInflate();
        } else {
            flag = !shouldInflate();
        }
        if (flag) {
            int layoutId = getRootLayoutId();
            if (layoutId != -1) {
                inflate(context, layoutId, this);
                beforeViewBind(this);
                bindView(this);
                afterViewBind(this, null);
                inflated = true;
            }
        }
    }

    /**
     * 获取全局布局文件ID
     */
    @Override
    public int getRootLayoutId() {
        return -1;
    }

    /**
     * 为true时在构造中加载全局布局文件，为false时延迟到onFinishInflate加载，默认为true
     */
    public boolean shouldInflate() {
        return true;
    }

    /**
     * 在绑定视图前回调
     */
    @Override
    public void beforeViewBind(View v) {
    }

    /**
     * 用于将ContentView绑定view
     */
    @Override
    public void bindView(View v) {
    }

    /**
     * 在绑定视图后回调
     */
    @Override
    public void afterViewBind(View v, Bundle savedInstance) {
    }
}

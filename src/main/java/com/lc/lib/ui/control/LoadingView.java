/*
 * A loading indicator that inflates widget_loading and keeps its text view. It shows an optional
 * message there and swallows touches, so views behind it cannot be touched. setLoadingMsg stores
 * the message and applies it at once when the text view is bound. afterViewBind applies any stored
 * message at bind time.
 */
package com.lc.lib.ui.control;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lc.lib.ui.R;
import com.lc.lib.ui.base.LfFrameLayout;

/**
 * 进度提示图
 */
public class LoadingView extends LfFrameLayout implements app.ui.LoadingView {

    public TextView loadingText;
    public String loadingMsg;

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.widget_loading;
    }

    @Override
    public void afterViewBind(View v, Bundle savedInstance) {
        // A null message keeps whatever text the layout defines.
        if (loadingMsg != null) {
            loadingText.setText(loadingMsg);
        }
    }

    @Override
    public void bindView(View v) {
        loadingText = v.findViewById(R.id.loadingText);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Never intercepts, so children keep their own touch handling.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every touch that reaches it, blocking the views underneath while loading is
        // shown.
        return true;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setLoadingMsg(String msg) {
        this.loadingMsg = msg;
        // Stored even when loadingText is not yet bound, so afterViewBind can still apply it.
        if (loadingText != null)
            loadingText.setText(msg);
    }
}

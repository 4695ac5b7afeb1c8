/*
 * Frame layout that acts as a loading and info display by passing each LoadingControl and
 * ShowInfoControl call straight to a ViewStateControl built for this view. The view adds no state
 * of its own beyond that control, which getControl exposes to callers.
 */
package com.lc.base.ui;

import android.content.Context;
import android.util.AttributeSet;

import app.ui.base.view.state.ViewStateControl;

import core.control.LoadingControl;
import core.control.ShowInfoControl;
import app.http.ApiResponse;
import app.task.TaskAction;

import com.lc.lib.ui.base.LfFrameLayout;

public class LCAboveView extends LfFrameLayout implements LoadingControl, ShowInfoControl {

    /**
     * Set only in initAttrs, so every delegating method below needs initAttrs to have run first;
     * before that, each one throws NullPointerException.
     */
    public ViewStateControl control;

    public LCAboveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LCAboveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void showLoading() {
       control.showLoading();
    }

    @Override
    public void initAttrs(Context context, AttributeSet attrs) {
        super.initAttrs(context, attrs);
        // The control wraps this view itself, so the loading and error states it shows belong to
        // this layout.
        this.control = ViewStateControl.create(this, false);
    }

    public ViewStateControl getControl() {
        return control;
    }

    @Override
    public void dismissLoading() {
       control.dismissLoading();
    }

    @Override
    public void setTaskAction(TaskAction taskAction) {
        control.setTaskAction(taskAction);
    }

    @Override
    public void showCancel() {
       control.showCancel();
    }

    @Override
    public void showNetworkError(Throwable throwable) {
       control.showNetworkError(throwable);
    }

    @Override
    public void showOtherError(String message, Object data) {
       control.showOtherError(message, data);
    }

    @Override
    public boolean showRemoteError(ApiResponse apiResponse) {
        // Returns whatever the control reports for the remote error; this view adds no handling of
        // its own.
        return control.showRemoteError(apiResponse);
    }

}

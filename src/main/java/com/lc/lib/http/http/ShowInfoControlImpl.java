/*
 * A ShowInfoControl that displays nothing. Every callback is empty, the constructor ignores its
 * callback, and showRemoteError returns false for any response.
 */
package com.lc.lib.http.http;

import app.task.ApiCallback;
import core.control.ShowInfoControl;
import app.http.ApiResponse;
import app.task.TaskAction;
import app.ui2.ClickableText;

public class ShowInfoControlImpl implements ShowInfoControl {

    /**
     * The callback argument is not kept, so instances behave the same whichever callback is
     * passed.
     */
    public ShowInfoControlImpl(ApiCallback callback) {
    }

    @Override
    public void showNetworkError(Throwable e) {
    }

    @Override
    public boolean showRemoteError(ApiResponse resp) {
        return false;
    }

    @Override
    public void setTaskAction(TaskAction taskAction) {
    }

    @Override
    public void showOtherError(String flag, Object data) {
    }

    @Override
    public void showCancel() {

    }

    public void showNoData() {
    }

    public void showMessage(String type, String flag, final ClickableText data) {
    }
}

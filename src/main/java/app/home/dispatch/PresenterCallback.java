/*
 * Reply handler for refreshDevice: it ends the presenter's loading state and, when the request
 * fails, shows an error text chosen from the reply's arg1 code.
 */
package app.home.dispatch;

import android.os.Message;

import app.handler2.ErrorMessages;
import app.handler2.ReportingHandler;
import app.home.group.DeviceGroupPresenter;

import kotlin.jvm.internal.Intrinsics;

public final class PresenterCallback extends ReportingHandler {

    private final DeviceGroupPresenter presenter;

    public PresenterCallback(DeviceGroupPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void handleMessageBody(Message msg) {
        Intrinsics.checkNotNullParameter(msg, "msg");
        DeviceGroupPresenter presenter = this.presenter;
        // Loading is hidden on every reply before the result is checked; with a null presenter the
        // handler does nothing.
        if (presenter != null) {
            presenter.hideLoading();
        }
        // what == 1 表示请求成功
        if (msg.what != 1) {
            DeviceGroupPresenter presenter2 = this.presenter;
            if (presenter2 != null) {
                // ErrorMessages maps the arg1 failure code to a string resource.
                presenter2.showError(ErrorMessages.getErrorStringRes(msg.arg1));
            }
        }
    }
}

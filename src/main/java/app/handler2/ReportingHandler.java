/*
 * Handler base that, after BaseHandler's no-op error hook, passes the arg1 of each mapped error
 * message to AppState.handleErrorCode, while leaving handleMessageBody to subclasses.
 */
package app.handler2;

import android.os.Message;

import app.fileutil.AppState;

import kotlin.jvm.internal.Intrinsics;

public abstract class ReportingHandler extends BaseHandler {

    @Override
    public void onErrorMessage(Message msg) {
        Intrinsics.checkNotNullParameter(msg, "msg");
        super.onErrorMessage(msg);
        AppState.handleErrorCode(msg.arg1);
    }
}

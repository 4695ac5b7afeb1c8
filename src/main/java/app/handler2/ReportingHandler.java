package app.handler2;

import android.os.Message;

import app.fileutil.AppState;

import f.a0.c.s;

public abstract class ReportingHandler extends BaseHandler {

    @Override
    public void onErrorMessage(Message msg) {
        s.e(msg, "msg");
        super.onErrorMessage(msg);
        // Runs after the base hook and passes the mapped error code to AppState.
        AppState.handleErrorCode(msg.arg1);
    }
}

/*
 * Handles the reply to the device-info request made for batched property changes; the message is
 * null-checked, then ignored.
 */
package app.home.dispatch;

import android.os.Message;

import app.handler2.ReportingHandler;

import kotlin.jvm.internal.Intrinsics;

/**
 * 属性批量变化时请求设备信息的回调，结果不做处理
 */
public final class DeviceInfoCallback extends ReportingHandler {

    @Override
    public void handleMessageBody(Message msg) {
        Intrinsics.checkNotNullParameter(msg, "msg");
        int what = msg.what;
    }
}

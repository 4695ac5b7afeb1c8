/*
 * Handles the reply to the device-info request made when a homepage property-area cache lookup
 * misses; the message is null-checked, then ignored.
 */
package app.home.dispatch;

import android.os.Message;

import app.handler2.ReportingHandler;

import kotlin.jvm.internal.Intrinsics;

/**
 * HomePage属性区域缓存缺失时请求设备信息的回调，结果不做处理
 */
public final class HomePageCallback extends ReportingHandler {

    @Override
    public void handleMessageBody(Message msg) {
        Intrinsics.checkNotNullParameter(msg, "msg");
        int what = msg.what;
    }
}

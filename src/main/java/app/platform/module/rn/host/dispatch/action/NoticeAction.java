package app.platform.module.rn.host.dispatch.action;

import android.app.Activity;

import app.action.BaseAction;
import app.callback2.ResultHandler;
import app.platform.module.rn.core.RnEventManager;

import com.lc.lib.rn.dispatch.protocol.param.NoticeReactNativeParam;

/**
 * @Description RN 发送信息
 */
@com.lc.annotation.Protocol(module = "librn", group = "rn", path = "notice")
public class NoticeAction extends BaseAction<NoticeReactNativeParam> {


    @Override
    public void execute(Activity context, ResultHandler handler, NoticeReactNativeParam param) {
        if (param == null) {
            failUnsupported(handler);
            return;
        }

        // Forwards eventType and data unchanged. Success is reported once send returns.
        RnEventManager.getInstance().send(param.eventType, param.data);
        succeedEmpty(handler);
    }
}

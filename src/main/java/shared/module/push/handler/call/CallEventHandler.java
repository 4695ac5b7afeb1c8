package shared.module.push.handler.call;

import com.tellaza.push.bean.IPushMessage;

import push.handler.SkipHandler;
import shared.module.push.handler.PushHandler;

/**
 * Shows a pushed call: its skip url names the call action (alarm/call), which starts the call.
 */
public class CallEventHandler implements PushHandler {
    private final IPushMessage message;

    public CallEventHandler(IPushMessage message) {
        this.message = message;
    }

    @Override
    public void doHandler() {
        new SkipHandler(message).doHandler();
    }
}

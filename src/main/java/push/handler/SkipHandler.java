package push.handler;

import android.text.TextUtils;

import app.ui.util.ActivityStack;

import com.lc.lib.dispatch.util.ActionHelper;
import com.tellaza.push.bean.IPushMessage;

import shared.module.push.handler.PushHandler;

/**
 * Follows the skip url of a push message: runs the action it names from the top screen.
 */
public class SkipHandler implements PushHandler {
    private final IPushMessage message;

    public SkipHandler(IPushMessage message) {
        this.message = message;
    }

    @Override
    public void doHandler() {
        if (message == null || TextUtils.isEmpty(message.skip())) {
            return;
        }
        ActionHelper.doAction(ActivityStack.getTopActivity(), message.skip());
    }
}

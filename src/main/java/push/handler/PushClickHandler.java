package push.handler;

import android.content.Intent;

import app.account.AccountManager;
import app.ui.util.ActivityStack;

import com.alibaba.android.arouter.launcher.ARouter;
import com.tellaza.push.bean.IPushMessage;

import shared.module.push.handler.PushHandler;

/**
 * A push notification the user tapped (handed over by the start screen, which then closes): with
 * an account signed in, the main screen opens if it is not open yet, and the message's skip url
 * is followed from the top screen.
 */
public class PushClickHandler implements PushHandler {
    private final IPushMessage message;

    public PushClickHandler(IPushMessage message) {
        this.message = message;
    }

    @Override
    public void doHandler() {
        if (message == null || !AccountManager.getInstance().isLoggedIn()) {
            return;
        }
        if (ActivityStack.getActivityByName("MainActivity") == null) {
            ARouter.getInstance().build("/main/activity/MainActivity")
                    .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .navigation();
        }
        new SkipHandler(message).doHandler();
    }
}

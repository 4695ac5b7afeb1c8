package app.provider;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * The push side of the app as the start sees it: the id this install receives pushes under, the
 * hand-over of a tapped push message, and the push refresh after sign-in.
 */
public interface PushConfigProvider extends IProvider {

    String getPushId();

    /** Handles a push message (its JSON payload) that opened the app. */
    void handlePushMessage(String message);

    /** Brings the push channel up to date for the signed-in account. */
    void refreshPush();
}

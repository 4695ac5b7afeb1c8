package app.provider;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.tellaza.pad.db.utils.MMKVHelper;

import org.greenrobot.eventbus.EventBus;

import app.event.SimpleEvent;
import app.event.TextEvent;
import app.fileutil.Logger;
import app.fileutil.UuidGenerator;

/**
 * The app's push configuration. The push id is made once per install and kept, so the cloud
 * always reaches this install under the same id. Tapped messages and the refresh after sign-in
 * go to the push module over EventBus.
 */
@Route(path = "/AppModule/provider/PushConfigProvider")
public class PushConfigProviderImpl implements PushConfigProvider {

    /** Action of the TextEvent that carries a tapped push message to the push module. */
    public static final String ACTION_PUSH_MESSAGE = "push_message";

    private static final String KEY_PUSH_ID = "PUSH_ID";

    @Override
    public void init(Context context) {
    }

    @Override
    public String getPushId() {
        MMKVHelper store = MMKVHelper.getInstance();
        String pushId = store.getString(KEY_PUSH_ID);
        if (TextUtils.isEmpty(pushId)) {
            pushId = UuidGenerator.generateUuid();
            store.putString(KEY_PUSH_ID, pushId);
        }
        return pushId;
    }

    @Override
    public void handlePushMessage(String message) {
        Logger.info("PushConfigProvider", "push message: " + message);
        EventBus.getDefault().post(new TextEvent(ACTION_PUSH_MESSAGE, message));
    }

    /**
     * The push channel (re)connects for the signed-in account on this event, as after a sign-in.
     */
    @Override
    public void refreshPush() {
        EventBus.getDefault().post(new SimpleEvent(""));
    }
}

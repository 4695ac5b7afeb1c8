package app.provider;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.tellaza.pad.db.utils.MMKVHelper;

import org.greenrobot.eventbus.EventBus;

import app.event.SimpleEvent;
import app.fileutil.Logger;
import app.fileutil.UuidGenerator;
import app.main.push.parser.JsonMessageParser;
import push.handler.PushClickHandler;

/**
 * The app's push configuration. The push id is made once per install and kept, so the cloud
 * always reaches this install under the same id. Tapped messages go to the push module, the
 * refresh after sign-in over EventBus.
 */
@Route(path = "/AppModule/provider/PushConfigProvider")
public class PushConfigProviderImpl implements PushConfigProvider {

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
        new PushClickHandler(new JsonMessageParser().parse(message)).doHandler();
    }

    /**
     * The push channel (re)connects for the signed-in account on this event, as after a sign-in.
     */
    @Override
    public void refreshPush() {
        EventBus.getDefault().post(new SimpleEvent(""));
    }
}

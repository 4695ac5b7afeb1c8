package push.handler;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import app.account.AccountManager;
import app.context.AppContext;
import app.main.push.image.ImageLoader;
import app.push.message.BaseMessageCenter;
import app.push.message.MessageCenterFactory;

import com.tellaza.base.utils.CommonConfiguration;
import com.tellaza.push.bean.IPushMessage;
import com.tellaza.push.saas.entity.UniMessageInfo;

import org.json.JSONObject;

import java.util.Iterator;

import shared.module.push.handler.PushHandler;

/**
 * Shows a push message as a notification: the message centre for its source and type parses it
 * and builds the notification, with the message's picture when it has one. Tapping the
 * notification opens the app with the message's fields as extras.
 */
public class NoticeHandler implements PushHandler {
    private final IPushMessage message;

    public NoticeHandler(IPushMessage message) {
        this.message = message;
    }

    @Override
    public void doHandler() {
        Context context = AppContext.getAppContext();
        String msg = message.msg();
        JSONObject json;
        try {
            json = new JSONObject(msg);
        } catch (Exception e) {
            return;
        }
        boolean isSystem = CommonConfiguration.MsgSourceType.SYSTEM.name().equalsIgnoreCase(json.optString("msgSource"));
        BaseMessageCenter center = MessageCenterFactory.getInstance().createMessageCenter2(isSystem, msg);
        if (center == null) {
            return;
        }
        UniMessageInfo info = center.parseMessage2(context, msg);
        if (info == null) {
            return;
        }
        createChannels(context);
        center.messageInfo = info;
        center.messageId = info.getId();
        center.downloadFailedTimes = 0;
        center.alertEnabled = AccountManager.getSettings().isRingEnabled();
        center.mExtras = extrasOf(json);
        if (!TextUtils.isEmpty(info.getAlertLaunchImage())) {
            ImageLoader.loadImage(center, info.getAlertLaunchImage(), context, info.getId());
        } else {
            center.showNotification(context, null);
        }
    }

    /** The message's fields as text extras (what the start screen reads from a tapped push). */
    private static Bundle extrasOf(JSONObject json) {
        Bundle extras = new Bundle();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            extras.putString(key, json.optString(key));
        }
        return extras;
    }

    /** The channels the message centres post to (Android 8 and later need them). */
    private static void createChannels(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        for (String id : new String[] {"msg_channel_id", "msg_ring_channel_id", "msg_sos_ring_channel_id"}) {
            if (manager.getNotificationChannel(id) == null) {
                manager.createNotificationChannel(new NotificationChannel(id, id, NotificationManager.IMPORTANCE_HIGH));
            }
        }
    }
}

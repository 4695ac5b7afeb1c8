package app.module.push.iot;

import android.content.Context;

import app.event.PayloadEvent;
import app.message.cache3.AlarmMessageCache;

import com.tellaza.push.saas.entity.UniMessageInfo;

import org.greenrobot.eventbus.EventBus;

/**
 * Read state of the push centre's message kinds, as pushes that the user opens change it.
 */
public final class IotPushHelper {

    private static Context appContext;

    private IotPushHelper() {
    }

    public static void init(Context context) {
        appContext = context == null ? null : context.getApplicationContext();
    }

    /** The message of a kind with this id was seen: later ones of the kind count as new. */
    public static void reportMessage(String type, long messageId, Context context) {
        AlarmMessageCache.INSTANCE.saveReadTime(type, messageId, context == null ? appContext : context);
    }

    /** The kind's messages are read: its unread mark goes and the push centre is told. */
    public static void updateMessageType(UniMessageInfo.MsgType msgType) {
        AlarmMessageCache.INSTANCE.markRead(msgType);
        EventBus.getDefault().post(new PayloadEvent("event_message_pushcenter_unread_change"));
    }
}

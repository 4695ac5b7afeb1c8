/*
 * Parses IoT push payloads into UniIotPushMessageInfo objects, broadcasts each one on the default
 * EventBus, and returns only those whose alert has a non-empty body. buildNotification uses the
 * base createBuilder for any message.
 */
package app.push.message;

import android.app.Notification;
import android.content.Context;

import com.tellaza.push.saas.entity.UniIotPushMessageInfo;
import com.tellaza.push.saas.entity.UniMessageInfo;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import app.event.PayloadEvent;

/**
 *@描述 IOT消息分发处理中心
 */
public class IotMessageCenter extends BaseMessageCenter {
    public static volatile IotMessageCenter instance = null;

    public static IotMessageCenter getInstance() {
        if (instance == null) {
            synchronized (IotMessageCenter.class) {
                if (instance == null) {
                    instance = new IotMessageCenter();
                }
            }
        }
        return instance;
    }

    @Override
    public UniMessageInfo parseMessage2(Context context, String message) {
        try {
            // No key is required before the event is posted, so even an empty JSON object gets
            // broadcast.
            JSONObject json = new JSONObject(message);
            UniIotPushMessageInfo messageInfo = new UniIotPushMessageInfo();
            if (json.has("msgType")) {
                messageInfo.setType(json.getString("msgType"));
            }
            if (json.has("did")) {
                messageInfo.setDeviceId(json.getString("did"));
            }
            if (json.has("pid")) {
                messageInfo.setProductId(json.getString("pid"));
            }
            if (json.has("dtime")) {
                messageInfo.setTimeStr(json.getString("dtime"));
            }
            if (json.has("skip")) {
                messageInfo.setSkip(json.getString("skip"));
            }
            // hasAlert starts true when the key exists and is cleared again if the nested body is
            // missing or empty, so only messages with visible text reach the notification path.
            if (json.has("alert")) {
                messageInfo.setHasAlert(json.has("alert"));
                JSONObject alert = new JSONObject(json.getString("alert"));
                if (alert.has("launch-image")) {
                    messageInfo.setAlertLaunchImage(alert.getString("launch-image"));
                }
                if (alert.has("body")) {
                    messageInfo.setAlertBody(alert.getString("body"));
                }
                if (null == messageInfo.getAlertBody() || "".equals(messageInfo.getAlertBody())) {
                    messageInfo.setHasAlert(false);
                }
            }
            if (json.has("title")) {
                messageInfo.setTitle(json.getString("title"));
            }
            if (json.has("content")) {
                messageInfo.setContent(json.getString("content"));
            }
            if (json.has("errorPageUrls")) {
                messageInfo.setErrorPageUrls(json.getString("errorPageUrls"));
            }
            if (json.has("alarmId")) {
                messageInfo.setAlarmId(json.getString("alarmId"));
            }
            messageInfo.mMsgType = UniMessageInfo.MsgType.IotMessage;
            // The event carries the re-serialised JSON and is posted for every payload that parses
            // this far, whether or not it alerts; an exception earlier skips it.
            PayloadEvent payloadEvent = new PayloadEvent("event_message_new_iot_message", json.toString());
            EventBus.getDefault().post(payloadEvent);
            // Silent messages return null here, even though they have already been broadcast
            // above.
            if (messageInfo.isHasAlert()) {
                return messageInfo;
            }
        } catch (Exception e) {
        }
        // Any exception, including malformed JSON, is swallowed and yields null.
        return null;
    }

    @Override
    public Notification.Builder buildNotification(Context context, UniMessageInfo messageInfo) {
        return createBuilder(context);
    }
}

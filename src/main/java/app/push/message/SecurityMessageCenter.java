/*
 * Parses security push payloads that carry msgId into UniUserPushMessageInfo objects tagged
 * SecurityMessage. It broadcasts every parsed message on the default EventBus and returns only
 * those with an alert key, for notification. The event name comes from MessageChannelResolver for
 * the message type, and the full object travels in the event extras. buildNotification uses the
 * base createBuilder.
 */
package app.push.message;

import android.app.Notification;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import app.fileutil.DateUtils;

import com.tellaza.push.saas.entity.UniMessageInfo;
import com.tellaza.push.saas.entity.UniUserPushMessageInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import app.account.AccountManager;
import app.push.iot.MessageChannelResolver;
import app.event.PayloadEvent;

public class SecurityMessageCenter extends BaseMessageCenter {
    public static volatile SecurityMessageCenter instance = null;

    public static SecurityMessageCenter getInstance() {
        if (instance == null) {
            synchronized (SecurityMessageCenter.class) {
                if (instance == null) {
                    instance = new SecurityMessageCenter();
                }
            }
        }
        return instance;
    }

    @Override
    public UniMessageInfo parseMessage2(Context context, String message) {
        try {
            JSONObject json = new JSONObject(message);
            // Payloads with no msgId, or with a non-numeric one, produce no object and no event;
            // the catch-all below turns any failure into null.
            if (json.has("msgId")) {
                UniUserPushMessageInfo messageInfo = new UniUserPushMessageInfo();
                if (json.has("msgId")) {
                    messageInfo.setId(Long.valueOf(json.getString("msgId")));
                }
                if (json.has("msgType")) {
                    messageInfo.setType(json.getString("msgType"));
                }
                if (json.has("msgDeviceId")) {
                    messageInfo.setDeviceId(json.getString("msgDeviceId"));
                }
                // msgTime is in seconds; it is formatted as a UTC clock reading and then parsed
                // back through DateUtils.parseDate, so the stored milliseconds depend on the zone
                // that parser uses.
                if (json.has("msgTime")) {
                    SimpleDateFormat outDateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    outDateformat.setTimeZone(TimeZone.getTimeZone("UTC"));
                    Date msgDeviceTime = new Date(Long.valueOf(json.getString("msgTime")) * 1000);
                    String dateStr = outDateformat.format(msgDeviceTime);
                    Date inDate = DateUtils.parseDate(dateStr, "yyyy-MM-dd HH:mm:ss");
                    messageInfo.setTime(inDate.getTime());
                }
                if (json.has("alert")) {
                    messageInfo.setHasAlert(json.has("alert"));
                    JSONObject alert = new JSONObject(json.getString("alert"));
                    if (alert.has("launch-image")) {
                        messageInfo.setAlertLaunchImage(alert.getString("launch-image"));
                    }
                    if (alert.has("body")) {
                        messageInfo.setAlertBody(alert.getString("body"));
                    }
                }
                if (json.has("title")) {
                    messageInfo.setTitle(json.getString("title"));
                }
                // did is read after msgDeviceId, so when both are present did wins.
                if (json.has("did")) {
                    messageInfo.setDeviceId(json.getString("did"));
                }
                if (json.has("url")) {
                    String url = json.getString("url");
                    if (!TextUtils.isEmpty(url)) {
                        // The language is appended with '&', so the url is expected to carry a
                        // query already: "page?a=1" becomes "page?a=1&lan=" followed by the
                        // account language. An empty url is stored unchanged.
                        url += ("&lan=" + AccountManager.getAccount().getLanguage());
                    }
                    messageInfo.setUrl(url);
                }
                messageInfo.mMsgType = UniMessageInfo.MsgType.SecurityMessage;
                // The payload is only the type string; receivers that need the parsed fields read
                // the MESSAGE_INFO extra.
                PayloadEvent payloadEvent = new PayloadEvent(MessageChannelResolver.getEventName(messageInfo.getType()), messageInfo.getType());
                Bundle bundle = new Bundle();
                bundle.putSerializable("MESSAGE_INFO", messageInfo);
                payloadEvent.setExtras(bundle);
                EventBus.getDefault().post(payloadEvent);
                // Messages without an alert key were still broadcast above but return null.
                if (messageInfo.isHasAlert()) {
                    return messageInfo;
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    public Notification.Builder buildNotification(Context context, UniMessageInfo messageInfo) {
        return createBuilder(context);
    }
}

/*
 * Parses user push payloads that carry msgId into UniUserPushMessageInfo objects tagged
 * UserPushMessage. It posts each one on the default EventBus and returns only those with an alert
 * key, for notification. It mirrors the security parser but reads msgDeviceTime and gets the
 * language from AppUtils with the application context. buildNotification uses the base
 * createBuilder.
 */
package app.push.message;

import android.app.Notification;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import app.fileutil.AppUtils;
import app.fileutil.DateUtils;

import com.tellaza.push.saas.entity.UniMessageInfo;
import com.tellaza.push.saas.entity.UniUserPushMessageInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import app.context.AppContext;
import app.push.iot.MessageChannelResolver;
import app.event.PayloadEvent;

/**
 *@描述 用户消息分发处理中心
 */
public class UserPushMessageCenter extends BaseMessageCenter {
    public static volatile UserPushMessageCenter instance = null;

    /**
     * Double-checked locking on the volatile field creates the shared instance only once, even
     * when several threads make the first call at the same time.
     */
    public static UserPushMessageCenter getInstance() {
        if (instance == null) {
            synchronized (UserPushMessageCenter.class) {
                if (instance == null) {
                    instance = new UserPushMessageCenter();
                }
            }
        }
        return instance;
    }

    @Override
    public UniMessageInfo parseMessage2(Context context, String message) {
        try {
            JSONObject json = new JSONObject(message);
            // Without a numeric msgId nothing is built or posted; the catch-all below turns any
            // failure into null.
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
                // The device time in seconds is rendered as a UTC clock reading and then parsed
                // back through DateUtils.parseDate, so the result depends on the zone that parser
                // applies.
                if (json.has("msgDeviceTime")) {
                    SimpleDateFormat outDateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    outDateformat.setTimeZone(TimeZone.getTimeZone("UTC"));
                    Date msgDeviceTime = new Date(Long.valueOf(json.getString("msgDeviceTime")) * 1000);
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
                // did is read after msgDeviceId, so it overrides that value when both exist.
                if (json.has("did")) {
                    messageInfo.setDeviceId(json.getString("did"));
                }
                if (json.has("url")) {
                    String url = json.getString("url");
                    if (!TextUtils.isEmpty(url)) {
                        // Only non-empty urls get the suffix, and it relies on an existing query
                        // string: "page?a=1" becomes "page?a=1&lan=" followed by the language.
                        url += ("&lan=" + AppUtils.getLanguage(AppContext.getAppContext()));
                    }
                    messageInfo.setUrl(url);
                }
                messageInfo.mMsgType = UniMessageInfo.MsgType.UserPushMessage;
                // The event name is resolved from the message type and the payload is that type;
                // the full object rides along in the MESSAGE_INFO extra.
                PayloadEvent payloadEvent = new PayloadEvent(MessageChannelResolver.getEventName(messageInfo.getType()), messageInfo.getType());
                Bundle bundle = new Bundle();
                bundle.putSerializable("MESSAGE_INFO", messageInfo);
                payloadEvent.setExtras(bundle);
                EventBus.getDefault().post(payloadEvent);
                // Messages without an alert key are still broadcast but return null.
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

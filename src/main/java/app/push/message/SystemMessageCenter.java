/*
 * Parses system push payloads identified by messageID into UniSystemMessageInfo objects. Every
 * parsed message is marked as an alert and returned, and buildNotification uses the base
 * createBuilder.
 */
package app.push.message;

import android.app.Notification;
import android.content.Context;

import com.tellaza.push.saas.entity.UniMessageInfo;
import com.tellaza.push.saas.entity.UniSystemMessageInfo;

import org.json.JSONObject;

public class SystemMessageCenter extends BaseMessageCenter {
    public static volatile SystemMessageCenter instance = null;

    public static SystemMessageCenter getInstance() {
        if (instance == null) {
            synchronized (SystemMessageCenter.class) {
                if (instance == null) {
                    instance = new SystemMessageCenter();
                }
            }
        }
        return instance;
    }

    @Override
    public UniMessageInfo parseMessage2(Context context, String message) {
        try {
            JSONObject json = new JSONObject(message);
            if (json.has("messageID")) {
                UniSystemMessageInfo messageInfo = new UniSystemMessageInfo();
                if (json.has("messageID")) {
                    messageInfo.setId(Long.valueOf(json.getString("messageID")));
                }
                if (json.has("time")) {
                    // time is in seconds and is scaled directly, so "60" becomes 60000
                    // milliseconds with no time-zone step.
                    messageInfo.setTime(Long.valueOf(json.getString("time")) * 1000);
                }
                if (json.has("title")) {
                    messageInfo.setTitle(json.getString("title"));
                }
                if (json.has("content")) {
                    messageInfo.setContent(json.getString("content"));
                    // The content is copied into the alert body as well, so the two always match.
                    messageInfo.setAlertBody(json.getString("content"));
                }
                if (json.has("urlAddress")) {
                    messageInfo.setUrl(json.getString("urlAddress"));
                }
                messageInfo.setType(UniSystemMessageInfo.Type.System);
                messageInfo.mMsgType = UniMessageInfo.MsgType.SystemMessage;
                // hasAlert is set unconditionally, so every message with messageID is returned for
                // notification, even one with no content.
                messageInfo.setHasAlert(true);
                return messageInfo;
            }
        } catch (Exception e) {
        }
        // A missing messageID, bad JSON, or a non-numeric id or time all end in null.
        return null;
    }

    @Override
    public Notification.Builder buildNotification(Context context, UniMessageInfo messageInfo) {
        return createBuilder(context);
    }
}

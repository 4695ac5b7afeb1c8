package com.tellaza.push.bean;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * A push message read from its JSON payload: type, skip url, title, time (msgTime or time), the
 * alert ({body, launch-image}, as an object or as JSON text) and the device (did or msgDeviceId,
 * pid, cid or msgChannelId).
 */
public class PushMessageImpl implements IPushMessage {

    private final String msg;
    private final JSONObject json;
    private final Alert alert;

    public PushMessageImpl(String msg, JSONObject json) {
        this.msg = msg;
        this.json = json;
        this.alert = readAlert(json);
    }

    private static Alert readAlert(JSONObject json) {
        if (!json.has("alert")) {
            return null;
        }
        JSONObject object = json.optJSONObject("alert");
        if (object == null) {
            try {
                object = new JSONObject(json.optString("alert"));
            } catch (Exception e) {
                return null;
            }
        }
        Alert alert = new Alert();
        alert.notification.content = object.has("body") ? object.optString("body") : null;
        alert.launchImage = object.has("launch-image") ? object.optString("launch-image") : null;
        return alert;
    }

    private String text(String key) {
        return json.has(key) && !json.isNull(key) ? json.optString(key) : null;
    }

    private String text(String key, String fallbackKey) {
        String value = text(key);
        return TextUtils.isEmpty(value) ? text(fallbackKey) : value;
    }

    @Override
    public String msg() {
        return msg;
    }

    @Override
    public String msgType() {
        String type = text("msgType");
        return type == null ? "" : type;
    }

    @Override
    public String skip() {
        return text("skip");
    }

    @Override
    public String title() {
        return text("title");
    }

    @Override
    public long time() {
        return json.has("msgTime") ? json.optLong("msgTime") : json.optLong("time");
    }

    /** A message with an alert, or a system message, is shown as a notification. */
    @Override
    public boolean showNotice() {
        return alert != null || "SYSTEM".equalsIgnoreCase(json.optString("msgSource"));
    }

    @Override
    public Alert getAlert() {
        return alert;
    }

    @Override
    public MsgBody msgBody() {
        MsgBody body = new MsgBody();
        body.did = text("did", "msgDeviceId");
        body.ssid = text("pid");
        body.cid = text("cid", "msgChannelId");
        return body;
    }

    /** The source of the message (IOT, USER, SYSTEM, DEVICE...), "" when absent. */
    public String msgSource() {
        return json.optString("msgSource");
    }
}

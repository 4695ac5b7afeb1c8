package com.tellaza.push.bean;

/**
 * A push message as a push channel delivered it: msg() is the whole payload (JSON), the other
 * members are the fields the pipeline reads from it.
 */
public interface IPushMessage {

    /** The whole payload. */
    String msg();

    String msgType();

    /** The action url the message leads to ("lc://group/path?..."), or null. */
    String skip();

    String title();

    long time();

    /** Whether the message is shown as a notification (it carries an alert). */
    boolean showNotice();

    /** The alert of the message, or null. */
    Alert getAlert();

    /** The device and channel the message is about. */
    MsgBody msgBody();

    /** The alert: its text (notification content) and picture. */
    class Alert {
        public String launchImage;
        public Notification notification = new Notification();

        public Notification getNotification() {
            return notification;
        }
    }

    class Notification {
        public String content;

        public String getContent() {
            return content;
        }
    }

    /** Device id, device serial (ssid) and channel id of a message. */
    class MsgBody {
        public String did;
        public String ssid;
        public String cid;
    }
}

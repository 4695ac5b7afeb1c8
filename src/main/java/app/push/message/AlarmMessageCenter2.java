/*
 * Turns call-related alarm push payloads into alarm message objects and prepares their
 * notification builders. parseMessage2 reads the JSON into a UniAlarmMessageInfo and converts
 * second-based times to milliseconds. buildNotification passes that object to shouldBeSilent, then
 * uses the result to choose a channel on Android O and later, or vibration and sound below O.
 */
package app.push.message;

import android.app.Notification;
import android.content.Context;
import android.net.Uri;
import android.os.Build;

import app.fileutil.DateUtils;
import app.fileutil.DeviceUtils;
import app.fileutil.Logger;

import com.tellaza.push.R;
import com.tellaza.push.saas.entity.UniAlarmMessageType;
import com.tellaza.push.saas.entity.UniMessageInfo;
import com.tellaza.pad.playback.bean.UniAlarmMessageInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

import app.account.AccountManager;
import app.push.iot.ForegroundUtils;
import push.weakhandler.DeviceElectricStatus;

/**
 *@描述 消息分发处理中心
 */
public class AlarmMessageCenter2 extends BaseMessageCenter {
    public static volatile AlarmMessageCenter2 instance = null;

    public static AlarmMessageCenter2 getInstance() {
        if (instance == null) {
            synchronized (AlarmMessageCenter2.class) {
                if (instance == null) {
                    instance = new AlarmMessageCenter2();
                }
            }
        }
        return instance;
    }

    @Override
    public UniMessageInfo parseMessage2(Context context, String message) {
        try {
            JSONObject json = new JSONObject(message);
            // Without msgId nothing is parsed and null is returned, so msgId marks a usable alarm
            // payload.
            if (json.has("msgId")) {
                UniAlarmMessageInfo messageInfo = new UniAlarmMessageInfo();
                if (json.has("msgType")) {
                    messageInfo.setAlarmMessageType(json.getString("msgType"));
                }
                if (json.has("msgId")) {
                    // A non-numeric id throws NumberFormatException, which the JSONException catch
                    // below does not handle.
                    messageInfo.setId(Long.valueOf(json.getString("msgId")));
                }
                // A missing msgServerTime becomes 0, and "1700" becomes 1700 × 1000 = 1700000
                // milliseconds.
                messageInfo.setServerTime(Long.parseLong(json.optString("msgServerTime", "0")) * 1000L);
                if (json.has("msgRemark")) {
                    messageInfo.setRemark(json.getString("msgRemark"));
                }
                if (json.has("msgDeviceTime")) {
                    // The device time in seconds is formatted as a UTC clock reading and then
                    // parsed back through DateUtils.parseDate, so the stored milliseconds depend
                    // on the time zone that parser applies.
                    SimpleDateFormat outDateformat = DateUtils.newFormatter("yyyy-MM-dd HH:mm:ss");
                    outDateformat.setTimeZone(TimeZone.getTimeZone("UTC"));
                    Date msgDeviceTime = new Date(Long.valueOf(json.getString("msgDeviceTime")) * 1000);
                    String dateStr = outDateformat.format(msgDeviceTime);
                    Date inDate = DateUtils.parseDate(dateStr, "yyyy-MM-dd HH:mm:ss");
                    messageInfo.setTime(inDate.getTime());
                }
                if (json.has("msgDeviceId")) {
                    messageInfo.setDeviceId(json.getString("msgDeviceId"));
                }
                if (json.has("msgChannelId")) {
                    messageInfo.setChildId(json.getString("msgChannelId"));
                }
                // The alert is parsed as a nested JSON object to get its launch image and body;
                // hasAlert turns true whenever the key exists, even without a body.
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
                return messageInfo;
            }
        } catch (JSONException e) {
            Logger.debug("29217", "parseMessage(CallMessageCenter.java:144)------->>" + e.toString());
        }
        return null;
    }

    @Override
    public Notification.Builder buildNotification(Context context, UniMessageInfo messageInfo) {
        Notification.Builder builder = null;
        // The cast needs a UniAlarmMessageInfo, which is what parseMessage2 produces.
        boolean shouldBeSilent = shouldBeSilent(context, (UniAlarmMessageInfo) messageInfo);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android O the channel governs sound and vibration, so a silent verdict picks
            // the ring channel id and any other verdict picks the regular one.
            String channelId = shouldBeSilent ? "msg_ring_channel_id" : "msg_channel_id";
            builder = new Notification.Builder(context, channelId);
        } else {
            // The pattern alternates wait and vibrate in milliseconds: wait 100, vibrate 250, wait
            // 100, vibrate 500.
            builder = new Notification.Builder(context).setVibrate(new long[]{100, 250, 100, 500});
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // Below O the sound goes on the builder: the bundled raw sound when the message is
            // silent and default sound is allowed, otherwise the system default sound.
            if (shouldBeSilent && isDefaultSoundAllowed()) {
                builder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.vto));
            } else {
                builder.setDefaults(Notification.DEFAULT_SOUND);
            }
        }
        return builder;
    }

    /**
     * Returns true at the first check that passes, in this order: screen off, an unanswered-call
     * type or ring enabled in account settings, app in the background, the shared
     * DeviceElectricStatus flag set, or isAlertEnabled. It returns false only when every check
     * fails.
     */
    public final boolean shouldBeSilent(Context context, UniAlarmMessageInfo msg) {
        if (!DeviceUtils.isScreenOn(context)) {
            return true;
        }
        if (UniAlarmMessageType.callNoAnswered.name().equalsIgnoreCase(msg.getAlarmMessageType()) || AccountManager.getSettings().isRingEnabled()) {
            return true;
        }
        boolean isForeground = ForegroundUtils.isForeground(context);
        if (!isForeground) {
            return true;
        }
        boolean isSilentRing = DeviceElectricStatus.electricStatus;
        if (isSilentRing) {
            return true;
        }
        boolean result = isAlertEnabled();
        if (result) {
            return true;
        }
        return false;
    }
}

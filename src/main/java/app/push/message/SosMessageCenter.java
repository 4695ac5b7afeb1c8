/*
 * Parses SOS push payloads into UniAlarmMessageInfo and builds their notifications. It picks a
 * ringing channel or sound when isSosSoundRequired says the alarm must be heard. parseMessage2
 * returns the entity for any payload with a msgId that parses without error, otherwise null, and
 * posts no events. buildNotification casts to UniAlarmMessageInfo, so it expects entities like the
 * ones produced here. The sound decision reads network, foreground and electric state plus the
 * base class's alertEnabled; one instance is shared through getInstance.
 */
package app.push.message;

import android.app.Notification;
import android.content.Context;
import android.net.Uri;
import android.os.Build;

import app.fileutil.DateUtils;
import app.fileutil.DeviceUtils;
import push.weakhandler.DeviceElectricStatus;
import app.push.iot.ForegroundUtils;

import com.tellaza.push.R;
import com.tellaza.push.saas.entity.UniAlarmMessageType;
import com.tellaza.push.saas.entity.UniMessageInfo;
import com.tellaza.pad.playback.bean.UniAlarmMessageInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * SOS消息处理
 */

public class SosMessageCenter extends BaseMessageCenter {

    /**
     * Volatile, so the double-checked locking in getInstance never hands out a partly constructed
     * instance.
     */
    public static volatile SosMessageCenter instance;

    public static SosMessageCenter getInstance() {
        if (instance == null) {
            synchronized (SosMessageCenter.class) {
                if (instance == null) {
                    instance = new SosMessageCenter();
                }
            }
        }
        return instance;
    }

    /**
     * Any other UniMessageInfo subtype throws ClassCastException at the cast.
     */
    @Override
    public Notification.Builder buildNotification(Context context, UniMessageInfo uniEventInfo) {
        UniAlarmMessageInfo alarmInfo = (UniAlarmMessageInfo) uniEventInfo;
        boolean showSosAlarm = isSosSoundRequired(context, alarmInfo);

        // The default channel stays unless the SOS sound decision holds; then the channel is
        // chosen by whether the type is sosAlarm.
        String channelId = "msg_channel_id";
        if (showSosAlarm) {
            channelId = UniAlarmMessageType.sosAlarm.name().equalsIgnoreCase(alarmInfo.getAlarmMessageType()) ? "msg_sos_ring_channel_id" : "msg_ring_channel_id";
        }
        Notification.Builder builder;
        // From O on, sound comes from the channel chosen above, so only older versions set a sound
        // below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new Notification.Builder(context, channelId);
        } else {
            builder = new Notification.Builder(context).setVibrate(new long[]{100, 250, 100, 500});
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // Below O, the raw sos or vto tone is set only when the alarm must be heard and a user
            // is logged in without electricStatus. Otherwise the system default sound is used.
            if (showSosAlarm && isDefaultSoundAllowed()) {
                //如果是sos报警
                boolean isSosNotification = UniAlarmMessageType.sosAlarm.name().equalsIgnoreCase(alarmInfo.getAlarmMessageType());
                // android.resource URIs name the raw resource by its numeric id inside this
                // package.
                Uri sosUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.sos);
                Uri vtoUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.vto);
                Uri uri = isSosNotification ? sosUri : vtoUri;
                builder.setSound(uri);
            } else {
                builder.setDefaults(Notification.DEFAULT_SOUND);
            }
        }
        return builder;
    }

    /**
     * Each key is copied only if present. A non-numeric msgId, msgDeviceTime or msgServerTime, or
     * a malformed alert string, throws. The exception is swallowed without logging and null is
     * returned.
     */
    @Override
    public UniMessageInfo parseMessage2(Context context, String message) {
        try {
            JSONObject jsonObject = new JSONObject(message);
            if (!jsonObject.has("msgId")) {  // Unsupported Type
                return null;
            }
            UniAlarmMessageInfo msgInfo = new UniAlarmMessageInfo();
            if (jsonObject.has("msgId")) {
                msgInfo.setId(Long.valueOf(jsonObject.getString("msgId")));
            }
            if (jsonObject.has("msgDeviceId")) {
                msgInfo.setDeviceId(jsonObject.getString("msgDeviceId"));
            }
            if (jsonObject.has("msgType")) {
                msgInfo.setAlarmMessageType(jsonObject.getString("msgType"));
            }
            if (jsonObject.has("msgApType")) {
                msgInfo.setChildType(jsonObject.getString("msgApType"));
            }
            if (jsonObject.has("msgChannelId")) {
                msgInfo.setChildId(jsonObject.getString("msgChannelId"));
            }
            if (jsonObject.has("msgLinkage")) {
                // Boolean.valueOf is true only for "true" in any case; "1" or "yes" give false.
                msgInfo.setHasLinkage(Boolean.valueOf(jsonObject.getString("msgLinkage")));
            }
            if (jsonObject.has("msgDeviceTime")) {
                SimpleDateFormat formatter = DateUtils.newFormatter("yyyy-MM-dd HH:mm:ss");
                formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
                // Same conversion as the alarm center: epoch seconds times 1000, formatted as UTC
                // text and read back by DateUtils.parseDate.
                msgInfo.setTime(DateUtils.parseDate(formatter.format(new Date(Long.valueOf(jsonObject.getString("msgDeviceTime")) * 1000)), "yyyy-MM-dd HH:mm:ss").getTime());
            }
            if (jsonObject.has("alert")) {
                msgInfo.setHasAlert(jsonObject.has("alert"));
                JSONObject json = new JSONObject(jsonObject.getString("alert"));
                if (json.has("launch-image")) {
                    msgInfo.setAlertLaunchImage(json.getString("launch-image"));
                }
                if (json.has("body")) {
                    msgInfo.setAlertBody(json.getString("body"));
                }
            }
            if (jsonObject.has("msgToken")) {
                msgInfo.setToken(jsonObject.getString("msgToken"));
            }
            if (jsonObject.has("title")) {
                msgInfo.setTitle(jsonObject.getString("title"));
            }
            // msgServerTime is in seconds. A missing key defaults to "0" and gives 0; "1700" gives
            // 1700000 ms.
            msgInfo.setServerTime(Long.parseLong(jsonObject.optString("msgServerTime", "0")) * 1000);
            msgInfo.setLrecordStopTime(jsonObject.optString("msgLrecordStopTime"));
            return msgInfo;
        } catch (Exception exp) {
        }
        return null;
    }

    /**
     * True only for the sosAlarm type, ignoring case, and then only if at least one holds: no
     * network, electricStatus set, app in background, or alert enabled. Example: an sosAlarm while
     * connected, in foreground, with electricStatus false and alerts off gives false, so the
     * default channel is used.
     */
    public final boolean isSosSoundRequired(Context context, UniAlarmMessageInfo alarmInfo) {
        return (
                !DeviceUtils.isNetworkConnected(context) ||
                DeviceElectricStatus.electricStatus ||
                !ForegroundUtils.isForeground(context) ||
                isAlertEnabled())
                && UniAlarmMessageType.sosAlarm.name().equalsIgnoreCase(alarmInfo.getAlarmMessageType());
    }
}

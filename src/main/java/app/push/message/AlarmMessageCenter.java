/*
 * Turns an alarm push payload, a JSON string, into a UniAlarmMessageInfo and posts a PayloadEvent
 * with the device id on the EventBus for each payload it parses. The notification comes from the
 * shared builder in BaseMessageCenter. Only bluetooth shared-unlock alarms are returned to the
 * caller. Any other parsed payload, a payload without msgId, or one that throws while parsing
 * gives null. One lazily created instance is shared through getInstance.
 */
package app.push.message;

import android.app.Notification;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import app.event.PayloadEvent;
import app.fileutil.DateUtils;
import app.fileutil.Logger;
import app.push.iot.MessageChannelResolver;

import com.tellaza.push.saas.entity.UniAlarmMessageType;
import com.tellaza.push.saas.entity.UniMessageInfo;
import com.tellaza.pad.playback.bean.UniAlarmMessageInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 告警信息处理
 */

public class AlarmMessageCenter extends BaseMessageCenter {
    /**
     * Volatile, so the double-checked locking in getInstance never hands out a partly constructed
     * instance.
     */
    public static volatile AlarmMessageCenter instance;

    /**
     * The unlocked check skips the lock once the instance exists. The second check inside the lock
     * stops two threads that both saw null from each creating an instance.
     */
    public static AlarmMessageCenter getInstance() {
        if (instance == null) {
            synchronized (AlarmMessageCenter.class) {
                if (instance == null) {
                    instance = new AlarmMessageCenter();
                }
            }
        }

        return instance;
    }

    /**
     * Ignores the message and returns the base builder, so alarm notifications use the default
     * channel on O and later and the fixed vibration pattern below O.
     */
    @Override
    public Notification.Builder buildNotification(Context context, UniMessageInfo uniEventInfo) {
        return createBuilder(context);
    }

    /**
     * Each field is copied only when its key is present, so absent keys leave the entity's
     * defaults. A non-numeric msgId or msgDeviceTime, or malformed alert or smartDetectList JSON,
     * throws; the error is logged and the result is null.
     */
    @Override
    public UniMessageInfo parseMessage2(Context context, String message) {
        try {
            JSONObject jsonObject = new JSONObject(message);
            // Without msgId nothing is posted on the EventBus either.
            if (!jsonObject.has("msgId")) {  // Unsupported Type
                return null;
            }

            UniAlarmMessageInfo msgInfo = new UniAlarmMessageInfo();

            // Parsed before the channel id, because isLocalAlarm reads the alarm type when
            // msgChannelId is handled.
            if (jsonObject.has("msgType")) {
                msgInfo.setAlarmMessageType(jsonObject.getString("msgType"));
                if(TextUtils.equals(msgInfo.getAlarmMessageType(), UniAlarmMessageType.bleLockOpenByShared.name())){//蓝牙分享开锁
                    msgInfo.setMsgType(UniMessageInfo.MsgType.BleAlarmMessage);
                }
            }
            if (jsonObject.has("msgId")) {
                msgInfo.setId(Long.valueOf(jsonObject.getString("msgId")));
            }
            if (jsonObject.has("msgDeviceName")) {
                msgInfo.setName(jsonObject.getString("msgDeviceName"));
            }
            if (jsonObject.has("msgRemark")) {
                msgInfo.setRemark(jsonObject.getString("msgRemark"));
            }
            if (jsonObject.has("msgDeviceTime")) {
                SimpleDateFormat formatter = DateUtils.newFormatter("yyyy-MM-dd HH:mm:ss");
                formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
                // msgDeviceTime is in epoch seconds, so "90" becomes 90000 ms. That instant is
                // written as UTC wall-clock text and read back by DateUtils.parseDate, so the
                // stored time is that UTC text read in whatever zone parseDate applies.
                msgInfo.setTime(DateUtils.parseDate(formatter.format(new Date(Long.valueOf(jsonObject.getString("msgDeviceTime")) * 1000)), "yyyy-MM-dd HH:mm:ss").getTime());
            }
            if (jsonObject.has("msgToken")) {
                msgInfo.setToken(jsonObject.getString("msgToken"));
            }
            if (jsonObject.has("msgDeviceId")) {
                msgInfo.setDeviceId(jsonObject.getString("msgDeviceId"));
            }
            if (jsonObject.has("msgChannelId")) {
                // For local alarms the JSON itself is rewritten to "0". Both childId and the later
                // jsonObject.toString then carry "0".
                if (isLocalAlarm(msgInfo)) {
                    jsonObject.put("msgChannelId", "0");
                }
                msgInfo.setChildId(jsonObject.getString("msgChannelId"));
            }
            if (jsonObject.has("smartDetectList")) {
                List<String> newList = new ArrayList<>();
                // smartDetectList arrives as a string holding a JSON array. Each element is turned
                // into a string, so [1,"car"] becomes ["1","car"].
                JSONArray array = new JSONArray(jsonObject.getString("smartDetectList"));
                for (int i = 0; i < array.length(); i++) {
                    newList.add(String.valueOf(array.get(i)));
                }
                msgInfo.setSmartDetectList(newList);
            }

            if (jsonObject.has("alert")) {
                msgInfo.setHasAlert(jsonObject.has("alert"));
                // alert is a JSON object encoded as a string, so it is parsed a second time.
                JSONObject json = new JSONObject(jsonObject.getString("alert"));
                if (json.has("launch-image")) {
                    msgInfo.setAlertLaunchImage(json.getString("launch-image"));
                }
                if (json.has("body")) {
                    msgInfo.setAlertBody(json.getString("body"));
                }
            }
            if (jsonObject.has("title")) {
                msgInfo.setTitle(jsonObject.getString("title"));
            }
            // optString gives an empty string instead of throwing when the key is absent.
            msgInfo.setLrecordStopTime(jsonObject.optString("msgLrecordStopTime"));
            Bundle bundle = new Bundle();
            bundle.putString("device_id", msgInfo.getDeviceId());
            // Posted for every payload that reaches here, keyed by the raw alarm type, before the
            // check below decides what is returned.
            EventBus.getDefault().post(new PayloadEvent(msgInfo.getAlarmMessageType(), bundle));

            if(TextUtils.equals(msgInfo.getAlarmMessageType(), UniAlarmMessageType.bleLockOpenByShared.name())){
                // Shared-unlock alarms get a second event. It carries the whole JSON, including
                // any channel rewrite, under the name MessageChannelResolver derives from the
                // type, and the remark is replaced by the alert body.
                EventBus.getDefault().post(new PayloadEvent(MessageChannelResolver.resolve(msgInfo.getAlarmMessageType()),jsonObject.toString()));
                msgInfo.setRemark(msgInfo.getAlertBody()) ;
                return msgInfo;
            }
        } catch (Exception exp) {
            exp.printStackTrace();
            Logger.error("259389-MSG", "AlarmMessageCenter - Exception: " + exp.getMessage());
        }
        return null;
    }

    /**
     * 是否是本地告警
     */
    public final boolean isLocalAlarm(UniAlarmMessageInfo alarmInfo) {
        // Matches either spelling, ignoring case, so "localAlarm" gives true and "ALARM_LOCAL"
        // gives false. A null type gives false.
        return alarmInfo.getAlarmMessageType() != null && (alarmInfo.getAlarmMessageType().equalsIgnoreCase(
                "ALARMLOCAL") || alarmInfo.getAlarmMessageType().equalsIgnoreCase("LOCALALARM"));
    }
}

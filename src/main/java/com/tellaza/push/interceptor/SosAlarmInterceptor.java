/*
 * Intercepts an SOS alarm push and opens the SOS alarm screen instead of a notification. This
 * happens only when the keyguard is locked, the low-power flag is clear and the app is in the
 * foreground. It parses the skip string as a URL query, rebuilds it as a
 * `PushRedDotHandler.AlarmPushMessage`, copies its fields into a `UniAlarmMessageInfo` typed as
 * `sosAlarm`, and routes to `SOSAlarmActivity` in a new task. True consumes the message; all other
 * outcomes return false.
 */
package com.tellaza.push.interceptor;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Keep;

import app.fileutil.DeviceUtils;
import push.interceptor.NotifyInterceptor;
import push.keys.PushKeys;
import push.weakhandler.DeviceElectricStatus;
import app.push.iot.ForegroundUtils;
import app.context.AppContext;
import app.util2.JsonUtils;
import app.util2.UrlParser;

import com.alibaba.android.arouter.launcher.ARouter;
import com.tellaza.push.bean.IPushMessage;
import com.tellaza.push.handler.iml.PushRedDotHandler;
import com.tellaza.push.saas.entity.UniAlarmMessageType;
import com.tellaza.push.saas.entity.UniMessageInfo;
import com.tellaza.pad.playback.bean.UniAlarmMessageInfo;

import java.util.Map;

@Keep
public class SosAlarmInterceptor implements NotifyInterceptor {
    private final IPushMessage message;

    public SosAlarmInterceptor(IPushMessage message) {
        this.message = message;
    }

    // 一键报警推送是否弹出消息通知：
    // 1. 未锁屏
    // 2. 低电
    // 3. 未处于应用内
    private boolean isNeedShowSOSNotification() {
        // The three checks are joined by OR, so any single one means a notification should be
        // shown.
        return !DeviceUtils.isKeyguardLocked(AppContext.getAppContext())
                || DeviceElectricStatus.electricStatus
                || !ForegroundUtils.isAppForeground(AppContext.getAppContext());
    }

    @Override
    public boolean interceptNotifyMessage() {
        if (message == null) return false;

        // Example: locked, normal power and in foreground gives false here, so the screen is
        // opened. Unlocked alone returns false before any parsing, leaving the notification to be
        // shown.
        if (isNeedShowSOSNotification()) return false;

        try {
            Map<String, String> map = UrlParser.parseQuery(message.skip());
            String content = map.get(PushKeys.CONTENT_KEY);
            // A skip without the content key is not treated as an SOS alarm.
            if (content == null) return false;

            PushRedDotHandler.AlarmPushMessage alarmPushMessage = JsonUtils.parse(JsonUtils.toJson(map), PushRedDotHandler.AlarmPushMessage.class);
            if (alarmPushMessage != null) {
                // The alarm's dtime and the message time, as text, are combined by `resolveTime`
                // into one timestamp, reused below as the server time.
                long time = ForegroundUtils.resolveTime(alarmPushMessage.dtime, "" + message.time());
                final UniAlarmMessageInfo messageInfo = new UniAlarmMessageInfo();
                messageInfo.setDeviceId(alarmPushMessage.getDeviceId());
                // The child id is the raw ap id, which may be null.
                messageInfo.setChildId(alarmPushMessage.getApId());
                messageInfo.setTime(time);
                // A missing or non-numeric `alarmId` gives id 0.
                messageInfo.setId(alarmPushMessage.getAlarmId());
                messageInfo.setName(alarmPushMessage.name);
                // The type is fixed to `sosAlarm` whatever the query says.
                messageInfo.setAlarmMessageType(UniAlarmMessageType.sosAlarm.name());
                messageInfo.setChildType(alarmPushMessage.apType);
                messageInfo.setTitle(alarmPushMessage.title);
                // Linkage is inferred from the skip string containing "alarm/linkage".
                messageInfo.setHasLinkage(message.skip().contains("alarm/linkage"));
                messageInfo.setServerTime(time);
                messageInfo.mMsgType = UniMessageInfo.MsgType.GeneralAlarmMessage;

                Bundle bundle = new Bundle();
                // The info travels as a `Serializable` under the key "MESSAGE_INFO".
                bundle.putSerializable("MESSAGE_INFO", messageInfo);

                ARouter.getInstance()
                        .build("/DHDeviceModule/activity/SOSAlarmActivity")
                        .with(bundle)
                        .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .navigation();
                return true;
            }
        } catch (Exception e) {

        }
        return false;
    }
}

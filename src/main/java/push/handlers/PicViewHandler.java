/*
 * Builds an alarm message for picture-view playback from a push. buildAlarmInfo fills the message
 * only when the push content maps to a known event. It does this by re-reading the whole parameter
 * as an AlarmPushMessage and taking the time, name, child id and child type from the resolve
 * helpers. execute puts the result into a Bundle together with playback flags. The resolve helpers
 * are public and depend only on their argument and the basic-info cache.
 */
package push.handlers;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import app.action.BaseAction;
import app.callback2.ResultHandler;
import app.util2.JsonUtils;
import app.fileutil.DateUtils;
import push.keys.PushKeys;

import com.tellaza.push.handler.iml.PushRedDotHandler.Content;
import com.tellaza.push.dispatch.param.PicViewParam;
import com.tellaza.push.handler.iml.PushRedDotHandler.AlarmPushMessage;
import com.tellaza.pad.playback.bean.UniAlarmMessageInfo;
import com.lc.lib.http.iot.IIotIdentity;
import com.lc.lib.http.iot.IOTIdentifyManager;
import com.lc.lib.http.iot.device.BasicChannelInfo;
import com.lc.lib.http.iot.device.BasicDeviceInfo;
import com.lc.lib.http.iot.device.BasicInfoCacheManager;
import com.lc.lib.http.iot.device.IDeviceId;

@com.lc.annotation.Protocol(module = "push", group = "alarm", path = "picView")
public class PicViewHandler extends BaseAction<PicViewParam> {

    /**
     * The caller always gets a non-null message. It stays blank when content is null, when no
     * event name resolves, or when re-parsing fails.
     */
    public final UniAlarmMessageInfo buildAlarmInfo(PicViewParam param) {
        UniAlarmMessageInfo uniAlarmMessageInfo = new UniAlarmMessageInfo();
        if (param.content != null) {
            String alarmType = parseEventName(param.getProductId(), param.content);
            if (!TextUtils.isEmpty(alarmType)) {
                // The parameter is turned into JSON and parsed back, so only fields whose JSON
                // names match AlarmPushMessage carry over.
                AlarmPushMessage alarmPushMessage = JsonUtils.parse(JsonUtils.toJson(param), AlarmPushMessage.class);
                if (alarmPushMessage != null) {
                    uniAlarmMessageInfo.setDeviceId(alarmPushMessage.did);
                    uniAlarmMessageInfo.setProductId(alarmPushMessage.pid);
                    uniAlarmMessageInfo.setChildId(resolveChildId(alarmPushMessage));
                    uniAlarmMessageInfo.setTime(resolveTime(alarmPushMessage));
                    // A zero or negative msgId is stored as 0.
                    uniAlarmMessageInfo.setId(alarmPushMessage.msgId <= 0 ? 0 : alarmPushMessage.msgId);
                    uniAlarmMessageInfo.setName(resolveName(alarmPushMessage));
                    uniAlarmMessageInfo.setAlarmMessageType(alarmType);
                    uniAlarmMessageInfo.setChildType(resolveChildType(alarmPushMessage));
                    uniAlarmMessageInfo.setTitle(alarmPushMessage.title);
                    uniAlarmMessageInfo.setHasLinkage(alarmPushMessage.hasLinkage);
                    uniAlarmMessageInfo.setLrecordStopTime(alarmPushMessage.lRecordStopTime);
                    uniAlarmMessageInfo.setSubType(alarmPushMessage.subType);
                }
            }
        }
        return uniAlarmMessageInfo;
    }

    /**
     * Returns "" unless the content JSON has a non-empty event and that event resolves to an
     * identity for the product id.
     */
    private String parseEventName(String pid, String content) {
        String eventName = "";
        if (!TextUtils.isEmpty(content)) {
            Content payloadContent = JsonUtils.parse(content, Content.class);
            if (payloadContent != null && !TextUtils.isEmpty(payloadContent.event)) {
                // The event must be a decimal int string; otherwise Integer.parseInt throws
                // NumberFormatException and the exception leaves buildAlarmInfo.
                IIotIdentity iIotIdentity = IOTIdentifyManager.getInstance().findPropByRef(pid, Integer.parseInt(payloadContent.event));
                if (iIotIdentity != null) {
                    // replaceAll removes every "e_" in the identifier, not only a leading one. For
                    // example, "e_a_e_b" becomes "a_b".
                    eventName = iIotIdentity.getIdentifier().replaceAll(PushKeys.EVENT_PREFIX, "");
                }
            }
        }
        return eventName;
    }

    @Override
    public void execute(Activity activity, ResultHandler resultHandler, PicViewParam param) {
        super.execute(activity, resultHandler, param);
        // The Bundle carries the built message under "MESSAGE_INFO" and sets both playback flags
        // to true.
        Bundle bundle = new Bundle();
        bundle.putSerializable("MESSAGE_INFO", buildAlarmInfo(param));
        bundle.putBoolean("IS_MESSAGE_PLAY_BACK", true);
        bundle.putBoolean("is_message_switch_support", true);
    }

    /**
     * A dtime containing "T" is read as a compact date string. Any other dtime is read as a
     * number, and one that fails to parse leaves the result at 0. A null or empty dtime also gives
     * 0.
     */
    public final long resolveTime(AlarmPushMessage alarmPushMessage) {
        long alarmTime = 0;
        if (alarmPushMessage.dtime != null && alarmPushMessage.dtime.length() > 0) {
            if (alarmPushMessage.dtime.contains("T")) {
                alarmTime = DateUtils.compactToMillis(alarmPushMessage.dtime);
            } else {
                try {
                    alarmTime = Long.parseLong(alarmPushMessage.dtime);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        // values in seconds are converted to milliseconds
        if (alarmTime <= 2640443618L) {
            // For example, 1700000000 is at or below the threshold, so it becomes 1700000000000,
            // while 1700000000000 stays as it is. A result of 0 stays 0.
            alarmTime = alarmTime * 1000;
        }
        return alarmTime;
    }

    /**
     * Returns "ap" only when the id has a non-empty apId. A null id or an empty apId gives "".
     */
    public final String resolveChildType(IDeviceId idDeviceId) {
        String childType = "";
        if (idDeviceId == null) {
            return childType;
        }
        if (!TextUtils.isEmpty(idDeviceId.getApId())) {
            childType = "ap";
        }
        return childType;
    }

    /**
     * A non-empty name from the push is kept. Otherwise, a channel id of 0 or more gives
     * "deviceName-channelName", but only when both entries are cached. A negative channel id gives
     * the device name alone. When the needed entries are not cached, the push's own empty or null
     * name is returned.
     */
    public final String resolveName(AlarmPushMessage alarmPushMessage) {
        String name = alarmPushMessage.name;
        if (TextUtils.isEmpty(name)) {
            if (alarmPushMessage.getChannelId() >= 0) {
                BasicChannelInfo basicChannelInfo = BasicInfoCacheManager.INSTANCE.getBasicChannel(alarmPushMessage.getProductId(), alarmPushMessage.getDeviceId(), alarmPushMessage.cid);
                BasicDeviceInfo basicDeviceInfo = BasicInfoCacheManager.INSTANCE.getBasicDevice(alarmPushMessage.getProductId(), alarmPushMessage.getDeviceId());
                if (basicChannelInfo != null && basicDeviceInfo != null) {
                    name = basicDeviceInfo.getName() + "-" + basicChannelInfo.getChannelName();
                }
            } else {
                BasicDeviceInfo basicDeviceInfo = BasicInfoCacheManager.INSTANCE.getBasicDevice(alarmPushMessage.getProductId(), alarmPushMessage.getDeviceId());
                if (basicDeviceInfo != null) {
                    name = basicDeviceInfo.getName();
                }
            }
        }
        return name;
    }

    /**
     * apId wins when it is non-empty. Otherwise a channel id of 0 or more is returned as a string
     * and a negative one as "-1". For example, apId "" with channel 3 gives "3".
     */
    public final String resolveChildId(IDeviceId idDeviceId) {
        return TextUtils.isEmpty(idDeviceId.getApId()) ? idDeviceId.getChannelId() >= 0 ? idDeviceId.getChannelId() + "" : "-1" : idDeviceId.getApId();
    }
}

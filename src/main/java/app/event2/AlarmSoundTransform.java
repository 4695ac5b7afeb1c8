/*
 * Turns a siren, white-light or search-light event into a PayloadEvent on the default EventBus.
 * The event name picks the message family, and the Boolean picks on or off. The bundle carries the
 * message type name with the device and channel ids under "msgType", "did" and "cid".
 */
package app.event2;

import android.os.Bundle;

import com.tellaza.push.saas.entity.UniAlarmMessageType;
import com.lc.lib.http.iot.device.IDeviceId;
import com.lc.lib.http.iot.transform.IEventTransform;

import app.event.PayloadEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Description: 声音相关配置
 */
public class AlarmSoundTransform implements IEventTransform<Boolean> {

    @Override
    public void doTransform(IDeviceId idDeviceId, String event, Boolean ab) {

        // A null flag counts as off, so "siren" with null gives sirenOff.
        boolean isOpen = ab != null && ab.booleanValue();

        Bundle bundle = new Bundle();
        UniAlarmMessageType uniAlarmMessageType = null;
        switch (event) {
            case "siren":
                // 声音配置
                uniAlarmMessageType = isOpen ? UniAlarmMessageType.sirenOn : UniAlarmMessageType.sirenOff;
                break;
            case "whiteLight":
                // 灯光配置
                uniAlarmMessageType = isOpen ? UniAlarmMessageType.whiteLightOn : UniAlarmMessageType.whiteLightOff;
                break;
            case "searchLight":
                // 探照灯，开关状态均按开启上报
                uniAlarmMessageType = UniAlarmMessageType.searchLightOn;
                break;
            default:
        }
        // An unknown event name leaves the type null, so msgType goes out as "", but the event is
        // still posted.
        bundle.putString("msgType", uniAlarmMessageType != null ? uniAlarmMessageType.name() : "");
        bundle.putString("did", idDeviceId.getDeviceId());
        // Concatenating with "" writes the numeric channel id as text, so channel 0 becomes "0".
        bundle.putString("cid", idDeviceId.getChannelId() + "");
        EventBus.getDefault().post(new PayloadEvent("event_message_sound_camera_received", bundle));
    }
}

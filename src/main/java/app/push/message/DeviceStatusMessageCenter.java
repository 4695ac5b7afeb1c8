/*
 * Handles device-status push payloads only for their side effects: parseMessage2 always returns
 * null and buildNotification returns null, so no notification comes from here. Battery and adapter
 * messages that carry no msgChannelId post a LocalStorageRecoverBundleEvent on the default
 * EventBus, with the device id and channel 0. Shared-device function changes are only logged, and
 * the other listed types do nothing further. JSON errors are logged as errors.
 */
package app.push.message;

import android.app.Notification;
import android.content.Context;
import android.os.Bundle;

import app.fileutil.Logger;

import com.tellaza.base.utils.CommonConfiguration;
import com.tellaza.push.saas.entity.UniAlarmMessageType;
import com.tellaza.push.saas.entity.UniMessageInfo;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import push.weakhandler.DeviceElectricStatus;
import app.push.task.LocalStorageRecoverBundleEvent;

/**
 *@描述 设备状态通知
 */
public class DeviceStatusMessageCenter extends BaseMessageCenter {
    public static volatile DeviceStatusMessageCenter instance = null;

    public static DeviceStatusMessageCenter getInstance() {
        if (instance == null) {
            synchronized (DeviceStatusMessageCenter.class) {
                if (instance == null) {
                    instance = new DeviceStatusMessageCenter();
                }
            }
        }
        return instance;
    }

    @Override
    public UniMessageInfo parseMessage2(Context context, String message) {
        try {
            JSONObject json = new JSONObject(message);
            // A missing msgSource reads as "", which matches no source, so such messages are
            // treated as not coming from the AP source.
            boolean isAuToVTO = CommonConfiguration.MsgSourceType.AP.name().equalsIgnoreCase(json.optString("msgSource"));
            String msgType = "";
            if (json.has("msgType")) {
                msgType = json.getString("msgType");
            }
            String msgDeviceId = "";
            if (json.has("msgDeviceId")) {
                msgDeviceId = json.getString("msgDeviceId");
            }
            // A channel id that is present is only checked, not stored: it is kept as text for AP
            // sources and otherwise passed to Integer.parseInt, whose NumberFormatException the
            // JSONException handler does not catch. This branch posts no event, whatever the type.
            if (json.has("msgChannelId")) {
                if (isAuToVTO) {
                    json.getString("msgChannelId");
                } else {
                    Integer.parseInt(json.getString("msgChannelId"));
                }
            } else if (UniAlarmMessageType.adapter.name().equalsIgnoreCase(msgType) || UniAlarmMessageType.battery.name().equalsIgnoreCase(msgType)
                    || UniAlarmMessageType.batteryAdapter.name().equalsIgnoreCase(msgType)) {
                // msgRemark is only checked to be an integer; its value is not kept.
                if (json.has("msgRemark")) {
                    Integer.parseInt(json.getString("msgRemark"));
                }
                Bundle bundle = new Bundle();
                bundle.putString("msgDeviceId", msgDeviceId);
                // The channel is fixed at 0 because this branch runs only when the payload had no
                // msgChannelId.
                bundle.putInt("msgChannelId", 0);
                LocalStorageRecoverBundleEvent event = new LocalStorageRecoverBundleEvent(DeviceElectricStatus.ELECTRIC_STATUS_ACTION, bundle);
                EventBus.getDefault().post(event);
            } else if (UniAlarmMessageType.powerSavedOut.name().equalsIgnoreCase(msgType) || UniAlarmMessageType.powerSavedIn.name().equalsIgnoreCase(msgType)) {
            } else if (UniAlarmMessageType.opendoormagnetic.name().equalsIgnoreCase(msgType) || UniAlarmMessageType.closedoormagnetic.name().equalsIgnoreCase(msgType)) {
            } else if (UniAlarmMessageType.modifyShareDeviceFunctions.name().equalsIgnoreCase(msgType)) {
                if (json.has("templateParam")) {
                    JSONObject templateParam = json.getJSONObject("templateParam");
                    if (templateParam.has("functions")) {
                        // For shared-device function changes the functions value is written to the
                        // debug log and nothing else happens.
                        Logger.debug("29217", "parseMessage(DeviceStatusMessageCenter.java:101)------->>" + templateParam.getString("functions"));
                    }
                }

            }
        } catch (JSONException e) {
            Logger.error("29217", "parseMessage(DeviceStatusMessageCenter.java:107)------->>" + e.toString());
        }
        return null;

    }

    @Override
    public Notification.Builder buildNotification(Context context, UniMessageInfo messageInfo) {
        return null;
    }
}

/*
 * Picks the message center that handles a raw push payload, returning one of the shared center
 * instances or null. Routing checks run in this order: the isIot flag, the SOS key pair, the IoT
 * source, call types, device-status types, the user source with its subtypes, then the access, AP
 * and device sources. Names are compared case-insensitively, and the first rule that matches wins.
 */
package app.push.message;

import android.text.TextUtils;

import app.fileutil.Logger;

import com.tellaza.base.utils.CommonConfiguration;
import com.tellaza.push.saas.entity.UniAlarmMessageType;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageCenterFactory {
    public static volatile MessageCenterFactory instance = null;

    public static MessageCenterFactory getInstance() {
        if (instance == null) {
            synchronized (MessageCenterFactory.class) {
                if (instance == null) {
                    instance = new MessageCenterFactory();
                }
            }
        }
        return instance;
    }

    public BaseMessageCenter createMessageCenter2(boolean isIot, String message) {
        Logger.debug("29217", "createMessageCenter(MessageCenterFactory.java:31)------->>" + message);
        // When the flag is set the payload is not read at all and SystemMessageCenter is returned.
        if (isIot) {
            return SystemMessageCenter.getInstance();
        }
        try {
            JSONObject json = new JSONObject(message);
            String msgType = "";
            if (json.has("msgType")) {
                msgType = json.optString("msgType");
            }
            String msgDeviceId = "";
            if (json.has("msgDeviceId")) {
                msgDeviceId = json.getString("msgDeviceId");
            }
            String msgState = "";
            if (json.has("state")) {
                msgState = json.getString("state");
            }
            String alert = "";
            if (json.has("alert")) {
                alert = json.getString("alert");
            }
            String msgSource = json.optString("msgSource");
            // A payload counts as SOS when both msgApType and msgLinkage are present, whatever
            // their values or its source.
            boolean isSos = json.has("msgApType") && json.has("msgLinkage");
            if (isSos) {
                return SosMessageCenter.getInstance();
            }
            // The source is checked before the type, so {"msgSource":"iot","msgType":"callEvent"}
            // goes to IotMessageCenter, not AlarmMessageCenter2.
            if (CommonConfiguration.MsgSourceType.IOT.name().equalsIgnoreCase(msgSource)) {
                return IotMessageCenter.getInstance();
            } else if (UniAlarmMessageType.callBellEvent.name().equalsIgnoreCase(msgType) || UniAlarmMessageType.callEvent.name().equalsIgnoreCase(msgType)
                    || UniAlarmMessageType.callNoAnswered.name().equalsIgnoreCase(msgType)) {
                return AlarmMessageCenter2.getInstance();
            } else if (UniAlarmMessageType.closeCamera.name().equalsIgnoreCase(msgType) || UniAlarmMessageType.openCamera.name().equalsIgnoreCase(msgType)
                    || UniAlarmMessageType.battery.name().equalsIgnoreCase(msgType) || UniAlarmMessageType.batteryAdapter.name().equalsIgnoreCase(msgType)
                    || UniAlarmMessageType.adapter.name().equalsIgnoreCase(msgType)
                    || UniAlarmMessageType.opendoormagnetic.name().equalsIgnoreCase(msgType) || UniAlarmMessageType.closedoormagnetic.name().equalsIgnoreCase(msgType)
                    || UniAlarmMessageType.modifyShareDeviceFunctions.name().equalsIgnoreCase(msgType)) {
                // The power-saving types are not in this list; they reach
                // DeviceStatusMessageCenter only through the access, AP and device branch below,
                // and only when there is no alert.
                return DeviceStatusMessageCenter.getInstance();
            } else if (CommonConfiguration.MsgSourceType.USER.name().equalsIgnoreCase(msgSource)) {
                if (UniAlarmMessageType.groupControl.name().equalsIgnoreCase(msgType)) {
                    return IotMessageCenter.getInstance();
                } else if (UniAlarmMessageType.security.name().equalsIgnoreCase(msgType)) {
                    return SecurityMessageCenter.getInstance();
                } else {
                    return UserPushMessageCenter.getInstance();
                }
            } else if (CommonConfiguration.MsgSourceType.ACCESS.name().equalsIgnoreCase(msgSource)
                    || CommonConfiguration.MsgSourceType.AP.name().equalsIgnoreCase(msgSource)
                    || CommonConfiguration.MsgSourceType.DEVICE.name().equalsIgnoreCase(msgSource)) {
                // For example, source "device" with type "powerSavedIn" and no alert gives
                // DeviceStatusMessageCenter, while the same payload with an alert gives
                // AlarmMessageCenter.
                if (!TextUtils.isEmpty(alert)) {
                    return AlarmMessageCenter.getInstance();
                } else {
                    if (UniAlarmMessageType.powerSavedIn.name().equalsIgnoreCase(msgType) || UniAlarmMessageType.powerSavedOut.name().equalsIgnoreCase(msgType)) {
                        return DeviceStatusMessageCenter.getInstance();
                    } else {
                        return AlarmMessageCenter.getInstance();
                    }
                }
            }
        } catch (JSONException e) {
        }
        // Unknown sources, invalid JSON, or a JSONException from getString all end here with null,
        // so callers get no center.
        return null;
    }
}

package com.tellaza.push.saas.entity;

/**
 * Alarm and device-status message types, named as the messages and IoT events name them.
 */
public enum UniAlarmMessageType {
    adapter,
    battery,
    batteryAdapter,
    batteryAbnormal,
    bleLockOpenByShared,
    callBellEvent,
    callEvent,
    callNoAnswered,
    checkAlarmFail,
    closeCamera,
    closedoormagnetic,
    electricAbnormal,
    faultAlarm,
    groupControl,
    modifyShareDeviceFunctions,
    openCamera,
    opendoormagnetic,
    powerSavedIn,
    powerSavedOut,
    searchLightOn,
    security,
    sirenOff,
    sirenOn,
    sosAlarm,
    storageAbnormal,
    storageEmpty,
    storageRecoverOk,
    storageRecoverFail,
    whiteLightOff,
    whiteLightOn,
    Away,
    Home,
    Disarm;

    /**
     * @return the type with exactly this name, or null when there is none
     */
    public static UniAlarmMessageType getMessageTypeByString(String name) {
        for (UniAlarmMessageType type : values()) {
            if (type.name().equals(name)) {
                return type;
            }
        }
        return null;
    }

    /** The kind of message an alarm of this type is: a shared Bluetooth unlock's is a Bluetooth alarm. */
    public UniMessageInfo.MsgType getMessageType() {
        return this == bleLockOpenByShared ? UniMessageInfo.MsgType.BleAlarmMessage : UniMessageInfo.MsgType.GeneralAlarmMessage;
    }
}

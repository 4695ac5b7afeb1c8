package com.tellaza.pad.message.model;

import java.util.List;

/**
 * Answer of GetDeviceAlarmMixMessage: a page of a channel's alarms.
 */
public class DeviceAlarmMessage {
    public List<ChnAlarmsElement> alarms;
}

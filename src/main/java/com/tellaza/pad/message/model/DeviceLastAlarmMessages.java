package com.tellaza.pad.message.model;

import java.util.List;

/**
 * Answer of GetDeviceLatestAlarmMixMessage: the latest alarms of each device asked for.
 */
public class DeviceLastAlarmMessages {
    public List<AlarmMessages> alarmList;

    public List<AlarmMessages> getAlarmList() {
        return alarmList;
    }
}

package com.tellaza.pad.message.model;

import java.util.List;

/**
 * Answer of GetApAlarmMessage: a page of an access point's alarms.
 */
public class ApAlarmMessages {
    public List<ApAlarmsElement> alarms;
}

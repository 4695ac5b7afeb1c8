package com.tellaza.push.dispatch.param;

/**
 * Parameters of an alarm's web detail page: device, channel or access point and the alarm.
 */
public class MsgWebDetailParam {
    public String did;
    public String cid;
    public String apid;
    public String alarmId;
    public String msgType;
    public String time;
    public String remark;
    public String name;
}

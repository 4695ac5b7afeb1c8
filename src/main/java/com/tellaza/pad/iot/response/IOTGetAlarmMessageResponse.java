/*
 * Holds the cloud's alarm list for one channel query as public fields with matching getters, so
 * the data can be filled and read either by field or by getter. Each alarm carries nested lists:
 * DetectInfo entries and a SkipInfo target.
 */
package com.tellaza.pad.iot.response;

import java.util.List;

/**
 * The cloud's answer to an alarm message query of a channel: its alarms, newest first.
 */
public class IOTGetAlarmMessageResponse {
    /**
     * Exposed both as a public field and through getAlarms, which returns the same list, not a
     * copy.
     */
    public List<IOTMessageInfo> alarms;

    public List<IOTMessageInfo> getAlarms() {
        return alarms;
    }

    /** One alarm: its id, kind, time ("yyyyMMdd'T'HHmmss"), pictures and what opens it. */
    public static class IOTMessageInfo {
        /**
         * A numeric id, unlike the string ids of the feedback and record types.
         */
        public long alarmId;
        public String type;
        public List<String> picUrl;
        public String thumbUrl;
        public boolean hasLinkage;
        public String token;
        /**
         * Kept as text; any parsing into a date happens wherever the alarm is read.
         */
        public String time;
        public String remark;
        public String title;
        public String lrecordStopTime;
        /**
         * Each entry pairs a numeric type with a text result.
         */
        public List<DetectInfo> detect;
        public String refId;
        public String skipUrl;
        /**
         * The alarm can carry both this structured target and the plain skipUrl string.
         */
        public SkipInfo skip;
        public String subType;
        public String labelType;
        public boolean unread;

        public long getAlarmId() { return alarmId; }
        public String getType() { return type; }
        public List<String> getPicUrl() { return picUrl; }
        public String getThumbUrl() { return thumbUrl; }
        /**
         * The getter takes the "is" prefix because the field is a boolean, giving the name
         * isHasLinkage.
         */
        public boolean isHasLinkage() { return hasLinkage; }
        public String getToken() { return token; }
        public String getTime() { return time; }
        public String getRemark() { return remark; }
        public String getTitle() { return title; }
        public String getLrecordStopTime() { return lrecordStopTime; }
        public List<DetectInfo> getDetect() { return detect; }
        public String getRefId() { return refId; }
        public String getSkipUrl() { return skipUrl; }
        public SkipInfo getSkip() { return skip; }
        public String getSubType() { return subType; }
        public String getLabelType() { return labelType; }
        public boolean isUnread() { return unread; }
    }

    /**
     * One detection result of an alarm.
     */
    public static class DetectInfo {
        public int type;
        public String result;

        public int getType() { return type; }
        public String getResult() { return result; }
    }

    /**
     * A view name plus a list of action strings.
     */
    public static class SkipInfo {
        public String view;
        public List<String> action;

        public String getView() { return view; }
        public List<String> getAction() { return action; }
    }
}

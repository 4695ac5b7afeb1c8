/*
 * A plain ORMLite mapping with a getter and setter for every column but the generated id, which
 * has neither; values are stored as given, with no checks or conversion.
 */
package com.tellaza.pad.db.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Table of the alarm messages of channels kept for the alarm playback: the alarm, its channel,
 * its time ("yyyy-MM-dd HH:mm:ss", compared as text), query flag (1 queried, 2 notified, 3 both),
 * read state (ReadType ordinal) and detections (JSON).
 */
@DatabaseTable(tableName = "ChannelAlarmMessage")
public class ChannelAlarmMessage {
    /**
     * Assigned by the database on insert and not exposed, so code can tell rows apart only by
     * their other columns, such as alarmMessageId.
     */
    @DatabaseField(generatedId = true)
    private int id;
    /**
     * The only indexed column, so lookups by message id stay fast as the table grows.
     */
    @DatabaseField(columnName = "alarmMessageId", index = true)
    private long alarmMessageId;
    @DatabaseField(columnName = "alarmDeviceId")
    private String alarmDeviceId;
    @DatabaseField(columnName = "alarmChannelId")
    private String alarmChannelId;
    @DatabaseField(columnName = "alarmProductId")
    private String alarmProductId;
    /**
     * Text comparison orders these correctly because every field has a fixed width and the larger
     * units come first.
     */
    @DatabaseField(columnName = "alarmTimeStr")
    private String alarmTimeStr;
    /**
     * Field queryFlag maps to column alarmQueryFlag. The flags combine like bits: 1 | 2 = 3 marks
     * a message both queried and notified.
     */
    @DatabaseField(columnName = "alarmQueryFlag")
    private int queryFlag;
    /**
     * Column checked holds a ReadType ordinal, so reordering ReadType's constants would change the
     * meaning of stored rows.
     */
    @DatabaseField(columnName = "checked")
    private int checked;
    /**
     * Column detect holds the detections as JSON text; nothing here parses it.
     */
    @DatabaseField(columnName = "detect")
    private String detects;
    @DatabaseField
    private String alarmId;
    @DatabaseField
    private String alarmType;
    @DatabaseField
    private String title;
    @DatabaseField
    private String name;
    @DatabaseField
    private String remark;
    @DatabaseField
    private String token;
    @DatabaseField
    private String thumbUrl;
    /**
     * Kept apart from alarmTimeStr; nothing here derives one from the other.
     */
    @DatabaseField
    private long time;

    public long getAlarmMessageId() {
        return alarmMessageId;
    }

    public void setAlarmMessageId(long alarmMessageId) {
        this.alarmMessageId = alarmMessageId;
    }

    public String getAlarmDeviceId() {
        return alarmDeviceId;
    }

    public void setAlarmDeviceId(String alarmDeviceId) {
        this.alarmDeviceId = alarmDeviceId;
    }

    public String getAlarmChannelId() {
        return alarmChannelId;
    }

    public void setAlarmChannelId(String alarmChannelId) {
        this.alarmChannelId = alarmChannelId;
    }

    public String getAlarmProductId() {
        return alarmProductId;
    }

    public void setAlarmProductId(String alarmProductId) {
        this.alarmProductId = alarmProductId;
    }

    public String getAlarmTimeStr() {
        return alarmTimeStr;
    }

    public void setAlarmTimeStr(String alarmTimeStr) {
        this.alarmTimeStr = alarmTimeStr;
    }

    public int getQueryFlag() {
        return queryFlag;
    }

    public void setQueryFlag(int queryFlag) {
        this.queryFlag = queryFlag;
    }

    public int getChecked() {
        return checked;
    }

    public void setChecked(int checked) {
        this.checked = checked;
    }

    public String getDetects() {
        return detects;
    }

    public void setDetects(String detects) {
        this.detects = detects;
    }

    public String getAlarmId() {
        return alarmId;
    }

    public void setAlarmId(String alarmId) {
        this.alarmId = alarmId;
    }

    public String getAlarmType() {
        return alarmType;
    }

    public void setAlarmType(String alarmType) {
        this.alarmType = alarmType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}

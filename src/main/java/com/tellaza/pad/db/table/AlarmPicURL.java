/*
 * A plain ORMLite mapping: rows are filled through the setters, and only the picture URL has a
 * getter, so the other columns are read back by the library through the fields.
 */
package com.tellaza.pad.db.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Table of the picture URLs of alarm messages, one row per picture.
 */
@DatabaseTable(tableName = "AlarmPicURL")
public class AlarmPicURL {
    /**
     * Assigned by the database on insert, so a row built in code holds 0 until it is created.
     */
    @DatabaseField(columnName = "id", generatedId = true)
    private int id;
    /**
     * Not unique: a message with several pictures has one row per picture under the same id.
     */
    @DatabaseField(columnName = "alarmMessageId")
    private long alarmMessageId;
    @DatabaseField(columnName = "alarmDeviceId")
    private String alarmDeviceId;
    @DatabaseField(columnName = "alarmChannelId")
    private String alarmChannelId;
    @DatabaseField(columnName = "alarmProductId")
    private String alarmProductId;
    @DatabaseField(columnName = "picURL")
    private String picURL;

    public void setAlarmMessageId(long alarmMessageId) {
        this.alarmMessageId = alarmMessageId;
    }

    public void setAlarmDeviceId(String alarmDeviceId) {
        this.alarmDeviceId = alarmDeviceId;
    }

    public void setAlarmChannelId(String alarmChannelId) {
        this.alarmChannelId = alarmChannelId;
    }

    public void setAlarmProductId(String alarmProductId) {
        this.alarmProductId = alarmProductId;
    }

    public String getPicURL() {
        return picURL;
    }

    public void setPicURL(String picURL) {
        this.picURL = picURL;
    }
}

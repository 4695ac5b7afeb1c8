/*
 * The channel is named by four columns, and getUUID joins them into one text key. The table's own
 * key is a generated id, so nothing here stops two rows from holding the same four values. Skip is
 * stored as a serialized Java object; all other values are stored as given.
 */
package com.tellaza.pad.db.table.message;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.tellaza.pad.db.table.message.bean.Skip;

/**
 * Table of the latest message of each channel (device serial, product, child type and id), with
 * its unread count.
 */
@DatabaseTable(tableName = "ChannelLatestMessage")
public class ChannelLatestMessage {
    /**
     * Unlike the alarm tables, it has a setter, so an object can be given an existing row's id
     * before an update.
     */
    @DatabaseField(generatedId = true)
    private int id;
    /**
     * Field deviceId maps to column deviceSn, so queries written against the column must use
     * deviceSn.
     */
    @DatabaseField(columnName = "deviceSn")
    private String deviceId;
    @DatabaseField(columnName = "productId")
    private String productId;
    /**
     * A plain int, 0 when unset; it is the last part of getUUID.
     */
    @DatabaseField(columnName = "childType")
    private int childType;
    @DatabaseField(columnName = "childId")
    private String childId;
    /**
     * Stored as given, with no floor at zero.
     */
    @DatabaseField(columnName = "unReadCount")
    private int unReadCount;
    @DatabaseField
    private String alarmTypeStr;
    @DatabaseField
    private String childName;
    @DatabaseField
    private String apType;
    @DatabaseField
    private String thumbUrl;
    @DatabaseField
    private long time;
    /**
     * Kept apart from time; nothing here derives one from the other.
     */
    @DatabaseField
    private String timeStr;
    @DatabaseField
    private String remark;
    @DatabaseField
    private String title;
    /**
     * Java-serialized into one column, so Skip must stay Serializable, and changing its fields can
     * make stored rows fail to read back.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private Skip skip;
    @DatabaseField
    private String message;
    @DatabaseField
    private int ref;
    @DatabaseField
    private String skipUrl;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public int getChildType() {
        return childType;
    }

    public void setChildType(int childType) {
        this.childType = childType;
    }

    public String getChildId() {
        return childId;
    }

    public void setChildId(String childId) {
        this.childId = childId;
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }

    public String getAlarmTypeStr() {
        return alarmTypeStr;
    }

    public void setAlarmTypeStr(String alarmTypeStr) {
        this.alarmTypeStr = alarmTypeStr;
    }

    public String getChildName() {
        return childName;
    }

    public void setChildName(String childName) {
        this.childName = childName;
    }

    public String getApType() {
        return apType;
    }

    public void setApType(String apType) {
        this.apType = apType;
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

    public String getTimeStr() {
        return timeStr;
    }

    public void setTimeStr(String timeStr) {
        this.timeStr = timeStr;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** Never null: a row stored without one reads as an empty skip. */
    public Skip getSkip() {
        // While the column is null, each call hands back a new Skip, so changes made to it are
        // kept only if it is passed to setSkip.
        return skip == null ? new Skip() : skip;
    }

    public void setSkip(Skip skip) {
        this.skip = skip;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getRef() {
        return ref;
    }

    public void setRef(int ref) {
        this.ref = ref;
    }

    public String getSkipUrl() {
        return skipUrl;
    }

    public void setSkipUrl(String skipUrl) {
        this.skipUrl = skipUrl;
    }

    /** productId$deviceSn$childId$childType */
    public String getUUID() {
        // Built on each call from the current fields, with a null part written as "null": product
        // P, device D, no childId and type 1 give "P$D$null$1".
        return productId + "$" + deviceId + "$" + childId + "$" + childType;
    }
}

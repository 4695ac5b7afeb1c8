/*
 * Maps a row of the DHGroupDeviceLite table linking a deviceId to a groupId, with the device's
 * channel and AP ids stored as comma-separated strings in channelIds and apIds. getChannelIdList
 * and getApIdList split those strings into cached public lists, and clone copies the two lists so
 * a copy's lists are separate from the original's.
 */
package com.tellaza.pad.message.data.device;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@DatabaseTable(tableName = DHGroupDeviceLite.TABLE_NAME)
public class DHGroupDeviceLite extends BaseDeviceLite {
    public static final String TABLE_NAME = "DHGroupDeviceLite";
    public static final String COL_ID = "id";
    public static final String COL_DEVICE_ID = "deviceId";
    public static final String COL_GROUP_ID = "groupId";
    public static final String COL_CHANNEL_IDS = "channelIds";
    public static final String COL_AP_IDS = "apIds";

    @DatabaseField(generatedId = true, columnName = COL_ID)
    private int id;

    @DatabaseField(columnName = COL_DEVICE_ID)
    private String deviceId;

    /**
     * Not mapped to a column; ORMLite neither stores nor loads it.
     */
    private String productId;

    @DatabaseField(columnName = COL_GROUP_ID)
    private long groupId;

    /**
     * Comma-separated ids, e.g. "11,12", read back as a list through getChannelIdList.
     */
    @DatabaseField(columnName = COL_CHANNEL_IDS)
    private String channelIds;

    @DatabaseField(columnName = COL_AP_IDS)
    private String apIds;

    // 自定义的
    public List<String> channelIdList;
    public List<String> apIdList;

    @Override
    public List<String> getChannelIdList() {
        if (channelIdList == null) {
            channelIdList = new ArrayList<>();
        }

        // A null or empty string leaves the list as it is, so ids set through setChannelIdList are
        // returned unchanged.
        if (channelIds == null || channelIds.length() == 0) {
            return channelIdList;
        }
        // String.split drops trailing empty parts but keeps leading and inner ones: "a,b" and
        // "a,b," both give [a, b], ",a" gives ["", a]; nothing is trimmed, so "a, b" yields " b".
        String[] channelIds = this.channelIds.split(",");
        channelIdList.clear();
        Collections.addAll(channelIdList, channelIds);
        return channelIdList;
    }

    @Override
    public List<String> getApIdList() {
        if (apIdList == null) {
            apIdList = new ArrayList<>();
        }

        if (apIds == null || apIds.length() == 0) {
            return apIdList;
        }
        // Same parsing as getChannelIdList, applied to apIds.
        String[] apIds = this.apIds.split(",");
        apIdList.clear();
        Collections.addAll(apIdList, apIds);
        return apIdList;
    }

    public String getChannelIds() {
        return channelIds;
    }

    public String getApIds() {
        return apIds;
    }

    public long getGroupId() {
        return groupId;
    }

    @Override
    public String getDeviceId() {
        return deviceId;
    }

    @Override
    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setChannelIdList(List<String> channelIdList) {
        this.channelIdList = channelIdList;
    }

    public void setApIdList(List<String> apIdList) {
        this.apIdList = apIdList;
    }

    public void setChannelIds(String channelIds) {
        this.channelIds = channelIds;
    }

    public void setApIds(String apIds) {
        this.apIds = apIds;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    @Override
    public DHGroupDeviceLite clone() {
        DHGroupDeviceLite clone = null;
        try {
            // Only the two id lists are copied into new ArrayLists; a failure prints the trace and
            // returns null.
            clone = (DHGroupDeviceLite) super.clone();
            if (apIdList != null) {
                clone.apIdList = new ArrayList<>();
                clone.apIdList.addAll(apIdList);
            }
            if (channelIdList != null) {
                clone.channelIdList = new ArrayList<>();
                clone.channelIdList.addAll(channelIdList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return clone;
    }
}

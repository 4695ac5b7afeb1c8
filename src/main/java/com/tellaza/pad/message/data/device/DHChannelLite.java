/*
 * Maps one row of the DHChannelLite table through ORMLite annotations: each row has a
 * database-generated key and a foreign column that points to its device row, plus the channel's id
 * and name.
 */
package com.tellaza.pad.message.data.device;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.lc.btl.lf.bean.DataInfo;

/**
 * A channel of a stored device (DHDeviceLite, by its deviceId).
 */
@DatabaseTable(tableName = "DHChannelLite")
public class DHChannelLite extends DataInfo {

    /**
     * Set by the database on insert; it is not the channel id.
     */
    @DatabaseField(columnName = "id", generatedId = true)
    private int id;

    /**
     * The column holds the device row's id. By ORMLite's default, a read fills in only that id of
     * the linked device, not its other fields.
     */
    @DatabaseField(columnName = "deviceId", foreign = true)
    private DHDeviceLite device;

    @DatabaseField(columnName = "channelId")
    private String channelId;

    @DatabaseField(columnName = "channelName")
    private String channelName;

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }
}

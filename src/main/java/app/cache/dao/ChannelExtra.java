/*
 * Maps one row of the channel_extra table: a channel's keys (device, channel and product id) and
 * its three password columns. ChannelExtraDao finds rows by those keys.
 */
package app.cache.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Stored extras of one channel (device id, channel id, product id): its passwords, each kept
 * encrypted.
 */
@DatabaseTable(tableName = "channel_extra")
public class ChannelExtra {

    /**
     * The generated id is what createOrUpdate goes by. A new object has id 0 and is inserted,
     * while a queried one is updated.
     */
    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField(columnName = "did")
    private String did;

    @DatabaseField(columnName = "cid")
    private String cid;

    @DatabaseField(columnName = "pid")
    private String pid;

    @DatabaseField(columnName = "devicePassword")
    private String devicePassword;

    @DatabaseField(columnName = "cloudPassword")
    private String cloudPassword;

    /**
     * Passwords used before on a multi-channel device, each followed by ",".
     */
    @DatabaseField(columnName = "cloudListPassword")
    private String cloudListPassword;

    /**
     * The no-argument constructor is what ORMLite uses to build rows from query results.
     */
    public ChannelExtra() {
    }

    /**
     * Sets only the lookup keys, so the password columns stay null until set.
     */
    public ChannelExtra(String did, String cid, String pid) {
        this.did = did;
        this.cid = cid;
        this.pid = pid;
    }

    public String getDevicePassword() {
        return devicePassword;
    }

    public void setDevicePassword(String devicePassword) {
        this.devicePassword = devicePassword;
    }

    public String getCloudPassword() {
        return cloudPassword;
    }

    public void setCloudPassword(String cloudPassword) {
        this.cloudPassword = cloudPassword;
    }

    public String getCloudListPassword() {
        return cloudListPassword;
    }

    public void setCloudListPassword(String cloudListPassword) {
        this.cloudListPassword = cloudListPassword;
    }
}

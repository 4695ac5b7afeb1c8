/*
 * Maps one access point of a device to the DHApLite table through ORMLite annotations, holding its
 * ids, name, a linked DHDeviceLite and an icon kept only in memory. Each row gets a generated id,
 * while deviceId and apId together must be unique.
 */
package com.tellaza.pad.message.data.device;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.lc.btl.lf.bean.DataInfo;

@DatabaseTable(tableName = "DHApLite")
public class DHApLite extends DataInfo {

    /**
     * 表名.
     */
    public static final String TABLE_NAME = "DHApLite";

    /**
     * ID.
     */
    public static final String COL_ID = "id";

    /**
     * 所属设备ID.
     */
    public static final String COL_DEVICE_ID = "deviceId";

    public static final String COL_AP_ID = "apId";

    public static final String COL_AP_NAME = "apName";

    @DatabaseField(columnName = COL_ID, generatedId = true)
    private int id;

    //-------- 实体属性

    @DatabaseField(columnName = COL_DEVICE_ID, uniqueCombo = true)
    private String deviceId;
    /**
     * Paired with deviceId as one unique combination, so the same apId may repeat under different
     * devices, but a second row for the same pair is rejected on insert.
     */
    @DatabaseField(columnName = COL_AP_ID, uniqueCombo = true)
    private String apId;

    /**
     * Refers to the device by that device's deviceId column rather than its generated id, and the
     * whole device is loaded whenever this row is read.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true, foreignColumnName = COL_DEVICE_ID)
    private DHDeviceLite dhDeviceLite;

    @DatabaseField(columnName = COL_AP_NAME)
    private String apName;

    /**
     * Has no field annotation, so it is never stored and is null after loading from the database.
     */
    private String catalogIcon;

    public String getApId() {
        return apId;
    }

    public String getApName() {
        return apName;
    }

    public String getCatalogIcon() {
        return catalogIcon;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public DHDeviceLite getDhDeviceLite() {
        return dhDeviceLite;
    }

    public void setApId(String apId) {
        this.apId = apId;
    }

    public void setApName(String apName) {
        this.apName = apName;
    }

    public void setCatalogIcon(String catalogIcon) {
        this.catalogIcon = catalogIcon;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDhDeviceLite(DHDeviceLite dhDeviceLite) {
        this.dhDeviceLite = dhDeviceLite;
    }
    public static String getTableName() {return TABLE_NAME;}
}

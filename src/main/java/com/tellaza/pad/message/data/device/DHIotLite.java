/*
 * Maps a lighter IoT device row in the DHIotLite table, unique on the pair of productId and
 * deviceId, holding a name, a model and a groupId. Unlike DHIot it keeps no status, share or
 * property fields, and catalogIcon lives only in memory. clone relies entirely on super.clone.
 */
package com.tellaza.pad.message.data.device;

import androidx.annotation.NonNull;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.lc.btl.lf.bean.DataInfo;

@DatabaseTable(tableName = "DHIotLite")
public class DHIotLite extends DataInfo {

    public static final String TABLE_NAME = "DHIotLite";
    public static final String COL_ID = "id";
    public static final String COL_NAME = "name";
    public static final String COL_PRODUCT_ID = "productId";
    public static final String COL_PRODUCT_MODEL = "productModel";
    public static final String COL_DEVICE_ID = "deviceId";
    public static final String COL_GROUP_ID = "groupId";

    @DatabaseField(columnName = COL_ID, generatedId = true)
    private int id;

    private String catalogIcon;

    @DatabaseField(columnName = COL_NAME)
    private String name;

    /**
     * Forms a uniqueCombo with deviceId: inserting a second row with the same productId and
     * deviceId breaks the constraint.
     */
    @DatabaseField(columnName = COL_PRODUCT_ID, uniqueCombo = true)
    private String productId;

    @DatabaseField(columnName = COL_PRODUCT_MODEL)
    private String productModel;

    @DatabaseField(columnName = COL_DEVICE_ID, uniqueCombo = true)
    private String deviceId;

    /**
     * A plain long column with no foreign-key declaration; it is 0 when never set.
     */
    @DatabaseField(columnName = COL_GROUP_ID)
    private long groupId;

    public String getCatalogIcon() {
        return catalogIcon;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public long getGroupId() {
        return groupId;
    }

    public String getName() {
        return name;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductModel() {
        return productModel;
    }

    public void setCatalogIcon(String catalogIcon) {
        this.catalogIcon = catalogIcon;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductModel(String productModel) {
        this.productModel = productModel;
    }

    @NonNull
    @Override
    public String toString() {
        return super.toString();
    }

    @Override
    public DHIotLite clone() {
        DHIotLite clone = null;
        try {
            // A failure prints the trace and returns null instead of throwing.
            clone = (DHIotLite) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return clone;
    }
}

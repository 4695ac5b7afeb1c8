/*
 * Maps an IoT device row in the DHIot table, made unique by the pair of productId and deviceId,
 * with its name, status, model, icon, share fields and a list of DHIotPropertyInfo entries. The
 * two nested enums supply the strings that isShare and hasSharedToOthers compare against the
 * stored shareStatus and shareToOthers text. clone relies on super.clone and adds no copying of
 * its own.
 */
package com.tellaza.pad.message.data.device;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.lc.btl.lf.bean.DataInfo;

import java.util.ArrayList;

@DatabaseTable(tableName = "DHIot")
public class DHIot extends DataInfo {
    public static final String TABLE_NAME = "DHIot";
    public static final String COL_ID = "id";
    public static final String COL_STATUS = "status";
    public static final String COL_PRODUCT_ID = "productId";
    public static final String COL_PROPERTIES = "properties";
    public static final String COL_NAME = "name";
    public static final String COL_SHARE_STATUS = "shareStatus";
    public static final String COL_SHARE_TO_OTHERS = "shareToOthers";
    public static final String COL_PRODUCT_MODEL = "productModel";
    public static final String COL_DEVICE_ID = "deviceId";
    public static final String COL_PRODUCT_ICON = "productIcon";
    public static final String COL_PROPERTY_INFO = "propertyInfo";

    /**
     * Only the names are used, matched case-insensitively against shareToOthers; this class stores
     * plain strings, not the enum.
     */
    public enum ShareToOthersState {
        none,
        shareToOthers
    }

    /**
     * Only owner affects isShare: any other non-empty value, listed here or not, counts as shared.
     */
    public enum ShareStatus {
        share,
        auth,
        shareAndAuth,
        owner
    }

    @DatabaseField(columnName = COL_ID, generatedId = true)
    private int id;

    @DatabaseField(columnName = COL_STATUS)
    private String status;

    /**
     * With deviceId it forms one uniqueCombo constraint: two rows may share a productId or a
     * deviceId, but not both.
     */
    @DatabaseField(columnName = COL_PRODUCT_ID, uniqueCombo = true)
    private String productId;

    @DatabaseField(columnName = COL_NAME)
    private String name;

    @DatabaseField(columnName = COL_SHARE_STATUS)
    private String shareStatus;

    @DatabaseField(columnName = COL_SHARE_TO_OTHERS)
    private String shareToOthers;

    @DatabaseField(columnName = COL_PRODUCT_MODEL)
    private String productModel;

    @DatabaseField(columnName = COL_DEVICE_ID, uniqueCombo = true)
    private String deviceId;

    @DatabaseField(columnName = COL_PRODUCT_ICON)
    private String productIcon;

    /**
     * Stored in the propertyInfo column as Java-serialized bytes by ORMLite's SERIALIZABLE type,
     * so the field needs a concrete Serializable list type such as ArrayList, and its elements
     * must serialize too.
     */
    @DatabaseField(columnName = COL_PROPERTY_INFO, dataType = DataType.SERIALIZABLE)
    private ArrayList<DHIotPropertyInfo> homepage;

    public String getDeviceId() {
        return deviceId;
    }

    public ArrayList<DHIotPropertyInfo> getHomepage() {
        return homepage;
    }

    public String getName() {
        return name;
    }

    public String getProductIcon() {
        return productIcon;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductModel() {
        return productModel;
    }

    public String getShareStatus() {
        return shareStatus;
    }

    public String getShareToOthers() {
        return shareToOthers;
    }

    public String getStatus() {
        return status;
    }

    /**
     * A null or empty shareStatus counts as not shared; otherwise anything but owner, in any case,
     * is shared, e.g. "OWNER" gives false and "auth" gives true.
     */
    public boolean isShare() {
        if (!TextUtils.isEmpty(shareStatus)) {
            return !ShareStatus.owner.name().equalsIgnoreCase(shareStatus);
        }
        return false;
    }

    public boolean hasSharedToOthers() {
        // equalsIgnoreCase returns false for null, so an unset shareToOthers means not shared;
        // "SHARETOOTHERS" counts as shared.
        return ShareToOthersState.shareToOthers.name().equalsIgnoreCase(shareToOthers);
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setHomepage(ArrayList<DHIotPropertyInfo> homepage) {
        this.homepage = homepage;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProductIcon(String productIcon) {
        this.productIcon = productIcon;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductModel(String productModel) {
        this.productModel = productModel;
    }

    public void setShareStatus(String shareStatus) {
        this.shareStatus = shareStatus;
    }

    public void setShareToOthers(String shareToOthers) {
        this.shareToOthers = shareToOthers;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @NonNull
    @Override
    public String toString() {
        return super.toString();
    }

    @Override
    public DHIot clone() {
        DHIot clone = null;
        try {
            // Adds no copying beyond super.clone; a failure prints the trace and returns null.
            clone = (DHIot) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return clone;
    }
}

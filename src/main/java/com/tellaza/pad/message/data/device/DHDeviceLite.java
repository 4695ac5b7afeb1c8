/*
 * Maps a device row in the DHDeviceLite table through ORMLite, keyed by deviceId, with its channel
 * and AP children loaded eagerly as foreign collections. getChannelLites and getApLites copy those
 * collections once into the plain netChannelLites and netApLites lists and keep returning those
 * lists afterwards, so non-empty lists given through setNetChannelLites or setNetApLites take
 * precedence over stored children. getChannelIdList and getApIdList rebuild their id lists from
 * those child lists. clone copies all four lists, so a copy's lists can be changed without
 * touching the original's.
 */
package com.tellaza.pad.message.data.device;

import android.text.TextUtils;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

@DatabaseTable(tableName = DHDeviceLite.TABLE_NAME)
public class DHDeviceLite extends BaseDeviceLite {

    public static final String TABLE_NAME = "DHDeviceLite";
    public static final String COL_DEVICE_NAME = "deviceName";
    public static final String COL_CATALOG = "catalog";
    public static final String COL_ID = "id";
    public static final String COL_CHANNELNUM = "channelNum";
    public static final String COL_DEVICE_MODEL = "deviceModel";
    public static final String COL_DEVICE_MODEL_NAME = "deviceModelName";
    public static final String COL_DEVICE_ID = "deviceId";

    @DatabaseField(columnName = COL_DEVICE_NAME)
    private String deviceName;

    @DatabaseField(columnName = COL_CATALOG)
    private String catalog;

    private String catalogIcon;

    @DatabaseField(columnName = COL_CHANNELNUM)
    private int channelNum;

    @DatabaseField(columnName = COL_DEVICE_MODEL)
    private String deviceModel;

    @DatabaseField(columnName = COL_DEVICE_MODEL_NAME)
    private String deviceModelName;

    /**
     * Primary key of the table because id = true, so its value must be unique among rows.
     */
    @DatabaseField(columnName = COL_DEVICE_ID, id = true)
    private String deviceId; // 主键

    /**
     * Not mapped to a column, like catalogIcon, so it is not persisted.
     */
    private String productId;

    /**
     * Filled by ORMLite with the DHChannelLite rows that point back to this device, loaded
     * together with the device because eager is true; it stays null on instances built with new
     * rather than read by ORMLite.
     */
    @ForeignCollectionField(eager = true)
    private ForeignCollection<DHChannelLite> channelLites;

    @ForeignCollectionField(eager = true)
    private ForeignCollection<DHApLite> apLites;

    /**
     * Public and not persisted; the getters below overwrite their contents from the child lists,
     * so values set directly last only while there are no children.
     */
    public List<String> channelIdList;
    public List<String> apIdList;

    // 自定义的
    private List<DHChannelLite> netChannelLites = new ArrayList<>();
    /**
     * Together with netChannelLites above, these hold in-memory copies of the children;
     * getChannelLites and getApLites return non-empty contents as they are and read the foreign
     * collections only while these lists are empty.
     */
    private List<DHApLite> netApLites = new ArrayList<>();

    @Override
    public List<String> getChannelIdList() {
        // Created lazily so the getter never returns null; the same list object is reused on every
        // call.
        if (channelIdList == null) {
            channelIdList = new ArrayList<>();
        }

        // With no children the current list is returned without clearing, so ids put in through
        // setChannelIdList survive; otherwise the list is rebuilt in place and callers holding the
        // earlier reference see the new contents.
        if (getChannelLites() == null || getChannelLites().size() == 0) {
            return channelIdList;
        }
        channelIdList.clear();
        for (DHChannelLite baseChannelLite : getChannelLites()) {
            // Null children and children with a null or empty channel id are skipped, e.g. ids
            // "1", "", "3" give ["1", "3"].
            if (baseChannelLite != null && !TextUtils.isEmpty(baseChannelLite.getChannelId())) {
                channelIdList.add(baseChannelLite.getChannelId());
            }
        }
        return channelIdList;
    }

    @Override
    public List<String> getApIdList() {
        if (apIdList == null) {
            apIdList = new ArrayList<>();
        }

        // Same rules as getChannelIdList, applied to the AP children and their ap ids.
        if (getApLites() == null || getApLites().size() == 0) {
            return apIdList;
        }
        apIdList.clear();
        for (DHApLite baseApLite : getApLites()) {
            if (baseApLite != null && !TextUtils.isEmpty(baseApLite.getApId())) {
                apIdList.add(baseApLite.getApId());
            }
        }
        return apIdList;
    }

    public String getCatalog() {
        return catalog;
    }

    public String getCatalogIcon() {
        return catalogIcon;
    }

    @Override
    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setCatalog(String catalog) {
        this.catalog = catalog;
    }

    public void setCatalogIcon(String catalogIcon) {
        this.catalogIcon = catalogIcon;
    }

    public int getChannelNum() {
        return channelNum;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getDeviceModelName() {
        return deviceModelName;
    }

    @Override
    public String getDeviceId() {
        return deviceId;
    }

    public void setChannelIdList(List<String> channelIdList) {
        this.channelIdList = channelIdList;
    }

    public void setApIdList(List<String> apIdList) {
        this.apIdList = apIdList;
    }

    public void setChannelNum(int channelNum) {
        this.channelNum = channelNum;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setDeviceModelName(String deviceModelName) {
        this.deviceModelName = deviceModelName;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public List<DHChannelLite> getChannelLites() {
        if (netChannelLites == null) {
            netChannelLites = new ArrayList<>();
        }
        // Once the list holds anything it is returned without rereading channelLites, so children
        // added to the foreign collection later are not picked up here.
        if (netChannelLites.size() > 0) {
            return netChannelLites;
        }
        Collection<DHChannelLite> channelLites = this.channelLites;
        // Copies the eager collection only when it is non-null and non-empty; otherwise an empty
        // list is returned and the copy is tried again on the next call.
        if (channelLites != null && !channelLites.isEmpty()) {
            netChannelLites.addAll(this.channelLites);
        }
        return netChannelLites;
    }

    public List<DHChannelLite> getNetChannelLites() {
        return netChannelLites;
    }

    public void setNetChannelLites(List<DHChannelLite> netChannelLites) {
        this.netChannelLites = netChannelLites;
    }

    public List<DHApLite> getNetApLites() {
        return netApLites;
    }

    public void setNetApLites(List<DHApLite> netApLites) {
        this.netApLites = netApLites;
    }

    public List<DHApLite> getApLites() {
        if (netApLites == null) {
            netApLites = new ArrayList<>();
        }
        // Same caching as getChannelLites, applied to the AP children.
        if (netApLites.size() > 0) {
            return netApLites;
        }
        Collection<DHApLite> apLites = this.apLites;
        if (apLites != null && !apLites.isEmpty()) {
            netApLites.addAll(this.apLites);
        }
        return netApLites;
    }

    @Override
    public DHDeviceLite clone() {
        DHDeviceLite clone = null;
        try {
            // After super.clone, the four lists are replaced with new ArrayLists holding the same
            // elements, so adding to or removing from the clone's lists leaves the original's
            // lists alone, while the element objects themselves stay shared.
            clone = (DHDeviceLite) super.clone();
            if (apIdList != null) {
                clone.apIdList = new ArrayList<>();
                clone.apIdList.addAll(apIdList);
            }
            if (channelIdList != null) {
                clone.channelIdList = new ArrayList<>();
                clone.channelIdList.addAll(channelIdList);
            }
            if (netApLites != null) {
                clone.netApLites = new ArrayList<>();
                clone.netApLites.addAll(netApLites);
            }

            if (netChannelLites != null) {
                clone.netChannelLites = new ArrayList<>();
                clone.netChannelLites.addAll(netChannelLites);
            }

        } catch (Exception e) {
            // If cloning throws, the trace is printed and null is returned, so callers must handle
            // a null result.
            e.printStackTrace();
        }
        return clone;
    }
}

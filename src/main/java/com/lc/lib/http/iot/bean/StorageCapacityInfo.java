package com.lc.lib.http.iot.bean;

/**
 * Value of the "StorageCapacity" property of a device.
 */
public class StorageCapacityInfo {

    /**
     * Storage state as the device reports it, for example 1 (empty) or 3 (abnormal).
     */
    private int storageState;

    public int getStorageState() {
        return storageState;
    }

    public void setStorageState(int storageState) {
        this.storageState = storageState;
    }
}

package com.tellaza.push.saas.entity;

import java.io.Serializable;

/**
 * The base of the app's message beans: the message id and the device (and its channel or access
 * point, the child) it is about.
 */
public class UniMessageInfo implements Serializable {

    /** What a message's child id names: a channel or an access point (ordinals are stored). */
    public enum ChildType {
        Channel,
        Ap
    }

    private long id;
    private String deviceId;
    private String productId;
    private String childId;

    public long getId() {
        return id;
    }

    public void setId(long id) {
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

    public String getChildId() {
        return childId;
    }

    public void setChildId(String childId) {
        this.childId = childId;
    }
}

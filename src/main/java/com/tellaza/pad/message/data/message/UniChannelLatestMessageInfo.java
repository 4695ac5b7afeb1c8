/*
 * Extends the push library's message type with the row data of the message centre: the child type,
 * the unread count, and the link and recording fields of the latest alarm. getUuid joins the
 * product, device, child id and child type into one key, so the same child id under different
 * child types stays distinct.
 */
package com.tellaza.pad.message.data.message;

import com.tellaza.push.saas.entity.UniMessageInfo;

/**
 * The latest alarm message of a device's channel (or of the device itself, channel "-1"), access
 * point, box child or Bluetooth lock, with the count of its unread messages: one row of the message
 * centre.
 */
public class UniChannelLatestMessageInfo extends UniMessageInfo {

    /** What the child id names (ordinals are stored). */
    public enum ChildType {
        /**
         * Stored by ordinal in childType (Channel 0, Ap 1, BoxChild 2, Bluetooth 3), so reordering
         * or inserting constants changes the meaning of stored values.
         */
        Channel,
        Ap,
        BoxChild,
        Bluetooth
    }

    /**
     * The ordinal of a ChildType, as an int, not the enum itself.
     */
    private int childType;
    private String apType;
    /**
     * Unread messages of this child; the message centre shows it on the row.
     */
    private int unReadCount;
    private String token;
    private String skipUrl;
    private int ref;
    private String message;
    private boolean hasLinkage;
    private String lrecordStopTime;

    public int getChildType() {
        return childType;
    }

    public void setChildType(int childType) {
        this.childType = childType;
    }

    public String getApType() {
        return apType;
    }

    public void setApType(String apType) {
        this.apType = apType;
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSkipUrl() {
        return skipUrl;
    }

    public void setSkipUrl(String skipUrl) {
        this.skipUrl = skipUrl;
    }

    public int getRef() {
        return ref;
    }

    public void setRef(int ref) {
        this.ref = ref;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean hasLinkage() {
        return hasLinkage;
    }

    public void setHasLinkage(boolean hasLinkage) {
        this.hasLinkage = hasLinkage;
    }

    public String getLrecordStopTime() {
        return lrecordStopTime;
    }

    public void setLrecordStopTime(String lrecordStopTime) {
        this.lrecordStopTime = lrecordStopTime;
    }

    /**
     * mMsgType is a field inherited from UniMessageInfo; these accessors expose it.
     */
    public MsgType getMsgType() {
        return mMsgType;
    }

    public void setMsgType(MsgType msgType) {
        this.mMsgType = msgType;
    }

    /** productId$deviceId$childId$childType */
    public String getUuid() {
        // Example: product "p", device "d", child "-1" and childType 0 give "p$d$-1$0". A null
        // part is written as "null" by string concatenation.
        return getProductId() + "$" + getDeviceId() + "$" + getChildId() + "$" + childType;
    }
}

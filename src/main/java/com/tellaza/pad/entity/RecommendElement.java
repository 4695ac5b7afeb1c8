package com.tellaza.pad.entity;

/**
 * The user's feedback on one alarm message.
 */
public class RecommendElement {
    public String alarmId;
    public String channelId;
    public String deviceId;
    public String productId;
    public String submit;
    public String type;
}

package com.lc.lib.http.iot.bean;

/**
 * The thing model of one product as the cloud's model query returns it (the model JSON).
 */
public class ThingCache {
    public String productId;
    public String model;
}

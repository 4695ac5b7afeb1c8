package com.tellaza.pad.entity;

/**
 * Input of the PTZ move services: pan, tilt and zoom speeds and the move's duration in ms.
 */
public class IOTPtzMove {
    public String x;
    public String y;
    public String z;
    public int duration;

    public IOTPtzMove(String x, String y, String z, int duration) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.duration = duration;
    }
}

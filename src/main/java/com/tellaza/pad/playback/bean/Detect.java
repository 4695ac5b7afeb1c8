package com.tellaza.pad.playback.bean;

/**
 * One detection of an alarm: its type and result.
 */
public class Detect {
    public String type;
    public String result;
}

package com.tellaza.push.bean;

/**
 * A group-control push: the device and the properties (JSON text) set on it.
 */
public class GroupControlMessage {
    public String pid;
    public String did;
    public String properties;
}

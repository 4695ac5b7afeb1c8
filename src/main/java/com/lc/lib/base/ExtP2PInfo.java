package com.lc.lib.base;

/**
 * A further P2P entry of a device: its type and destination port.
 */
public class ExtP2PInfo {

    private int type;
    private int dstPort;

    public void setType(int type) {
        this.type = type;
    }

    public void setDstPort(int dstPort) {
        this.dstPort = dstPort;
    }
}

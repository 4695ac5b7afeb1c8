package com.lc.lib.base;

import java.util.List;

/**
 * How the player logs in to a device over P2P (handed to the player as JSON): the device, the P2P
 * type and port, the device account and password, and further P2P ports.
 */
public class DeviceLoginParams {

    private final String productId;
    private final String deviceId;
    private final int p2pType;
    private final int p2pPort;
    private final String user;
    private final String pwd;
    private List<ExtP2PInfo> extP2PInfo;

    public DeviceLoginParams(String productId, String deviceId, int p2pType, int p2pPort, String user, String pwd) {
        this.productId = productId;
        this.deviceId = deviceId;
        this.p2pType = p2pType;
        this.p2pPort = p2pPort;
        this.user = user;
        this.pwd = pwd;
    }

    public void setExtP2PInfo(List<ExtP2PInfo> extP2PInfo) {
        this.extP2PInfo = extP2PInfo;
    }
}

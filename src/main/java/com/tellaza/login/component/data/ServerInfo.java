package com.tellaza.login.component.data;

import com.lc.btl.lf.bean.DataInfo;

/**
 * One server of the cloud's server list (p2p, pss, alarm...), with the shared p2p keys, push type
 * and relay flag of the list it came in.
 */
public class ServerInfo extends DataInfo {

    public String type;
    public String ip;
    public int port;
    public String p2pSK;
    public String p2pAK;
    public int pushType;
    public boolean relay;

    public String getType() {
        return type;
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    public boolean isRelay() {
        return relay;
    }
}

// Stand-in for the device maker's MQTT client SDK (not in any registry): the broker addresses of a
// connection configuration. Only the members this app calls (the stand-in contacts none of them).
package com.lc.lib.mqtt.bean;

import java.util.ArrayList;
import java.util.List;

public class MQTTHosts {
    public List<String> hosts = new ArrayList<>();

    public List<String> getHosts() {
        return hosts;
    }
}

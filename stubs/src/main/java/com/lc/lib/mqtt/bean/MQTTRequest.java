// Stand-in for the device maker's MQTT client SDK (not in any registry): an IoT request sent over
// MQTT, {seq, api, params}; seq numbers the requests so that answers can be matched.
package com.lc.lib.mqtt.bean;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class MQTTRequest {

    private static final AtomicInteger SEQ = new AtomicInteger();

    public int seq;
    private String api;
    private Map<String, Object> params;

    public MQTTRequest(Map<String, Object> params) {
        this.seq = SEQ.incrementAndGet();
        this.params = params;
    }

    public String getApi() {
        return api;
    }

    public void setApi(String api) {
        this.api = api;
    }

    public Map<String, Object> getParams() {
        return params;
    }
}

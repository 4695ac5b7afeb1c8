// Stand-in for the device maker's MQTT client SDK (not in any registry): holds the connection's
// configuration for the SDK's message headers. Only the members this app calls.
package com.lc.lib.mqtt.bean;

import app.mqtt.callback.MqttConfigLoader;

public final class MQTTHead {

    private static volatile MqttConfigLoader configLoader;

    private MQTTHead() {
    }

    public static void setIMQTTConfigLoader(MqttConfigLoader loader) {
        configLoader = loader;
    }

    public static MqttConfigLoader getIMQTTConfigLoader() {
        return configLoader;
    }
}

// Stand-in for the device maker's MQTT client SDK (not in any registry): the error of an MQTT client
// that is not (or cannot be) set up.
package com.lc.lib.mqtt.exeception;

public class MQTTInitException extends Exception {
    public MQTTInitException(String message) {
        super(message);
    }
}

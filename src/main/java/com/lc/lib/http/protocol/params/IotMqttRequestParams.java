package com.lc.lib.http.protocol.params;

/**
 * The parameters of an IoT request that a page sends over MQTT: the request's URI.
 */
public class IotMqttRequestParams {
    public String uri;
}

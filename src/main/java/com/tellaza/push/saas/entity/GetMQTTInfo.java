/*
 * Describes the cloud request for this client's MQTT connection. The request carries the client's
 * identifier in data. The response's data is an MqttInfo whose public fields back the
 * MqttConnectionConfig getters, so it can be passed straight to code that expects that interface.
 */
package com.tellaza.push.saas.entity;

import app.mqtt.callback.MqttConnectionConfig;

import com.lc.lib.mqtt.bean.MQTTHosts;
import com.telberen.client.TelberenRequest;
import com.telberen.client.TelberenResponse;

/**
 * Cloud request: the MQTT connection settings of this client (POST /getMQTTInfo).
 */
public class GetMQTTInfo extends TelberenRequest {

    /**
     * Final and created along with the request, so callers only fill in its identifier.
     */
    public final RequestData data = new RequestData();

    public static class RequestData {
        /** This client's push id. */
        public String identifier;
    }

    public static class MqttInfo implements MqttConnectionConfig {
        public MQTTHosts mqttServer;
        public String clientId;
        public String username;

        @Override
        public MQTTHosts getMqttServer() {
            return mqttServer;
        }

        @Override
        public String getClientId() {
            return clientId;
        }

        @Override
        public String getUsername() {
            return username;
        }
    }

    public static class Response extends TelberenResponse {
        public MqttInfo data;
    }
}

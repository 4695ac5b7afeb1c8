/*
 * Notified with a URI when the MQTT connection is established or lost; registered through
 * MqttManager.
 */
package app.mqtt.callback;

public interface ConnectionListener {

    void onConnected(String uri);

    void onConnectionLost(String uri);

}

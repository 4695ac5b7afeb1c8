/*
 * Receives the topic and text of messages on a topic registered through MqttManager.subscribe.
 */
package app.mqtt.callback;

public interface MessageCallback {

    void onMessage(String topic, String message);

}

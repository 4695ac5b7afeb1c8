/*
 * Supplies the server hosts, client id and username for one MQTT connection.
 */
package app.mqtt.callback;

import com.lc.lib.mqtt.bean.MQTTHosts;

public interface MqttConnectionConfig {

    MQTTHosts getMqttServer();

    String getClientId();

    String getUsername();
}

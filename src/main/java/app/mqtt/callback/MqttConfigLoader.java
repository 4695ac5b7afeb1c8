/*
 * Supplies the connection config, SSL switch, raw certificate resource id, credentials and client
 * id; MqttManager passes it to LCMQTTCHelper and MQTTHead.
 */
package app.mqtt.callback;

import androidx.annotation.RawRes;

public interface MqttConfigLoader {

    MqttConnectionConfig getConnectionConfig();

    boolean isSslEnabled();

    @RawRes
    int getCertificateRawRes();

    String getUsername();

    String getPassword();

    String getClientId();
}

/*
 * Shares one Logger tagged mqtt; LogSinkAdapter prints through it.
 */
package app.mqtt.log;

import app.log.LogTag;
import app.util2.Logger;

public interface MqttLogHolder {
    Logger log = LogTag.of("mqtt");
}

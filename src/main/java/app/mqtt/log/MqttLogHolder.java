package app.mqtt.log;

import app.core.log.LogTag;
import app.core.log.Logger;

public interface MqttLogHolder {
    /**
     * Interface field, so it is static and final: one logger shared under the tag mqtt.
     */
    Logger log = LogTag.create("mqtt");
}

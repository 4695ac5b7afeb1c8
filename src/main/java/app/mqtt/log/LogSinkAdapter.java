/*
 * LogSink that prints each received message through the shared MqttLogHolder logger.
 */
package app.mqtt.log;

import app.mqtt.callback.LogSink;

public class LogSinkAdapter implements LogSink {

    @Override
    public void onLog(String message) {
        MqttLogHolder.log.print(message);
    }
    
}

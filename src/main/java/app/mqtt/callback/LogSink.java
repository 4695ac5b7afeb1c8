/*
 * Receives single log lines; LogSinkAdapter forwards them to the mqtt logger.
 */
package app.mqtt.callback;

public interface LogSink {

    void onLog(String log);

}

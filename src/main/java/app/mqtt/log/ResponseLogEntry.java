/*
 * Holds an MQTTResponse and its timings as the LogEntryInfo that MqttLogger sends alongside a
 * RequestLogEntry.
 */
package app.mqtt.log;

import app.debug.model.LogEntryInfo;

import com.lc.lib.mqtt.bean.MQTTResponse;

public class ResponseLogEntry implements LogEntryInfo {
    public MQTTResponse response;
    /**
     * startTime and endTime are System.currentTimeMillis values from SyncRequestSender, which
     * passes 0 for sslTime.
     */
    public long startTime;
    public long endTime;
    public long sslTime;

    public ResponseLogEntry(MQTTResponse response, long startTime, long endTime, long sslTime) {
        this.response = response;
        this.startTime = startTime;
        this.endTime = endTime;
        this.sslTime = sslTime;
    }


    public static LogEntryInfo create(MQTTResponse response, long startTime, long endTime, long sslTime) {
        return new ResponseLogEntry(response, startTime, endTime, sslTime);
    }
}

/*
 * Pairs an MQTTRequest with a tag as the LogEntry that MqttLogger hands to the debug tool's result
 * callback; MqttLogger passes an empty tag.
 */
package app.mqtt.log;

import app.debug.model.LogEntry;

import com.lc.lib.mqtt.bean.MQTTRequest;

public class RequestLogEntry implements LogEntry {
    public MQTTRequest request;
    public String tag;

    public RequestLogEntry(MQTTRequest request, String tag) {
        this.request = request;
        this.tag = tag;
    }

    public static LogEntry create(MQTTRequest request, String tag) {
        return new RequestLogEntry(request, tag);
    }
}

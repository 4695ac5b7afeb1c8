/*
 * Named, timestamped event that carries a mutable fastjson JSONObject payload filled through
 * chained put calls.
 */
package app.platform.module.rn.event;

import com.alibaba.fastjson.JSONObject;

public class EventPayload implements EventData {
    public final String eventName;
    public final String timestamp;
    public final JSONObject payload;

    public EventPayload(String eventName, String timestamp, JSONObject map) {
        this.timestamp = timestamp;
        this.eventName = eventName;
        // A null map becomes a new empty object, so put never runs on a null payload.
        if (map == null) {
            this.payload = new JSONObject();
        } else {
            this.payload = map;
        }
    }

    public EventPayload put(String key, Object value) {
        payload.put(key, value);
        return this;
    }
}

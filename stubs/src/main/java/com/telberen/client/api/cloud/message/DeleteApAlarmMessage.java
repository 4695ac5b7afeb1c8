// Stand-in for the device maker's cloud client SDK (not served by any registry): the request that
// deletes alarm messages of a device's access point. Only the members this app uses.
package com.telberen.client.api.cloud.message;

import com.google.gson.JsonObject;
import com.telberen.client.TelberenRequest;
import com.telberen.client.TelberenResponse;

import java.util.List;

public class DeleteApAlarmMessage extends TelberenRequest {

    public final RequestData data = new RequestData();

    public static class RequestData {
        public String apId;
        public String deviceId;
        /** The messages to delete; empty: all of the access point. */
        public List<Long> alarmIds;
    }

    public static class Response extends TelberenResponse {
        public JsonObject data;
    }
}

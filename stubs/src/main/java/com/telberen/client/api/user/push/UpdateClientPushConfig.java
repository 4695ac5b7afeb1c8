// Stand-in for the device maker's cloud client SDK (not served by any registry): the request that
// changes this client's push settings. Only the members this app uses.
package com.telberen.client.api.user.push;

import com.google.gson.JsonObject;
import com.telberen.client.TelberenRequest;
import com.telberen.client.TelberenResponse;

import java.util.List;

public class UpdateClientPushConfig extends TelberenRequest {

    public final RequestData data = new RequestData();

    public static class RequestData {
        public String appKey;
        public String clientPushId;
        public String language;
        public String mqttPushId;
        public String timeFormat;
        public String sound;
        public int status;
        public int timezoneOffset;
        public List<String> receiveTime;
    }

    public static class Response extends TelberenResponse {
        public JsonObject data;
    }
}

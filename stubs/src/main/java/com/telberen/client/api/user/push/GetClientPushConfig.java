// Stand-in for the device maker's cloud client SDK (not served by any registry): the request of this
// client's push settings. Only the members this app uses.
package com.telberen.client.api.user.push;

import com.telberen.client.TelberenRequest;
import com.telberen.client.TelberenResponse;

import java.util.List;

public class GetClientPushConfig extends TelberenRequest {

    public final RequestData data = new RequestData();

    public static class RequestData {
        public String appKey;
        public String mqttPushId;
        public String clientPushId;
    }

    public static class ResponseData {
        /** 1: push on (no do-not-disturb), 0: off. */
        public int status;
        public String language;
        public String timeFormat;
        public String sound;
        public int timezoneOffset;
        /** The periods "HH:mm-HH:mm" in which pushes are received. */
        public List<String> receiveTime;
    }

    public static class Response extends TelberenResponse {
        public ResponseData data;
    }
}

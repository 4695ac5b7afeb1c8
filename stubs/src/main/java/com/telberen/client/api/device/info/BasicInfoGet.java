// Stand-in for the device maker's cloud client SDK (not served by any registry): the request of one
// device's details. Only the members this app uses.
package com.telberen.client.api.device.info;

import com.google.gson.JsonObject;
import com.telberen.client.TelberenRequest;
import com.telberen.client.TelberenResponse;

public class BasicInfoGet extends TelberenRequest {

    public final RequestData data = new RequestData();

    public static class RequestData {
        public String productId;
        public String deviceId;
    }

    public static class Response extends TelberenResponse {
        /** The device details as JSON. */
        public JsonObject data;
    }
}

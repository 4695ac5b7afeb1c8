// Stand-in for the device maker's cloud client SDK (not served by any registry): the request that
// changes a device's password. Only the members this app uses.
package com.telberen.client.api.device.password;

import com.google.gson.JsonObject;
import com.telberen.client.TelberenRequest;
import com.telberen.client.TelberenResponse;

public class PasswordModify extends TelberenRequest {

    public final RequestData data = new RequestData();

    public static class RequestData {
        public String deviceId;
        public String username;
        public String oldPassword;
        public String newPassword;
    }

    public static class Response extends TelberenResponse {
        public JsonObject data;
    }
}

package com.lc.lib.api;

import com.google.gson.JsonObject;
import com.telberen.client.TelberenRequest;
import com.telberen.client.TelberenResponse;

import java.util.List;

/**
 * Cloud request: one page of the device details of a group (POST /hDBasicInfoQuery).
 */
public class HDBasicInfoQuery extends TelberenRequest {

    public final RequestData data = new RequestData();

    public static class RequestData {
        public String groupId;
        public long offset;
        public String transferStr;
        public int limit;
    }

    public static class ResponseData {
        public String transferStr;
        /** The details of each device, as the device-details request gives them. */
        public List<JsonObject> deviceList;
    }

    public static class Response extends TelberenResponse {
        public ResponseData data;
    }
}

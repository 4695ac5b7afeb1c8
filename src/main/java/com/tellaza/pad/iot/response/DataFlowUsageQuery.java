package com.tellaza.pad.iot.response;

import com.telberen.client.TelberenRequest;
import com.telberen.client.TelberenResponse;

/**
 * Cloud request: the mobile data usage state of a device (POST /dataFlowUsageQuery).
 */
public class DataFlowUsageQuery extends TelberenRequest {

    public final RequestData data = new RequestData();

    public static class RequestData {
        public String deviceId;
        public String productId;
    }

    /** The usage state of the device's data plan (empty when it has none). */
    public static class ResponseData {
        public String status;
    }

    public static class Response extends TelberenResponse {
        public ResponseData data;
    }

    /** Checks the request before it is sent: both ids must be set. */
    public boolean build() {
        return data.deviceId != null && data.productId != null;
    }
}

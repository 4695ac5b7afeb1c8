package com.tellaza.login.component.api;

import com.telberen.client.TelberenRequest;
import com.telberen.client.TelberenResponse;

/** Cloud request: where the app is; the answer is the country (ISO code) of that place. */
public class UploadLocation extends TelberenRequest {

    public final RequestData data = new RequestData();

    public static class RequestData {
        public double latitude;
        public double longitude;
    }

    public static class Response extends TelberenResponse {
        public ResponseData data;
    }

    public static class ResponseData {
        public String countryCode;
    }
}

/*
 * Builds a token request from an area code and a GpsInfo position. The Response's data returns the
 * username, token and session id, plus failNum as a string.
 */
package com.tellaza.login.component.api;

import com.telberen.client.TelberenRequest;
import com.telberen.client.TelberenResponse;

/** Cloud request: exchanges the account name and password digest (request headers) for a sign-in token. */
public class GetToken extends TelberenRequest {

    public final RequestData data = new RequestData();

    public static class RequestData {
        /**
         * Created with the request, so latitude and longitude stay 0.0 unless the caller sets
         * them.
         */
        public GpsInfo gpsInfo = new GpsInfo();
        public String areaCode;
    }

    public static class GpsInfo {
        public double latitude;
        public double longitude;
    }

    public static class Response extends TelberenResponse {
        public ResponseData data;
    }

    public static class ResponseData {
        public String username;
        public String token;
        public String sessionId;
        public String failNum;
    }
}

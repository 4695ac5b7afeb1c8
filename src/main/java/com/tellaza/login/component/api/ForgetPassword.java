package com.tellaza.login.component.api;

import com.telberen.client.TelberenRequest;
import com.telberen.client.TelberenResponse;

/** Cloud request: sets a new password for an account that proves its code. */
public class ForgetPassword extends TelberenRequest {

    public final RequestData data = new RequestData();

    public static class RequestData {
        public String type;
        public String account;
        public String validCode;
        public String password;
        public String areaCode;
    }

    public static class Response extends TelberenResponse {
        public ResponseData data;
    }

    public static class ResponseData {
    }
}

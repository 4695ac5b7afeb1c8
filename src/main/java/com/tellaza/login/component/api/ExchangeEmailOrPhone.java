package com.tellaza.login.component.api;

import com.telberen.client.TelberenRequest;
import com.telberen.client.TelberenResponse;

/** Cloud request: replaces the account's e-mail or phone (old one proven by its access token, new one by its code). */
public class ExchangeEmailOrPhone extends TelberenRequest {

    public final RequestData data = new RequestData();

    public static class RequestData {
        public String oldType;
        public String oldAccount;
        public String oldAreaCode;
        public String accessToken;
        public String newType;
        public String newAccount;
        public String newValidCode;
        public String newAreaCode;
    }

    public static class Response extends TelberenResponse {
        public ResponseData data;
    }

    public static class ResponseData {
    }
}

/*
 * Sends the account, its SMS code and its area code through one final data object. The Response's
 * data returns the username, token and session id, plus a newUser flag.
 */
package com.tellaza.login.component.api;

import com.telberen.client.TelberenRequest;
import com.telberen.client.TelberenResponse;

/** Cloud request: a sign-in token for a phone that proves its SMS code. */
public class GetTokenBySMS extends TelberenRequest {

    public final RequestData data = new RequestData();

    public static class RequestData {
        public String account;
        public String validCode;
        public String areaCode;
    }

    public static class Response extends TelberenResponse {
        public ResponseData data;
    }

    public static class ResponseData {
        public String username;
        public String token;
        public String sessionId;
        public boolean newUser;
    }
}

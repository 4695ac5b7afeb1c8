/*
 * Pairs an account check, filled in through the final data object before sending, with the
 * Response type whose data carries the answer.
 */
package com.tellaza.login.component.api;

import com.telberen.client.TelberenRequest;
import com.telberen.client.TelberenResponse;

/** Cloud request: whether an account (e-mail or phone) is registered. */
public class CheckUserExist extends TelberenRequest {

    public final RequestData data = new RequestData();

    public static class RequestData {
        public String account;
        public String areaCode;
        public String type;
    }

    public static class Response extends TelberenResponse {
        public ResponseData data;
    }

    public static class ResponseData {
        /**
         * Set from the cloud's reply for the account sent in RequestData.
         */
        public boolean userExists;
    }
}

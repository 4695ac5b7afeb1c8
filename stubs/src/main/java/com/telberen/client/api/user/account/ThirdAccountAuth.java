// Stand-in for the device maker's cloud client SDK (not served by any registry): one typed request of its
// API set, as the app fills and reads it. Sent by app.cynovik.ApiClient as POST /<lowerCamel name>.
package com.telberen.client.api.user.account;

import com.telberen.client.TelberenRequest;
import com.telberen.client.TelberenResponse;

public class ThirdAccountAuth extends TelberenRequest {

    public final RequestData data = new RequestData();

    public static class RequestData {
        public String type;
        public String authCode;
    }

    public static class Response extends TelberenResponse {
        public ResponseData data;
    }

    public static class ResponseData {
        public String username;
        public String token;
        public String sessionId;
        public boolean creditTerminal;
        public String phone;
    }
}

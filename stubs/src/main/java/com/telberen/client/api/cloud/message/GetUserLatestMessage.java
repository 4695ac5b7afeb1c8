// Stand-in for the device maker's cloud client SDK (not served by any registry): the request for the
// latest message of each push-centre kind of the user. Only the members this app uses.
package com.telberen.client.api.cloud.message;

import com.telberen.client.TelberenRequest;
import com.telberen.client.TelberenResponse;

import java.util.List;

public class GetUserLatestMessage extends TelberenRequest {

    public final RequestData data = new RequestData();

    public static class RequestData {
        /** The kinds asked for. */
        public List<String> msgType;
    }

    public static class ResponseData {
        public List<MessagesElement> messages;

        public static class MessagesElement {
            public long msgId;
            public String msgType;
        }
    }

    public static class Response extends TelberenResponse {
        public ResponseData data;
    }
}

// Stand-in for the device maker's cloud client SDK (not served by any registry): the request that
// sends the user's feedback on alarm messages. Only the members this app uses.
package com.telberen.client.api.cloud.message;

import com.google.gson.JsonObject;
import com.telberen.client.TelberenRequest;
import com.telberen.client.TelberenResponse;

import java.util.List;

public class SetDeviceMessageUserRecommend extends TelberenRequest {

    public final RequestData data = new RequestData();

    public static class RequestData {
        public List<MsgListElement> msgList;

        public static class MsgListElement {
            public String alarmId;
            public String channelId;
            public String deviceId;
            public String productId;
            public String submit;
            public String type;
        }
    }

    public static class Response extends TelberenResponse {
        public JsonObject data;
    }
}

// Stand-in for the device maker's cloud client SDK (not served by any registry): the request of the
// device groups under a parent group. Only the members this app uses.
package com.telberen.client.api.device.group;

import com.google.gson.JsonObject;
import com.telberen.client.TelberenRequest;
import com.telberen.client.TelberenResponse;

import java.util.List;

public class GroupListPageGet extends TelberenRequest {

    public final RequestData data = new RequestData();

    public static class RequestData {
        public Long groupId;
        public int limit;
    }

    public static class ResponseData {
        /** "true" when the groups are in sync and may be shown. */
        public String syncFlag;
        public List<JsonObject> groupList;
    }

    public static class Response extends TelberenResponse {
        public ResponseData data;
    }
}

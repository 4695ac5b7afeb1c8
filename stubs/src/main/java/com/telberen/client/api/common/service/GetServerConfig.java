// Stand-in for the device maker's cloud client SDK (not served by any registry): one typed request of its
// API set, as the app fills and reads it. Sent by app.cynovik.ApiClient as POST /<lowerCamel name>.
package com.telberen.client.api.common.service;

import com.telberen.client.TelberenRequest;
import com.telberen.client.TelberenResponse;

import java.util.List;

public class GetServerConfig extends TelberenRequest {

    public final RequestData data = new RequestData();

    public static class RequestData {
        public String type;
    }

    public static class ServicesElement {
        public String type;
        public String host;
        public int port;
    }

    public static class Response extends TelberenResponse {
        public ResponseData data;
    }

    public static class ResponseData {
        public List<ServicesElement> services;
        public String p2pSk;
        public String p2pAk;
        public int pushType;
        public String isRelay;
    }
}

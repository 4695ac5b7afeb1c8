// Stand-in for the device maker's cloud client SDK (not served by any registry): the request of one
// page of a group's light device list. Only the members this app uses.
package com.telberen.client.api.device.list;

import com.telberen.client.TelberenRequest;
import com.telberen.client.TelberenResponse;

import java.util.List;

public class HDBasicList extends TelberenRequest {

    public final RequestData data = new RequestData();

    public static class RequestData {
        public long offset;
        public int limit;
        /** The transfer string of the previous page ("" for the first). */
        public String transferStr;
        /** null: all devices. */
        public String groupId;
    }

    public static class ResponseData {
        public String transferStr;
        public List<DeviceListElement> deviceList;

        public static class DeviceListElement {
            public String productId;
            public String deviceId;
            public String productModel;
            public String deviceName;
            public String deviceModel;
            public String deviceModelName;
            public String catalog;
            public int channelNum;
            public String catalogIcon;
            public List<ChannelListElement> channelList;
            public List<ApListElement> apList;

            public static class ChannelListElement {
                public String channelId;
                public String channelName;
                public String catalogIcon;
            }

            public static class ApListElement {
                public String apId;
                public String apName;
                public String catalogIcon;
            }
        }
    }

    public static class Response extends TelberenResponse {
        public ResponseData data;
    }
}

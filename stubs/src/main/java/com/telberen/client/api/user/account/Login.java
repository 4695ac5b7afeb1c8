// Stand-in for the device maker's cloud client SDK (not served by any registry): one typed request of its
// API set, as the app fills and reads it. Sent by app.cynovik.ApiClient as POST /<lowerCamel name>.
package com.telberen.client.api.user.account;

import com.telberen.client.TelberenRequest;
import com.telberen.client.TelberenResponse;

import java.util.List;

public class Login extends TelberenRequest {

    public final RequestData data = new RequestData();

    public static class RequestData {
        public int timezoneOffset;
    }

    public static class Response extends TelberenResponse {
        public ResponseData data;
    }

    public static class ResponseData {
        public String userId;
        public String phone;
        public String email;
        public String nickname;
        public String country;
        public String areaCode;
        public String entryUrl;
        public String entryUrlV2;
        public boolean hasPwd;
        public boolean terminalManageAlert;
        public boolean terminalManageState;
        public String avatarUrl;
        public String avatarMD5;
        public int role;
        public List<ThirdAccountsElement> thirdAccounts;

        public static class ThirdAccountsElement {
            public String type;
            public String nickname;
        }
    }
}

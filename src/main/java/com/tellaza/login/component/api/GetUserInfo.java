/*
 * Asks for the profile with an empty RequestData, so the call itself picks the signed-in account.
 * The answer's ResponseData gathers identity, contact, region, avatar, role and linked third-party
 * accounts.
 */
package com.tellaza.login.component.api;

import com.telberen.client.TelberenRequest;
import com.telberen.client.TelberenResponse;

import java.util.List;

/** Cloud request: the signed-in account's profile. */
public class GetUserInfo extends TelberenRequest {

    public final RequestData data = new RequestData();

    public static class RequestData {
    }

    public static class GeoArea {
        public String cityCode;
        public String cityName;
        public String provinceCode;
        public String provinceName;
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
        /**
         * Nested object with the city and province codes and their names.
         */
        public GeoArea geoArea;
        public String gender;
        public String birthday;
        public boolean hasPwd;
        public boolean terminalManageState;
        public String avatarUrl;
        public String avatarMD5;
        public int role;
        /**
         * One entry per linked account, each with its type and that account's nickname.
         */
        public List<ThirdAccountsElement> thirdAccounts;

        public static class ThirdAccountsElement {
            public String type;
            public String nickname;
        }
    }
}

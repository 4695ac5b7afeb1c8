// Stand-in for the device maker's cloud client SDK (not served by any registry): one typed request of its
// API set, as the app fills and reads it. Sent by app.cynovik.ApiClient as POST /<lowerCamel name>.
package com.telberen.client.api.user.account;

import com.telberen.client.TelberenRequest;
import com.telberen.client.TelberenResponse;

import java.util.List;

public class GetCountryList extends TelberenRequest {

    public final RequestData data = new RequestData();

    public static class RequestData {
        public boolean enableMultiLanguage;
    }

    public static class CountriesOrRegionsElement {
        public String isoCode;
        public String name;
        public String timeZone;
    }

    public static class Response extends TelberenResponse {
        public ResponseData data;
    }

    public static class ResponseData {
        public List<CountriesOrRegionsElement> countriesOrRegions;
    }
}

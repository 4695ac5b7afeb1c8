// Stand-in for the device maker's cloud client SDK (not served by any registry): the reply of a
// generic ("SaaS") request. Only the members this app calls.
package com.telberen.client;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;

public class SaasApiResponse extends TelberenResponse {

    /** The name of the header that carries the server's date. */
    public String getDateHeader() {
        return "x-pcs-date";
    }

    /** The answer as a stream, for large answers; null when the answer was read as JSON. */
    public InputStream getInputStream() throws IOException {
        return null;
    }

    /** Called with the answer's JSON once it has arrived. */
    public void parseData(JSONObject jsonObject) {
    }
}

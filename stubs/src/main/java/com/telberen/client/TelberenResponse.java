// Stand-in for the device maker's cloud client SDK (not served by any registry): the base of its typed
// replies. Only the members this app calls. A typed reply adds a public `data` field that the client
// fills from the "data" member of the cloud's JSON answer.
package com.telberen.client;

public class TelberenResponse {

    private int code;
    private String desc;
    private String body;

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    /** The raw JSON answer. */
    public String getBody() {
        return body;
    }

    public void setResult(int code, String desc, String body) {
        this.code = code;
        this.desc = desc;
        this.body = body;
    }
}

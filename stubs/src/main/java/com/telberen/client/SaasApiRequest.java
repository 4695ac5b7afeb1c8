// Stand-in for the device maker's cloud client SDK (not served by any registry): the base of its
// generic ("SaaS") requests, which name their API by a method string instead of a class. Only the
// members this app calls. The request goes to POST /<method> with the JSON body given to buildSaasApi.
package com.telberen.client;

public abstract class SaasApiRequest extends TelberenRequest {

    private String method = "";
    private String body = "{}";
    private String version = "";
    private int keepAlive;

    /** Called by the client before sending: the subclass fills the method and body here. */
    public abstract boolean build();

    /** The reply object that the client fills from the cloud's answer. */
    public abstract TelberenResponse createResponse();

    /** Sets the API method, its JSON parameters and the API version; true when the method is set. */
    public boolean buildSaasApi(String method, String json, String version) {
        this.method = method == null ? "" : method;
        this.body = json == null ? "{}" : json;
        this.version = version;
        return !this.method.isEmpty();
    }

    /** 1: send over the long-lived (keep-alive) connection. */
    public void setKeepAlive(int keepAlive) {
        this.keepAlive = keepAlive;
    }

    public int getKeepAlive() {
        return keepAlive;
    }

    public String getMethod() {
        return method;
    }

    public String getVersion() {
        return version;
    }

    @Override
    public String getUri() {
        return "/" + method;
    }

    @Override
    public String getBody() {
        return body;
    }

    /** The generic reply carries no typed data: the caller parses the raw answer itself. */
    @Override
    public Class<? extends TelberenResponse> getResponseClass() {
        return SaasApiResponse.class;
    }
}

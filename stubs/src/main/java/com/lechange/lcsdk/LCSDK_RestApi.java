// Stand-in for the device maker's media SDK class LCSDK_RestApi (native SDK, not available here):
// only the members this app calls.
package com.lechange.lcsdk;

public final class LCSDK_RestApi {

    private static final LCSDK_RestApi INSTANCE = new LCSDK_RestApi();
    private volatile String clientUaTTid = "";

    private LCSDK_RestApi() {
    }

    public static LCSDK_RestApi getInstance() {
        return INSTANCE;
    }

    /** The app install's id, sent in the SDK's user agent. */
    public void setClientUaTTid(String ttid) {
        clientUaTTid = ttid == null ? "" : ttid;
    }

    public String getClientUaTTid() {
        return clientUaTTid;
    }
}

// Stand-in for the device maker's media SDK (native, not available here): its status constants, only
// those this app uses.
package com.lechange.lcsdk;

public final class LCSDK_StatusCode {

    private LCSDK_StatusCode() {
    }

    public enum STREAMMODE {
        STREAM_MAIN, STREAM_SUB1
    }
}

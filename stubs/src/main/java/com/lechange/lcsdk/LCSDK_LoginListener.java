// Stand-in for the device maker's media SDK interface LCSDK_LoginListener (native SDK, not available
// here): only the members this app calls.
package com.lechange.lcsdk;

/**
 * Reports of the SDK's device login layer.
 */
public interface LCSDK_LoginListener {
    void onP2PLogInfo(String info);

    void onP2PICELogInfo(String info);

    /** A device's login finished: result 0 ok, the device id, the login type. */
    void onLoginResult(int result, String deviceId, int type);

    void onGetDevP2PInfo(String info);

    void onNetSDKDisconnect(String deviceId);
}

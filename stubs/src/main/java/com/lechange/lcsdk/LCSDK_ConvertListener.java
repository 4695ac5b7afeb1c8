// Stand-in for the device maker's media SDK interface LCSDK_ConvertListener (native SDK, not
// available here): only the members this app calls.
package com.lechange.lcsdk;

public interface LCSDK_ConvertListener {
    void onConvertError(int errorCode);

    /** 0 to 100. */
    void onConvertProgress(int progress);
}

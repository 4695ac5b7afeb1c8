// Stand-in for the device maker's media SDK (native, not available here): the listener of its record
// downloads. onDownloadState codes: "1" with result 3 done, "0" with result 1 failed, "14" with
// result 1 wrong key.
package com.lechange.lcsdk;

public interface LCSDK_DownloadListener {
    void onDownloadReceiveData(int index, int length);

    void onDownloadState(int index, String code, int result);
}

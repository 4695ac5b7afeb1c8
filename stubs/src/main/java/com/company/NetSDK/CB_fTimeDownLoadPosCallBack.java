// Stand-in for the device maker's network SDK (native, not available here): the progress callback of
// a device download by time (sizes in KB; -1 done, -2 failed).
package com.company.NetSDK;

public interface CB_fTimeDownLoadPosCallBack {
    void invoke(long lUserID, int dwTotalSize, int dwDownLoadSize, int dwDownLoadId, NET_RECORDFILE_INFO recordFileInfo);
}

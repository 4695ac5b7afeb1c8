// Stand-in for the device maker's network SDK (native, not available here): only the members this app
// calls. The stand-in starts no downloads of its own, so it knows no download handle, and it logs in
// to no device, so it knows no login handle.
package com.company.NetSDK;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class INetSDK {

    /** Handles of the downloads this SDK runs. */
    private static final Set<Long> downloads = Collections.synchronizedSet(new HashSet<Long>());

    /** Handles of the devices this SDK is logged in to. */
    private static final Set<Long> logins = Collections.synchronizedSet(new HashSet<Long>());

    private INetSDK() {
    }

    /** Stops the download of the handle; false when no such download runs. */
    public static boolean StopDownload(long handle) {
        return downloads.remove(handle);
    }

    /** Sets a query mode of the device behind the login handle; false when no device is logged in under it. */
    public static boolean SetDeviceMode(long loginHandle, int mode, Object value) {
        return logins.contains(loginHandle);
    }

    /**
     * Lists the device's record files of the channel in the window into files and their number into count;
     * false when no device is logged in under the handle.
     */
    public static boolean QueryRecordFile(long loginHandle, int channel, int fileType, NET_TIME start, NET_TIME end,
                                          String cardId, NET_RECORDFILE_INFO[] files, Integer count, int waitTime,
                                          boolean byTime) {
        return logins.contains(loginHandle);
    }
}

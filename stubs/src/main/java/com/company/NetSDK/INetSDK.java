// Stand-in for the device maker's network SDK (native, not available here): only the members this app
// calls. The stand-in starts no downloads of its own, so it knows no download handle.
package com.company.NetSDK;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class INetSDK {

    /** Handles of the downloads this SDK runs. */
    private static final Set<Long> downloads = Collections.synchronizedSet(new HashSet<Long>());

    private INetSDK() {
    }

    /** Stops the download of the handle; false when no such download runs. */
    public static boolean StopDownload(long handle) {
        return downloads.remove(handle);
    }
}

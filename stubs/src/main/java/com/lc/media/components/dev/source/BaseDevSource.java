// Stand-in for the device maker's media SDK class BaseDevSource (native SDK, not available here):
// a recording kept on the device, reached with the device's account. Only the members this app
// calls.
package com.lc.media.components.dev.source;

import com.lc.media.components.source.RecordRemoteSource;

public class BaseDevSource extends RecordRemoteSource {
    private String authName;
    private String authPassword;

    public String getAuthName() { return authName; }
    public void setAuthName(String v) { authName = v; }
    public String getAuthPassword() { return authPassword; }
    public void setAuthPassword(String v) { authPassword = v; }
}

// Stand-in for the device maker's media SDK class LCDHLiveSource (native SDK, not available here):
// a live stream reached with the device's own account. Only the members this app calls.
package com.lc.media.components.live.source;

public class LCDHLiveSource extends LCRealSource {
    private boolean mainStream = true;
    private String authName;
    private String authPassword;

    public boolean isMainStream() { return mainStream; }
    public void setMainStream(boolean v) { mainStream = v; }
    public String getAuthName() { return authName; }
    public void setAuthName(String v) { authName = v; }
    public String getAuthPassword() { return authPassword; }
    public void setAuthPassword(String v) { authPassword = v; }
}

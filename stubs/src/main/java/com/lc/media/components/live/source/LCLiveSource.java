// Stand-in for the device maker's media SDK class LCLiveSource (native SDK, not available here): a
// live stream of a device channel as the player takes it. Only the members this app calls; the
// player stand-in (LCVideoView) reads the device, the key and the stream.
package com.lc.media.components.live.source;

public class LCLiveSource extends LCRealSource {
    private String streamEntryAddr;
    private String salt;
    private boolean tls;
    private boolean throwP2pAuthErr;
    private boolean mainStream = true;
    private int imageSize;
    private String streamName = "";
    private boolean forceMts;
    private boolean supportBoundingBox;
    private int protocolMode;
    private boolean sharedLinkMode;
    private int encryptMode;
    private String authName;
    private String authPassword;
    private long streamHandler;

    public String getStreamEntryAddr() { return streamEntryAddr; }
    public void setStreamEntryAddr(String v) { streamEntryAddr = v; }
    public String getSalt() { return salt; }
    public void setSalt(String v) { salt = v; }
    public boolean isTls() { return tls; }
    public void setTls(boolean v) { tls = v; }
    public boolean isThrowP2pAuthErr() { return throwP2pAuthErr; }
    public void setThrowP2pAuthErr(boolean v) { throwP2pAuthErr = v; }
    public boolean isMainStream() { return mainStream; }
    public void setMainStream(boolean v) { mainStream = v; }
    public int getImageSize() { return imageSize; }
    public void setImageSize(int v) { imageSize = v; }
    public String getStreamName() { return streamName; }
    public void setStreamName(String v) { streamName = v; }
    public boolean isForceMts() { return forceMts; }
    public void setForceMts(boolean v) { forceMts = v; }
    public boolean isSupportBoundingBox() { return supportBoundingBox; }
    public void setSupportBoundingBox(boolean v) { supportBoundingBox = v; }
    public int getProtocolMode() { return protocolMode; }
    public void setProtocolMode(int v) { protocolMode = v; }
    public boolean isSharedLinkMode() { return sharedLinkMode; }
    public void setSharedLinkMode(boolean v) { sharedLinkMode = v; }
    public int getEncryptMode() { return encryptMode; }
    public void setEncryptMode(int v) { encryptMode = v; }
    public String getAuthName() { return authName; }
    public void setAuthName(String v) { authName = v; }
    public String getAuthPassword() { return authPassword; }
    public void setAuthPassword(String v) { authPassword = v; }
    /** The handle of the device's stream once opened (0: none yet). */
    public long getStreamHandler() { return streamHandler; }
    public void setStreamHandler(long v) { streamHandler = v; }
}

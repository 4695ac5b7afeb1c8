// Stand-in for the device maker's media SDK class LCFileDevSource (native SDK, not available here):
// a recording file on the device's SD card. Only the members this app calls.
package com.lc.media.components.dev.source;

public class LCFileDevSource extends BaseDevSource {
    private boolean throwP2pAuthErr;
    private int opt;
    private String salt;
    private String streamEntryAddr;
    private boolean tls;
    private int encryptMode;
    private int offsetTime;
    private String fileName;

    public boolean isThrowP2pAuthErr() { return throwP2pAuthErr; }
    public void setThrowP2pAuthErr(boolean v) { throwP2pAuthErr = v; }
    public int isOpt() { return opt; }
    public void setOpt(int v) { opt = v; }
    public String getSalt() { return salt; }
    public void setSalt(String v) { salt = v; }
    public String getStreamEntryAddr() { return streamEntryAddr; }
    public void setStreamEntryAddr(String v) { streamEntryAddr = v; }
    public boolean isTls() { return tls; }
    public void setTls(boolean v) { tls = v; }
    public int getEncryptMode() { return encryptMode; }
    public void setEncryptMode(int v) { encryptMode = v; }
    public int getOffsetTime() { return offsetTime; }
    public void setOffsetTime(int v) { offsetTime = v; }
    public String getFileName() { return fileName; }
    public void setFileName(String v) { fileName = v; }
}

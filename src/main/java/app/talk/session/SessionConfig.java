/*
 * Holds the settings of a talk session with one device channel. The device id and channel number
 * are fixed when the object is created, and the other settings are filled in through setters. It
 * answers LCTalkSource's name, type and pid with the device id, the channel number and the product
 * id.
 */
package app.talk.session;

import com.lc.media.components.talk.source.LCTalkSource;

/**
 * Settings of a talk session with one device channel.
 */
public class SessionConfig extends LCTalkSource {

    /**
     * did and cid are final and set only by the constructor, while every other setting can still
     * change after creation.
     */
    private final String did;
    private final int cid;
    private String productId = "";
    private int encryptMode;
    private String authName;
    private String authPassword;
    private boolean anHeng;
    private boolean aecEnabled;
    private boolean aecFallback;
    private String psk;
    private boolean forceMts;
    private boolean mainStream;
    /**
     * "talk", "call", or "" when the device gives no talk type.
     */
    private String talkType = "";
    /**
     * 1 for talk over HTTP, 0 otherwise.
     */
    private int talkMode;
    private boolean sharedLinkMode;
    private boolean tls;
    private String streamEntryAddr;
    private String wssekey;

    /**
     * Settings never set keep Java defaults (false, 0 or null), except productId and talkType,
     * which start as "", so getPid returns "" until setProductId is called.
     */
    public SessionConfig(String did, int cid) {
        this.did = did;
        this.cid = cid;
    }

    public String getDid() {
        return did;
    }

    public int getCid() {
        return cid;
    }

    /**
     * The source's name is the device id and its type is the channel number: for did "abc" and cid
     * 2, getName gives "abc" and getType gives 2.
     */
    @Override
    public String getName() {
        return did;
    }

    @Override
    public int getType() {
        return cid;
    }

    @Override
    public String getPid() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setEncryptMode(int encryptMode) {
        this.encryptMode = encryptMode;
    }

    public void setAuthName(String authName) {
        this.authName = authName;
    }

    public void setAuthPassword(String authPassword) {
        this.authPassword = authPassword;
    }

    public void setAnHeng(boolean anHeng) {
        this.anHeng = anHeng;
    }

    /**
     * aecEnabled is the only setting below with a getter; the rest are written here and only read
     * through their fields.
     */
    public boolean isAecEnabled() {
        return aecEnabled;
    }

    public void setAecEnabled(boolean aecEnabled) {
        this.aecEnabled = aecEnabled;
    }

    public void setAecFallback(boolean aecFallback) {
        this.aecFallback = aecFallback;
    }

    public void setPsk(String psk) {
        this.psk = psk;
    }

    public void setForceMts(boolean forceMts) {
        this.forceMts = forceMts;
    }

    public void setMainStream(boolean mainStream) {
        this.mainStream = mainStream;
    }

    public void setTalkType(String talkType) {
        this.talkType = talkType;
    }

    public void setTalkMode(int talkMode) {
        this.talkMode = talkMode;
    }

    public void setSharedLinkMode(boolean sharedLinkMode) {
        this.sharedLinkMode = sharedLinkMode;
    }

    public void setTls(boolean tls) {
        this.tls = tls;
    }

    public void setStreamEntryAddr(String streamEntryAddr) {
        this.streamEntryAddr = streamEntryAddr;
    }

    public void setWssekey(String wssekey) {
        this.wssekey = wssekey;
    }
}

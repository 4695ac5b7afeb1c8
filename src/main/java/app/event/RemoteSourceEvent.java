package app.event;

/**
 * The current player window plays this device channel. Sent to player observers.
 */
public class RemoteSourceEvent {

    private final String did;
    private final int cid;
    private final String pid;

    public RemoteSourceEvent(String did, int cid, String pid) {
        this.did = did;
        this.cid = cid;
        this.pid = pid;
    }

    public String getDid() {
        return did;
    }

    /**
     * @return the channel id
     */
    public int getOperatorId() {
        return cid;
    }

    public String getPid() {
        return pid;
    }
}

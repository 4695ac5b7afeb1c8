// Stand-in for the device maker's device-connection (p2p) client SDK, whose native part can't load on
// the JVM: only the members this app calls. It keeps the servers and the keep-alive interval it is
// given (the real client would connect to them); nothing reaches past this machine.
package p2p.client;

public final class P2pClient {

    private static final P2pClient INSTANCE = new P2pClient();

    private String p2pIp = "";
    private int p2pPort;
    private String pssIp = "";
    private int pssPort;
    private String extension = "";
    private String token = "";
    private boolean relay;
    private int interval;

    private P2pClient() {
    }

    public static P2pClient getInstance() {
        return INSTANCE;
    }

    /** The servers this client connects through, for the account (extension) and its token. */
    public synchronized void reportServer(String p2pIp, int p2pPort, String pssIp, int pssPort, String extension,
            String token, boolean relay) {
        this.p2pIp = p2pIp;
        this.p2pPort = p2pPort;
        this.pssIp = pssIp;
        this.pssPort = pssPort;
        this.extension = extension;
        this.token = token;
        this.relay = relay;
    }

    /** Keep-alive interval in seconds. */
    public synchronized void setInterval(int seconds) {
        this.interval = seconds;
    }

    public synchronized String getServer() {
        return p2pIp + ":" + p2pPort + (relay ? " (relay)" : "") + ", pss " + pssIp + ":" + pssPort;
    }

    public synchronized String getToken() {
        return token;
    }

    public synchronized String getExtension() {
        return extension;
    }

    public synchronized int getInterval() {
        return interval;
    }
}

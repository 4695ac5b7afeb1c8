// Stand-in for the device maker's media SDK helper SdkHelper (native SDK, not available here): only
// the members this app calls. It keeps the server and client settings the SDK is given; the server
// is never contacted by the stand-in (the players reach the devices through the cloud stand-in).
package base.sdk;

public final class SdkHelper {

    private static volatile String host = "";
    private static volatile String userName = "";
    private static volatile String clientInfo = "";

    private SdkHelper() {
    }

    public static void setServerInfo(String serverHost, String user, String password) {
        host = serverHost == null ? "" : serverHost;
        userName = user == null ? "" : user;
    }

    public static void initClientInfo(String appVersion, String appId, String projectId, String clientId,
                                      String deviceId, String serviceVersion, String clientType, String os) {
        clientInfo = appVersion + ";" + appId + ";" + projectId + ";" + clientId + ";" + deviceId + ";"
                + serviceVersion + ";" + clientType + ";" + os;
    }

    public static String getHost() {
        return host;
    }

    public static String getUserName() {
        return userName;
    }

    public static String getClientInfo() {
        return clientInfo;
    }
}

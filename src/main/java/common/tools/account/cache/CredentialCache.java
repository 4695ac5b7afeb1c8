package common.tools.account.cache;

/**
 * The credentials the cloud client signs in with, kept in memory for this run of the app.
 */
public final class CredentialCache {

    private static String userName;
    private static String password;

    private CredentialCache() {
    }

    public static synchronized void save(String userName, String password) {
        CredentialCache.userName = userName;
        CredentialCache.password = password;
    }

    public static synchronized String getUserName() {
        return userName;
    }

    public static synchronized String getPassword() {
        return password;
    }
}

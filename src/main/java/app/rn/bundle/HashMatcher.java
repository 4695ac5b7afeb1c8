/*
 * Compares two hash strings exactly and case-sensitively; fileHash must not be null.
 */
package app.rn.bundle;

public class HashMatcher {
    public static boolean matches(String fileHash, String hash) {
        return fileHash.equals(hash);
    }
}

package app.crypto;

/**
 * Keys as the crypter takes them: never null, without surrounding blanks.
 */
public final class KeyHelper {

    private KeyHelper() {
    }

    public static String normalizeKey(String key) {
        return key == null ? "" : key.trim();
    }
}

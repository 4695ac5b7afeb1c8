package app.crypto;

/**
 * Keys as the media SDK takes them: trimmed, never null.
 */
public final class KeyHelper {

    private KeyHelper() {
    }

    public static String normalizeKey(String key) {
        return key == null ? "" : key.trim();
    }
}

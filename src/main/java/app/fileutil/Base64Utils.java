/*
 * Thin wrappers around Android Base64 with flag 0, the DEFAULT mode; a null array encodes to an
 * empty string.
 */
package app.fileutil;

import android.util.Base64;

public class Base64Utils {
    public Base64Utils() {
    }

    public static String encodeBase64(byte[] input) {
        if (input == null) {
            return "";
        } else {
            String base64 = Base64.encodeToString(input, 0);
            return base64;
        }
    }

    public static byte[] decodeBase64(String input) {
        // Malformed input makes Base64.decode throw IllegalArgumentException.
        byte[] bt = Base64.decode(input, 0);
        return bt;
    }
}

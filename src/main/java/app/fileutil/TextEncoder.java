package app.fileutil;

import android.util.Base64;

/**
 * Encodes bytes as Base64 text on one line.
 */
public final class TextEncoder {

    public static final TextEncoder instance = new TextEncoder();

    private TextEncoder() {
    }

    public String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}

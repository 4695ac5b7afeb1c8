package app.fileutil;

import android.util.Base64;

/**
 * Decodes Base64 text (with or without line breaks) to bytes.
 */
public final class TextDecoder {

    public static final TextDecoder instance = new TextDecoder();

    private TextDecoder() {
    }

    public byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }
}

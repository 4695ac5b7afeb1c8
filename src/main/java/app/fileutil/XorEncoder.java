/*
 * Turns a string into bytes by taking its UTF-8 encoding and XOR-ing each byte with the bytes of a
 * fixed key, which is encoded once when the class loads.
 */
package app.fileutil;

import java.nio.charset.Charset;

import kotlin.jvm.internal.Intrinsics;

public final class XorEncoder {

    public static final XorEncoder instance = new XorEncoder();

    public static final Charset utf8Charset = Charset.forName("UTF-8");

    public static final byte[] xorKey;

    static {
        byte[] bt = "XOR_KEY_PLACEHOLDER".getBytes(utf8Charset);
        Intrinsics.checkNotNullExpressionValue(bt, "(this as java.lang.String).getBytes(charset)");
        xorKey = bt;
    }

    public final byte[] xorEncode(String enc) {
        Intrinsics.checkNotNullParameter(enc, "enc");
        Intrinsics.checkNotNullExpressionValue(utf8Charset, "charset");
        byte[] bs = enc.getBytes(utf8Charset);
        Intrinsics.checkNotNullExpressionValue(bs, "(this as java.lang.String).getBytes(charset)");

        // Each byte is XORed with every key byte in turn
        for (int i = 0; i < bs.length; i++) {
            byte[] key = xorKey;
            int keyIndex = 0;

            // XOR is associative, so each byte ends up XORed with the combined XOR of all key
            // bytes, and the order of the key bytes has no effect on the result.
            for (int keyLength = key.length; keyIndex < keyLength; ++keyIndex) {
                byte xorKeyItem = key[keyIndex];
                bs[i] = (byte) (xorKeyItem ^ bs[i]);
            }
        }

        // The array from getBytes is changed in place and returned; its length equals the UTF-8
        // length of enc.
        return bs;
    }

}

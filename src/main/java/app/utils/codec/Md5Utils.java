/*
 * Computes the MD5 digest of a string's UTF-8 bytes and renders it as lowercase hex, two digits
 * per byte.
 */
package app.utils.codec;

import app.utils.text.Charsets;

import java.security.MessageDigest;

public abstract class Md5Utils {

    public static String md5(String content) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(content.getBytes(Charsets.UTF_8));
            return toHex(md.digest());
        } catch (Exception e) {
            return "";
        }
    }

    public static String toHex(byte[] buf) {
        StringBuffer hex = new StringBuffer(buf.length * 2);
        for (int i = 0; i < buf.length; i++) {
            // Masking with 0xf0 before the shift removes the sign extension of negative bytes, so
            // byte -1 becomes "ff".
            hex.append(Character.forDigit((buf[i] & 0xf0) >> 4, 16));
            hex.append(Character.forDigit(buf[i] & 0xf, 16));
        }
        return hex.toString();
    }
}

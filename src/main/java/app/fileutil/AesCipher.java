/*
 * Encrypts and decrypts text with AES in CBC mode with PKCS5 padding, under a key derived from a
 * passphrase. encrypt turns UTF-8 bytes into ciphertext through encryptBytes and renders it with
 * TextEncoder; decrypt reverses this with TextDecoder and decryptBytes. Both cipher methods call
 * deriveKey, which salts the passphrase, hex-encodes its SHA-1 digest through sha1Hex and toHex,
 * fixes the result at 32 characters and passes it through XorEncoder. Encryption and decryption
 * therefore agree only while every step of that chain stays the same on both sides.
 */
package app.fileutil;

import android.text.TextUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import kotlin.jvm.internal.Intrinsics;

public final class AesCipher {

    public static final AesCipher instance = new AesCipher();

    public static final Charset utf8Charset = Charset.forName("UTF-8");

    /**
     * Empty input comes back unchanged. Any failure, including a wrong key, prints the stack trace
     * and returns null. Null arguments are rejected up front.
     */
    public static final String decrypt(String encrypted, String key) {
        Intrinsics.checkNotNullParameter(encrypted, "encrypted");
        Intrinsics.checkNotNullParameter(key, "key");
        if (TextUtils.isEmpty(encrypted)) {
            return encrypted;
        } else {
            try {
                byte[] bt = TextDecoder.instance.decode(encrypted);
                byte[] decrypted = instance.decryptBytes(bt, key);
                return new String(decrypted, kotlin.text.Charsets.UTF_8);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * Writes each byte as two lowercase hex digits. Masking with 0xFF stops sign extension, so
     * byte -1 gives "ff" rather than "ffffffff", and 0x0A gives "a", which is padded to "0a". A
     * 20-byte SHA-1 digest becomes 40 characters.
     */
    public final String toHex(byte[] bts) {
        Intrinsics.checkNotNullParameter(bts, "bts");
        StringBuilder des = new StringBuilder();

        for (byte byt : bts) {
            String hex = Integer.toHexString(byt & 0xFF);
            if (hex.length() == 1) {
                des.append("0");
            }
            des.append(hex);
        }

        String str = des.toString();
        Intrinsics.checkNotNullExpressionValue(str, "des.toString()");
        return str;
    }

    public final byte[] decryptBytes(byte[] encryted, String key) throws Exception {
        Intrinsics.checkNotNullParameter(key, "key");
        byte[] rawKey = deriveKey(key);
        SecretKeySpec skeySpec = new SecretKeySpec(rawKey, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        Intrinsics.checkNotNullExpressionValue(cipher, "cipher");
        // encryptBytes builds its block-size IV the same way, which is what lets its output
        // decrypt here.
        byte[] iv = new byte[cipher.getBlockSize()];
        IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
        cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivParameterSpec);
        // A wrong key or altered ciphertext usually makes doFinal throw, and decrypt turns that
        // into null.
        byte[] decrypted = cipher.doFinal(encryted);
        Intrinsics.checkNotNullExpressionValue(decrypted, "cipher.doFinal(encryted)");
        return decrypted;
    }

    /**
     * Mirrors decrypt: empty text is returned unchanged and any exception yields null.
     */
    public final String encrypt(String cleartext, String key) {
        Intrinsics.checkNotNullParameter(cleartext, "cleartext");
        Intrinsics.checkNotNullParameter(key, "key");
        if (TextUtils.isEmpty(cleartext)) {
            return cleartext;
        } else {
            try {
                Charset charset = utf8Charset;
                Intrinsics.checkNotNullExpressionValue(charset, "charset");
                byte[] bytes = cleartext.getBytes(charset);
                Intrinsics.checkNotNullExpressionValue(bytes, "(this as java.lang.String).getBytes(charset)");
                byte[] result = encryptBytes(bytes, key);
                return TextEncoder.instance.encode(result);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    public final byte[] encryptBytes(byte[] clear, String key) throws Exception {
        Intrinsics.checkNotNullParameter(key, "key");
        byte[] rawKey = deriveKey(key);
        SecretKeySpec skeySpec = new SecretKeySpec(rawKey, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        Intrinsics.checkNotNullExpressionValue(cipher, "cipher");
        byte[] iv = new byte[cipher.getBlockSize()];
        IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivParameterSpec);
        byte[] encrypted = cipher.doFinal(clear);
        Intrinsics.checkNotNullExpressionValue(encrypted, "cipher.doFinal(clear)");
        return encrypted;
    }

    /**
     * The SHA-1 hex digest has 40 characters, so it is normally cut to its first 32. The result
     * becomes a 32-byte, 256-bit AES key.
     */
    public final byte[] deriveKey(String key) {
        String originStr = "SALT_PREFIX_PLACEHOLDER" + key + "SALT_SUFFIX_PLACEHOLDER";
        String pwd = sha1Hex(originStr);
        // sha1Hex gives null only when SHA-1 is unavailable. The empty string then pads to 32 '0'
        // characters.
        if (pwd == null) pwd = "";

        // Pad with '0' or cut to exactly 32 characters
        StringBuffer sb = new StringBuffer(32);
        sb.append(pwd);
        while (sb.length() < 32) {
            sb.append("0");
        }

        if (sb.length() > 32) {
            sb.setLength(32);
        }

        String resultStr = sb.toString();
        Intrinsics.checkNotNullExpressionValue(resultStr, "sb.toString()");
        // Hex digits are ASCII, so xorEncode returns exactly 32 bytes here.
        return XorEncoder.instance.xorEncode(resultStr);
    }

    /**
     * Returns the lowercase hex of the SHA-1 digest of the UTF-8 bytes, or null when the platform
     * has no SHA-1.
     */
    public final String sha1Hex(String strSrc) {
        Intrinsics.checkNotNullParameter(strSrc, "strSrc");
        Charset charset = utf8Charset;
        Intrinsics.checkNotNullExpressionValue(charset, "charset");
        byte[] bt = strSrc.getBytes(charset);
        Intrinsics.checkNotNullExpressionValue(bt, "(this as java.lang.String).getBytes(charset)");

        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update(bt);
            byte[] digestValue = md.digest();
            Intrinsics.checkNotNullExpressionValue(digestValue, "md.digest()");
            return this.toHex(digestValue);
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

}

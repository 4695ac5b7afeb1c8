package app.fileutil;

import android.text.TextUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import f.a0.c.s;

public final class AesCipher {

    public static final AesCipher instance = new AesCipher();

    public static final Charset utf8Charset = Charset.forName("UTF-8");

    public static final String decrypt(String encrypted, String key) {
        s.e(encrypted, "encrypted");
        s.e(key, "key");
        if (TextUtils.isEmpty(encrypted)) {
            return encrypted;
        } else {
            try {
                byte[] bt = TextDecoder.instance.decode(encrypted);
                byte[] decrypted = instance.decryptBytes(bt, key);
                return new String(decrypted, f.g0.c_2.a);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    public final String toHex(byte[] bts) {
        s.e(bts, "bts");
        StringBuilder des = new StringBuilder();

        for (byte byt : bts) {
            // The masked value is narrowed back to a byte, so negative bytes are sign-extended
            String hex = Integer.toHexString((byte) (byt & (byte) 0xFF));
            if (hex.length() == 1) {
                des.append("0");
            }
            des.append(hex);
        }

        String str = des.toString();
        s.d(str, "des.toString()");
        return str;
    }

    public final byte[] decryptBytes(byte[] encryted, String key) throws Exception {
        s.e(key, "key");
        byte[] rawKey = deriveKey(key);
        SecretKeySpec skeySpec = new SecretKeySpec(rawKey, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        s.d(cipher, "cipher");
        byte[] iv = new byte[cipher.getBlockSize()];
        IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
        cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivParameterSpec);
        byte[] decrypted = cipher.doFinal(encryted);
        s.d(decrypted, "cipher.doFinal(encryted)");
        return decrypted;
    }

    public final String encrypt(String cleartext, String key) {
        s.e(cleartext, "cleartext");
        s.e(key, "key");
        if (TextUtils.isEmpty(cleartext)) {
            return cleartext;
        } else {
            try {
                Charset charset = utf8Charset;
                s.d(charset, "charset");
                byte[] bytes = cleartext.getBytes(charset);
                s.d(bytes, "(this as java.lang.String).getBytes(charset)");
                byte[] result = encryptBytes(bytes, key);
                return TextEncoder.Defaults.encode(TextEncoder.instance, result, false, 2, null);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    public final byte[] encryptBytes(byte[] clear, String key) throws Exception {
        s.e(key, "key");
        byte[] rawKey = deriveKey(key);
        SecretKeySpec skeySpec = new SecretKeySpec(rawKey, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        s.d(cipher, "cipher");
        byte[] iv = new byte[cipher.getBlockSize()];
        IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivParameterSpec);
        byte[] encrypted = cipher.doFinal(clear);
        s.d(encrypted, "cipher.doFinal(clear)");
        return encrypted;
    }

    public final byte[] deriveKey(String key) {
        String originStr = "SALT_PREFIX_PLACEHOLDER" + key + "SALT_SUFFIX_PLACEHOLDER";
        String pwd = sha1Hex(originStr);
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
        s.d(resultStr, "sb.toString()");
        return XorEncoder.instance.xorEncode(resultStr);
    }

    public final String sha1Hex(String strSrc) {
        s.e(strSrc, "strSrc");
        Charset charset = utf8Charset;
        s.d(charset, "charset");
        byte[] bt = strSrc.getBytes(charset);
        s.d(bt, "(this as java.lang.String).getBytes(charset)");

        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update(bt);
            byte[] digestValue = md.digest();
            s.d(digestValue, "md.digest()");
            return this.toHex(digestValue);
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

}

package app.fileutil;

import android.content.Context;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Text rules of the account pages: account passwords as the cloud takes them, phone numbers,
 * password strength, and host addresses.
 */
public final class TextUtils2 {

    private TextUtils2() {
    }

    /**
     * The password as the cloud takes it: AES (ECB, PKCS5) under the first 16 bytes of the
     * SHA-256 of key, in Base64. An empty password stays empty.
     */
    public static String encrypt(String key, String password) {
        if (TextUtils.isEmpty(password)) {
            return password;
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(digest, 16), "AES"));
            return Base64Utils.encodeBase64(cipher.doFinal(password.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String encryptPassword(String key, String password) {
        return encrypt(key, password);
    }

    public static boolean isPhoneNumber(String text) {
        return CryptoUtils.isPhoneNumber(text);
    }

    /** 8 to 32 characters of at least two kinds (digits, letters, symbols). */
    public static boolean isPasswordValid(String password) {
        return password != null && PasswordValidator.instance.isPasswordValid(password, 8, 32, 2);
    }

    /** Whether the password contains the account name (letters compared without case). */
    public static boolean containsAccount(String account, String password, Context context) {
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            return false;
        }
        return password.toLowerCase(Locale.ROOT).contains(account.toLowerCase(Locale.ROOT));
    }

    /** A host as the cloud client takes it: without scheme and trailing slash. */
    public static String formatUrl(String url) {
        if (url == null) {
            return null;
        }
        String host = url.trim().replaceFirst("^[a-zA-Z]+://", "");
        while (host.endsWith("/")) {
            host = host.substring(0, host.length() - 1);
        }
        return host;
    }

    /**
     * What a password field keeps of typed text: printable ASCII without blanks.
     */
    public static String filterInput(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c > ' ' && c < 127) {
                out.append(c);
            }
        }
        return out.toString();
    }

    /**
     * Writes the filtered text back into the field when filtering changed it (typed length
     * originalLength), at most maxLength characters, with the cursor at its end.
     */
    public static void setFilteredText(int originalLength, String filtered, android.widget.EditText field, int maxLength) {
        if (field == null || filtered == null) {
            return;
        }
        String text = filtered.length() > maxLength ? filtered.substring(0, maxLength) : filtered;
        if (originalLength != text.length() || !text.contentEquals(field.getText())) {
            field.setText(text);
            field.setSelection(text.length());
        }
    }
}

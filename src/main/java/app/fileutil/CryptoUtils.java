package app.fileutil;

import android.text.TextUtils;

/**
 * Encrypts device secrets (passwords, accounts) for storage, with AES under a key made from the
 * configured crypto key and the device id.
 */
public final class CryptoUtils {

    private CryptoUtils() {
    }

    /**
     * Encrypted Base64 text; an empty text stays as it is, a failure gives null.
     */
    public static String encrypt(String key, String text, String deviceId) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        return AesCipher.instance.encrypt(text, deviceKey(key, deviceId));
    }

    /**
     * The clear text of {@link #encrypt}; an empty text stays as it is, a failure gives null.
     */
    public static String decrypt(String key, String text, String deviceId) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        return AesCipher.decrypt(text, deviceKey(key, deviceId));
    }

    /** A phone number: 6 to 20 digits. */
    public static boolean isPhoneNumber(String text) {
        return text != null && text.matches("\\d{6,20}");
    }

    /** Digits only (at least one). */
    public static boolean isNumeric(String text) {
        return text != null && text.matches("\\d+");
    }

    private static String deviceKey(String key, String deviceId) {
        return (key == null ? "" : key) + (deviceId == null ? "" : deviceId);
    }

    /** A device password encrypted for storing and sending (as encrypt). */
    public static String encryptPassword(String key, String password, String deviceId) {
        return encrypt(key, password, deviceId);
    }
}

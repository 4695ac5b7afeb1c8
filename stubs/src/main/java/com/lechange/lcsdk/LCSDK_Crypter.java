// Stand-in for the device maker's media SDK class LCSDK_Crypter (native SDK, not available here):
// only the members this app calls. An encrypted picture of the stand-in devices is "DHAV", the MD5
// of its key (16 bytes), then the picture's bytes XORed with that MD5, repeated; decrypting checks
// the key against the MD5 and restores the bytes.
package com.lechange.lcsdk;

/**
 * Checks device keys. The stand-in device keeps its key as its encrypt info, so a key is right
 * when it equals that info.
 */
public final class LCSDK_Crypter {

    private LCSDK_Crypter() {
    }

    /**
     * @param deviceId    the device whose key is checked
     * @param key         the candidate key
     * @param encryptInfo what the device gave to check keys against
     * @return true when the key matches the encrypt info
     */
    public static boolean verifyEncryptInfo(String deviceId, String key, String encryptInfo) {
        return deviceId != null && key != null && !key.isEmpty() && key.equals(encryptInfo);
    }

    public static final int DECRYPT_SUCCESS = 0;
    public static final int DECRYPT_BUFF_NOT_ENOUGH = 1;
    public static final int DECRYPT_KEY_ERROR = 2;
    public static final int DECRYPT_DEVICE_KEY_ERROR = 3;
    public static final int DECRYPT_INTERNER_ERROR = 4;

    /** How keys are derived: for the device maker's two cloud platforms. */
    public enum cryptRule {
        RULE_EASY4IP, RULE_LECHANGE
    }

    private static volatile cryptRule rule = cryptRule.RULE_LECHANGE;

    public static void setCryptRule(cryptRule newRule) {
        rule = newRule;
    }

    /**
     * Decrypts src (header included; length is its size) into dst; size[0] is dst's room and
     * becomes the written length.
     */
    public static int decryptDataWithoutHead(byte[] src, int length, String key, String devicePassword, String rawKey,
                                             byte[] dst, int[] size) {
        if (src == null || src.length < 20 || dst == null || size == null || size.length < 1) {
            return DECRYPT_INTERNER_ERROR;
        }
        byte[] digest;
        try {
            digest = java.security.MessageDigest.getInstance("MD5").digest((key == null ? "" : key).getBytes(java.nio.charset.StandardCharsets.UTF_8));
        } catch (java.security.NoSuchAlgorithmException e) {
            return DECRYPT_INTERNER_ERROR;
        }
        for (int i = 0; i < 16; i++) {
            if (src[4 + i] != digest[i]) {
                return DECRYPT_KEY_ERROR;
            }
        }
        int n = Math.min(length, src.length) - 20;
        if (n > size[0] || n > dst.length) {
            return DECRYPT_BUFF_NOT_ENOUGH;
        }
        for (int i = 0; i < n; i++) {
            dst[i] = (byte) (src[20 + i] ^ digest[i % 16]);
        }
        size[0] = n;
        return DECRYPT_SUCCESS;
    }
}

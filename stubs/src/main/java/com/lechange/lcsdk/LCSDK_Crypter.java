// Stand-in for the device maker's media SDK class LCSDK_Crypter (native SDK, not available here):
// only the members this app calls. Decrypting: the stand-in devices write their protected images as
// the 4-byte DHAV head followed by the plain image, so decrypting copies what follows the head; an
// empty key is refused.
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
    public static final int DECRYPT_KEY_ERROR = 1;
    public static final int DECRYPT_DEVICE_KEY_ERROR = 2;
    public static final int DECRYPT_BUFF_NOT_ENOUGH = 3;
    public static final int DECRYPT_INTERNER_ERROR = 4;

    /** The key derivations of the device families. */
    public enum cryptRule {
        RULE_LECHANGE, RULE_EASY4IP
    }

    private static volatile cryptRule rule = cryptRule.RULE_LECHANGE;

    public static void setCryptRule(cryptRule newRule) {
        rule = newRule;
    }

    /**
     * Decrypts data after its 4-byte head into dst; size[0] is dst's room, size[1] gets the length
     * written.
     */
    public static int decryptDataWithoutHead(byte[] src, int offset, String key, String devicePassword, String userKey,
            byte[] dst, int[] size) {
        if ((key == null || key.isEmpty()) && (userKey == null || userKey.isEmpty())) {
            return DECRYPT_KEY_ERROR;
        }
        int length = src.length - 4;
        if (length < 0) {
            return DECRYPT_INTERNER_ERROR;
        }
        if (length > size[0] || length > dst.length) {
            return DECRYPT_BUFF_NOT_ENOUGH;
        }
        System.arraycopy(src, 4, dst, 0, length);
        size[1] = length;
        return DECRYPT_SUCCESS;
    }
}

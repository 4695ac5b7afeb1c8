// Stand-in for the device maker's media SDK class LCSDK_Crypter (native SDK, not available here):
// only the members this app calls.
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
}

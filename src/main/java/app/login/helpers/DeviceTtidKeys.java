/*
 * Holds the storage key under which the device id is read.
 */
package app.login.helpers;

public final class DeviceTtidKeys {
    /**
     * Not final, so getTtidKey returns whatever value this field holds when it is called.
     */
    public static String ttidKey = "DEVICE_TTID";
    public static final DeviceTtidKeys INSTANCE = new DeviceTtidKeys();

    public final String getTtidKey() {
        return ttidKey;
    }
}

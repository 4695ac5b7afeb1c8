/*
 * A single switch that turns the device upgrade dialog on or off.
 */
package app.device.home;

public class FeatureFlags {
    // 是否启用设备升级弹窗
    public static boolean isEnabled() {
        return false;
    }

}

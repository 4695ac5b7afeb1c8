/*
 * Sets the toast tag and level through ToastUtils, printing and swallowing any exception so
 * callers never see a failure.
 */
package app.ui.util;

import app.toast.ToastUtils;

public class SafeConfig {

    public static void setTagSafe(String tag) {
        try {
            ToastUtils.setTag(tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setLevelSafe(int level) {
        try {
            ToastUtils.setLevel(level);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

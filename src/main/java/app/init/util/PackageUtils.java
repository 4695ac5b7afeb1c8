package app.init.util;

import android.content.Context;

/**
 * Tells whether the app was installed or updated since the class lists were last cached, through
 * ARouter's stored version.
 */
public final class PackageUtils {

    private PackageUtils() {
    }

    public static boolean isNewVersion(Context context) {
        return com.alibaba.android.arouter.utils.PackageUtils.isNewVersion(context);
    }

    /**
     * Records the running version, so that isNewVersion is false until the next update.
     */
    public static void updateVersion(Context context) {
        com.alibaba.android.arouter.utils.PackageUtils.updateVersion(context);
    }
}

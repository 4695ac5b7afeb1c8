/*
 * Builds a display version string: "V" followed by the versionName the package manager reports for
 * the context's own package. For example, versionName 1.2.0 gives V1.2.0.
 */
package app.util;

import android.content.Context;
import android.content.pm.PackageManager;

import kotlin.jvm.internal.Intrinsics;

/**
 * <p>
 * app版本工具类
 */
public final class AppVersionHelper {
    public static final AppVersionHelper instance;

    static {
        instance = new AppVersionHelper();
    }

    public static String getAppVersion(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        String versionName;
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // A null versionName throws at this check. The catch below does not handle that, so
            // the exception reaches the caller.
            Intrinsics.checkNotNullExpressionValue(versionName, "context.packageManager\n \u2026ckageName, 0).versionName");
        } catch (PackageManager.NameNotFoundException e) {
            // Only a missing package is caught here, and the fallback then makes the method return
            // V3.00.000.
            e.printStackTrace();
            versionName = "3.00.000";
        }
        return "V" + versionName;
    }
}

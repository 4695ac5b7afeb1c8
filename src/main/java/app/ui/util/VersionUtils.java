/*
 * Reports whether the device runs API level 23 (Marshmallow) or higher.
 */
package app.ui.util;

import android.os.Build;

/**
 * @文件名: VersionUtils
 */
public class VersionUtils {
    public static boolean isMarshmallowOrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}

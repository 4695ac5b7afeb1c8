package app.init.util;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.IOException;
import java.util.Set;

/**
 * Finds the classes of a package in the installed app, through ARouter's dex scan.
 */
public final class ClassUtils {

    private ClassUtils() {
    }

    /**
     * @return names of the classes in the package and its sub-packages (empty when none is found)
     */
    public static Set<String> getClassNames(Context context, String packageName)
            throws PackageManager.NameNotFoundException, IOException, InterruptedException {
        return com.alibaba.android.arouter.utils.ClassUtils.getFileNameByPackageName(context, packageName);
    }
}

/*
 * Resolves the current process name and caches it in the static processName. It tries three
 * sources in order: Application.getProcessName on API 28 and above, the hidden
 * ActivityThread.currentProcessName through reflection, and a scan of running app processes for
 * the current pid. Each later source is tried only when the earlier one gave a null or empty name.
 */
package app.utils;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.reflect.Method;

/**
 *
 * @Note :进程操作工具类
 */
public class ProcessUtils {

    /**
     * A null or empty value here makes the next call repeat the whole lookup.
     */
    public static String processName;

    @Nullable
    public static String getProcessName(@NonNull Context context) {
        if (!TextUtils.isEmpty(processName)){
            return processName;
        }else{
            processName = getProcessNameFromApplication();
            if(!TextUtils.isEmpty(processName)){
                return processName;
            }else {
                processName = getProcessNameFromActivityThread();
                if (!TextUtils.isEmpty(processName)){
                    return processName;
                }else{
                    // The last source's result is returned even when it is null.
                    processName = getProcessNameFromActivityManager(context);
                }
            }
        }
        return processName;
    }

    public static String getProcessNameFromApplication() {
        String processName = null;
        // Application.getProcessName exists only from API 28 (P), so older releases return null
        // here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            processName = Application.getProcessName();
        }
        return processName;
    }

    public static String getProcessNameFromActivityManager(@NonNull Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            // Returns the name of the entry whose pid matches this process, or null if none
            // matches.
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }

    public static String getProcessNameFromActivityThread() {
        String processName = null;
        try {
            // The class is loaded without initialization through the framework class loader.
            // currentProcessName is static, which is why it is invoked with a null receiver.
            @SuppressLint("PrivateApi") final Class<?> activityThread =
                    Class.forName(
                            "android.app.ActivityThread", false, Application.class.getClassLoader());
            final Method methodGetCurrentProcessName =
                    activityThread.getDeclaredMethod("currentProcessName");
            methodGetCurrentProcessName.setAccessible(true);
            Object result = methodGetCurrentProcessName.invoke(null);
            if (result instanceof String) {
                processName = (String) result;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return processName;
    }
}

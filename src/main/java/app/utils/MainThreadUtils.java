/*
 * Main-thread helpers built on one Handler bound to the main Looper. They post work immediately or
 * after a delay, check the calling thread, and compare the current process name with the package
 * name to detect a secondary process.
 */
package app.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.error.ErrorHandler;

public final class MainThreadUtils {

    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public static void postDelayed(final Runnable task, long delay) {
        // Delayed tasks are wrapped so a thrown Throwable goes to ErrorHandler. post applies no
        // such wrapping.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } catch (Throwable t) {
                    ErrorHandler.handle(t);
                }
            }
        }, delay);
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static String getProcessName(Context context) {
        return ProcessUtils.getProcessName(context);
    }

    public static boolean isOtherProcess(Context context) {
        // TextUtils.equals treats a null process name as unequal to the package name, so an
        // unresolved name counts as another process.
        return !TextUtils.equals(getProcessName(context), context.getPackageName());
    }
}

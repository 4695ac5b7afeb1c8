/*
 * Holds the debug tool's provider handles and, on debuggable builds, starts and stops one
 * accelerometer shake detector per activity. The shared instance resolves its three providers
 * through ARouter when it is constructed. Activity lifecycle code then calls onActivityResumed and
 * onActivityPaused, which share the activityShakeDetectors map keyed by the activity's hashCode.
 * Whether the app is debuggable is read from ApplicationInfo flags once and kept in a static field
 * for the rest of the process.
 */
package app.debug;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import app.debug.service.InitServiceProvider;
import app.debug.service.HttpLogProvider;
import app.debug.service.ConfigProvider;
import app.debug.shake.ShakeDetector;

import com.alibaba.android.arouter.launcher.ARouter;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class DebugToolManager {
    public HttpLogProvider httpLogService;
    public ConfigProvider configService;
    public InitServiceProvider initService;
    public static Boolean isDebuggableFlag = null;

    // 存储每个Activity的shakeDetector
    public Map<Integer, WeakReference<ShakeDetector>> activityShakeDetectors = new HashMap<>();

    /**
     * volatile so that the double-checked lock in getInstance publishes a fully constructed object
     * to threads that never enter the synchronized block.
     */
    public static volatile DebugToolManager instance = null;

    public static DebugToolManager getInstance() {
        if (null == instance) {
            synchronized (DebugToolManager.class) {
                if (null == instance) {
                    instance = new DebugToolManager();
                }
            }
        }
        return instance;
    }

    public DebugToolManager() {
        initServices();
    }

    /**
     * Tests the FLAG_DEBUGGABLE bit of the application flags, so flags with that bit set give
     * true; any exception while reading them counts as not debuggable.
     */
    public static boolean isAppDebuggable(Context context) {
        try {
            ApplicationInfo info = context.getApplicationInfo();
            return ((info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean isDebuggableCached(Context context) {
        // null means not yet computed, so the first caller's context decides the answer for every
        // later call.
        if (isDebuggableFlag == null) {
            isDebuggableFlag = isAppDebuggable(context);
        }
        return isDebuggableFlag;
    }

    public HttpLogProvider getHttpLogService() {
        return httpLogService;
    }

    /**
     * Each route path is resolved by ARouter, and the result is cast to the matching provider
     * interface.
     */
    public final void initServices() {
        // 初始化服务引用
        httpLogService = (HttpLogProvider) ARouter.getInstance().build("/debugTool/httpLog").navigation();
        initService = (InitServiceProvider) ARouter.getInstance().build("/debugTool/init").navigation();
        configService = (ConfigProvider) ARouter.getInstance().build("/debugTool/config").navigation();
    }

    public final boolean checkDebuggable(Context appContext) {
        return isDebuggableCached(appContext);
    }

    public void onActivityResumed(Activity activity) {
        // Non-debuggable builds return here, so no detector is ever created or registered.
        if (!checkDebuggable(activity)) {
            return;
        }

        ShakeDetector shakeDetector;
        // The map holds only weak references, so the detector it points to may already be
        // collected; the null check below then builds a new one.
        WeakReference<ShakeDetector> weakRef = activityShakeDetectors.get(activity.hashCode());
        if (weakRef == null) {
            shakeDetector = new ShakeDetector(activity);
            weakRef = new WeakReference<>(shakeDetector);
            activityShakeDetectors.put(activity.hashCode(), weakRef);
        } else {
            shakeDetector = weakRef.get();
        }

        if (shakeDetector == null) {
            shakeDetector = new ShakeDetector(activity);
        }
        shakeDetector.start();
    }

    public void onActivityPaused(Activity activity) {
        WeakReference<ShakeDetector> weakRef = activityShakeDetectors.get(activity.hashCode());
        if (weakRef == null) {
            return;
        }

        ShakeDetector shakeDetector = weakRef.get();
        if (shakeDetector != null) {
            // The entry is removed right after unregistering, so the next resume of the same
            // activity starts with a freshly built detector.
            shakeDetector.stop();
            activityShakeDetectors.remove(activity.hashCode());
        }
    }
}

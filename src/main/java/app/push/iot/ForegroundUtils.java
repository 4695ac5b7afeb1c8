package app.push.iot;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import app.fileutil.DateUtils;
import app.ui.util.ActivityStack;

import com.lc.lib.http.iot.IIotIdentity;
import com.lc.lib.http.iot.IOTIdentifyManager;
import com.tellaza.push.handler.iml.PushRedDotHandler;

import java.util.List;

import push.keys.PushKeys;

/**
 * Foreground state of the app, and the time and alarm type of pushed alarms.
 */
public final class ForegroundUtils {

    /** Times up to this value are seconds, larger ones milliseconds. */
    private static final long MAX_SECONDS = 2640443618L;

    private ForegroundUtils() {
    }

    /** Whether the app's process is in the foreground. */
    public static boolean isForeground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (TextUtils.equals(process.processName, context.getPackageName())) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    /** Whether the user is in the app: it is in the foreground with a screen of it open. */
    public static boolean isAppForeground(Context context) {
        return ActivityStack.getTopActivity() != null && isForeground(context);
    }

    /**
     * The time (ms) of a pushed alarm: dtime ("yyyyMMdd'T'HHmmss" or a number) before time; numbers
     * in seconds become milliseconds; 0 when neither reads.
     */
    public static long resolveTime(String dtime, String time) {
        long alarmTime = 0;
        if (!TextUtils.isEmpty(dtime) && dtime.contains("T")) {
            alarmTime = DateUtils.compactToMillis(dtime);
        } else {
            alarmTime = number(dtime);
            if (alarmTime == 0) {
                alarmTime = number(time);
            }
        }
        return alarmTime <= MAX_SECONDS ? alarmTime * 1000 : alarmTime;
    }

    private static long number(String text) {
        try {
            return TextUtils.isEmpty(text) ? 0 : Long.parseLong(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The alarm type of a pushed event: the identifier of its event ref, less "e_"; "" if none. */
    public static String resolveAlarmType(String productId, PushRedDotHandler.Content content) {
        if (content == null || TextUtils.isEmpty(content.event)) {
            return "";
        }
        IIotIdentity identity = IOTIdentifyManager.getInstance().findPropByRef(productId, Integer.parseInt(content.event));
        return identity == null ? "" : identity.getIdentifier().replaceAll(PushKeys.EVENT_PREFIX, "");
    }
}

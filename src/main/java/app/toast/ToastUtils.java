package app.toast;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Shows short toasts with the application context, from any thread.
 */
public final class ToastUtils {

    private static volatile Application application;
    private static Handler mainHandler;

    private ToastUtils() {
    }

    /**
     * Called once from Application.onCreate.
     */
    public static void init(Application app) {
        application = app;
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Shows the text; an empty text shows nothing.
     */
    public static void show(final String text) {
        if (application == null || TextUtils.isEmpty(text)) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(application, text, Toast.LENGTH_SHORT).show();
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(application, text, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Shows the string resource.
     */
    public static void show(int resId) {
        if (application != null) {
            show(application.getString(resId));
        }
    }

    /** Shows the text (kept for SafeConfig). */
    public static void setTag(String text) {
        show(text);
    }

    /** Shows the string resource (kept for SafeConfig). */
    public static void setLevel(int resId) {
        show(resId);
    }
}

package app.context;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

/**
 * Holds the application context from start-up on, for code that has no context of its own.
 */
public final class AppContext {

    private static volatile Application application;

    private AppContext() {
    }

    /**
     * Called once from Application.onCreate.
     */
    public static void init(Application app) {
        application = app;
    }

    public static Context getAppContext() {
        return application;
    }

    public static Application getApplication() {
        return application;
    }

    public static String getString(int resId) {
        return application.getString(resId);
    }

    /**
     * Opens the system network settings in a new task.
     */
    public static void openNetworkSettings() {
        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        application.startActivity(intent);
    }
}

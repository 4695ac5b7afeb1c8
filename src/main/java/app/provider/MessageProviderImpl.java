/*
 * ARouter creates this provider and calls init, which stores the application context. Both opening
 * the settings and clearing use that stored context, so neither can run before init.
 */
package app.provider;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.alibaba.android.arouter.facade.annotation.Route;

/**
 * Clears the message notifications the app shows, so a new account on this device starts without
 * the previous account's.
 */
@Route(path = "/app/provider/MessageProvider")
public class MessageProviderImpl implements MessageProvider {

    private Context context;

    @Override
    public void init(Context context) {
        // The application context is kept instead of the given one, so the provider holds no
        // activity in memory.
        this.context = context.getApplicationContext();
    }

    @Override
    public void openNotificationSetting() {
        // NEW_TASK is required to start an activity from a non-activity context such as this one.
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void clearMessages() {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            // cancelAll removes every notification this app has posted, not only message ones.
            manager.cancelAll();
        }
    }
}

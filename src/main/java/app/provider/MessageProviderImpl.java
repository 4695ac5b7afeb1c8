package app.provider;

import android.app.NotificationManager;
import android.content.Context;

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
        this.context = context.getApplicationContext();
    }

    @Override
    public void clearMessages() {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancelAll();
        }
    }
}

package app.provider;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * The messages of the app as the account sees them.
 */
public interface MessageProvider extends IProvider {

    /** Clears the messages shown on this device (after a new account signs in on it). */
    void clearMessages();

    /** Opens the system's notification settings of the app. */
    void openNotificationSetting();
}

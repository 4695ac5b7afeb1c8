package app.fileutil;

import android.content.Context;

import com.tellaza.pad.db.utils.MMKVHelper;

/**
 * App-level state checks.
 */
public final class AppUtils {

    private AppUtils() {
    }

    /**
     * True once the user has agreed to the privacy declaration, i.e. the stored
     * "IS_NEED_DECLARE_TIP" flag (true until then) is false.
     */
    public static boolean isPrivacyAccepted(Context context) {
        return !MMKVHelper.getInstance().getBoolean("IS_NEED_DECLARE_TIP", true);
    }

    /** The app's distribution channel. */
    public static String getChannel(Context context) {
        return app.config.ServerConfigProvider.getInstance().getChannelId();
    }

    /** The app's client id at the cloud. */
    public static String getClientId(Context context) {
        return app.config.ServerConfigProvider.getInstance().getClientId();
    }

    /**
     * Whether this build plays channels without a stream password in the light player (its app
     * variant "fenreren").
     */
    public static boolean isFenreRenSupported(Context context) {
        return "fenreren".equals(app.config.ServerConfigProvider.getInstance().getAppVariant());
    }
}

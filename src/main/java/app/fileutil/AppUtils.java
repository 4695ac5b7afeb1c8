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

    /** Whether this build serves the overseas market (every variant but "domestic"). */
    public static boolean isOverseas(Context context) {
        return !"domestic".equals(app.config.ServerConfigProvider.getInstance().getAppVariant());
    }

    /** Whether this build is the main brand's app (the "base" variant). */
    public static boolean isMainBrand(Context context) {
        return "base".equals(app.config.ServerConfigProvider.getInstance().getAppVariant());
    }

    /** The language of the app's texts, e.g. "en_US". */
    public static String getLanguage(Context context) {
        java.util.Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        return locale.getLanguage() + "_" + locale.getCountry();
    }

    /** Whether this build offers its market's extra detections (parcels): the main brand's app. */
    public static boolean isFeatureSupported(Context context) {
        return isMainBrand(context);
    }

    /** Whether renaming local files is withheld; every variant of this build lets the user rename them. */
    public static boolean isRenameDisabled(Context context) {
        return false;
    }
}

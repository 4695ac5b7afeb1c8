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

    /** The language of the app's texts, e.g. "en_US". */
    public static String getLanguage(Context context) {
        java.util.Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        return locale.getLanguage() + "_" + locale.getCountry();
    }
}

package app.ui.common.util.res;

import android.content.Context;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

import app.context.AppContext;

/**
 * Resource helpers: dimension conversion and colours of the application.
 */
public final class ResourceUtil {

    private ResourceUtil() {
    }

    /**
     * Converts dp to whole pixels for the context's display.
     */
    public static int dpToPx(Context context, int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    /**
     * A string resource of the application.
     */
    public static String getString(int stringRes) {
        return AppContext.getAppContext().getString(stringRes);
    }

    /**
     * A colour resource of the application.
     */
    public static int getColor(int colorRes) {
        return ContextCompat.getColor(AppContext.getAppContext(), colorRes);
    }
}

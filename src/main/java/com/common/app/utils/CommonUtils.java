package com.common.app.utils;

import android.content.Context;
import android.view.View;

/**
 * Small app-wide view helpers.
 */
public final class CommonUtils {

    private CommonUtils() {
    }

    /** Whether the context lays out right to left. */
    public static boolean isRtl(Context context) {
        return context != null
                && context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }
}

package app.base.common.widget.statusbar;

import android.app.Activity;

/**
 * Entry to the status bar settings of an activity.
 */
public class StatusBarHelper {

    public static StatusBarBuilder with(Activity activity) {
        return new StatusBarBuilder(activity);
    }

    /** The status bar height from the framework's dimen, 0 when there is none. */
    public static int getStatusBarHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
}

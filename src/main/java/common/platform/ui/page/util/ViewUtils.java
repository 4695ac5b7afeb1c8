package common.platform.ui.page.util;

import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import app.context.AppContext;

/**
 * View helpers for the page bases.
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    /**
     * True when the focused view is a text field and the touch falls outside it, i.e. a tap
     * elsewhere that should close the soft keyboard.
     */
    public static boolean shouldHideInput(View focused, MotionEvent event) {
        if (!(focused instanceof EditText) || event == null) {
            return false;
        }
        int[] location = {0, 0};
        focused.getLocationInWindow(location);
        int left = location[0];
        int top = location[1];
        float x = event.getX();
        float y = event.getY();
        return x < left || x > left + focused.getWidth() || y < top || y > top + focused.getHeight();
    }

    public static int getColor(@ColorRes int colorRes) {
        return ContextCompat.getColor(AppContext.getAppContext(), colorRes);
    }

    /**
     * Converts dp to pixels with the screen's density, rounding to the nearest pixel.
     */
    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}

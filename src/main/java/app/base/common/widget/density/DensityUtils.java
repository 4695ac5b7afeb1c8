package app.base.common.widget.density;

import android.content.res.Resources;

/**
 * Unit conversion on the system's display metrics.
 */
public class DensityUtils {

    /** dp to pixels, rounded. */
    public static int toPx(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}

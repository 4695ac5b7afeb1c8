/*
 * Turns a group of views on or off and gives disabled views a half-transparent look.
 */
package app.login.helpers;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public final class ViewEnabledHelper {
    public static final ViewEnabledHelper INSTANCE = new ViewEnabledHelper();
    public final void setViewsEnabled(boolean enable, View... views) {
        // Null entries are skipped, so callers can pass views that may not exist.
        for (View view : views) {
            if (view != null) {
                if (enable) {
                    view.setEnabled(enable);
                    // Clearing the animation removes the filled alpha and brings back full
                    // opacity.
                    view.clearAnimation();
                } else {
                    // Zero duration with fillAfter holds the view at alpha 0.5 at once, until
                    // clearAnimation is called.
                    AlphaAnimation alphaAnimation = new AlphaAnimation(1.0F, 0.5F);
                    alphaAnimation.setDuration(0L);
                    alphaAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
                    alphaAnimation.setFillEnabled(true);
                    alphaAnimation.setFillAfter(true);
                    view.startAnimation((Animation)alphaAnimation);
                    view.setEnabled(enable);
                }
            }
        }
    }
}

/*
 * Slides a view horizontally with a property animator and reports the animation's lifecycle
 * through a listener the caller supplies.
 */
package app.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

public class ViewAnimator {

    public static void animateTranslationX(View view, int start, int dis, long time,
                                           Animator.AnimatorListener callback) {
        // Both ints are widened to float and used as absolute translation values, animated from
        // start to dis.
        Animator mTranslationX = ObjectAnimator.ofFloat(view, View.TRANSLATION_X,
                start, dis);
        mTranslationX.addListener(callback);
        mTranslationX.start();
    }
}

package com.tellaza.pad.mine.widget.jazzyview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import java.util.HashMap;
import java.util.Map;

/**
 * A ViewPager whose pages are turned with an effect (fading, stacking) and that keeps each page's
 * view by its position.
 */
public class JazzyViewPager extends ViewPager {

    public enum TransitionEffect {
        Standard, Stack
    }

    private final Map<Integer, Object> objects = new HashMap<>();
    private boolean fadeEnabled;
    private TransitionEffect effect = TransitionEffect.Standard;

    public JazzyViewPager(Context context) {
        super(context);
    }

    public JazzyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFadeEnabled(boolean enabled) {
        fadeEnabled = enabled;
        applyEffect();
    }

    public void setTransitionEffect(TransitionEffect effect) {
        this.effect = effect;
        applyEffect();
    }

    private void applyEffect() {
        setPageTransformer(true, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                boolean leaving = position <= 0;
                page.setAlpha(fadeEnabled && position > -1 && position < 1 ? 1 - Math.abs(position) : 1);
                if (effect == TransitionEffect.Stack && !leaving && position < 1) {
                    // the next page waits under the leaving one
                    page.setTranslationX(-page.getWidth() * position);
                } else {
                    page.setTranslationX(0);
                }
            }
        });
    }

    /** Keeps the view (or removes it, when null) of a page position. */
    public void setObjectForPosition(Object object, int position) {
        if (object == null) {
            objects.remove(position);
        } else {
            objects.put(position, object);
        }
    }

    /** The view kept for a page position, or null. */
    public View findViewFromObject(int position) {
        Object object = objects.get(position);
        return object instanceof View ? (View) object : null;
    }
}

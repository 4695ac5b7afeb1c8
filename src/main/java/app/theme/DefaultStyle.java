package app.theme;

import app.style.ViewStyle;

/**
 * 默认样式实现
 */
public class DefaultStyle implements ViewStyle {

    @Override
    public int getPaddingBottom() {
        return getPaddingTop();
    }

    @Override
    public int getPaddingEnd() {
        return getPaddingStart();
    }

    @Override
    public int getGravity() {
        return 17;
    }

    @Override
    public int getTextColor() {
        return -285212673;
    }

    @Override
    public int getMaxLines() {
        return 3;
    }

    @Override
    public int getElevation() {
        return 30;
    }

    @Override
    public float getTextSize() {
        return 14f;
    }

    @Override
    public int getCornerRadius() {
        return 6;
    }

    /**
     * Both offsets are zero, so any placement that uses them adds no shift.
     */
    @Override
    public int getXOffset() {
        return 0;
    }

    @Override
    public int getPaddingTop() {
        return 16;
    }

    @Override
    public int getPaddingStart() {
        return 24;
    }

    @Override
    public int getYOffset() {
        return 0;
    }

    @Override
    public int getBackgroundColor() {
        return -2013265920;
    }
}

package app.style;

/**
 * Look of a toast-like text view: gravity, colours (ARGB), text size (sp), corner radius,
 * elevation, offsets and paddings (dp). app.theme.DefaultStyle gives the defaults.
 */
public interface ViewStyle {
    int getGravity();

    int getXOffset();

    int getYOffset();

    int getBackgroundColor();

    int getCornerRadius();

    int getElevation();

    int getTextColor();

    float getTextSize();

    int getMaxLines();

    int getPaddingStart();

    int getPaddingTop();

    int getPaddingEnd();

    int getPaddingBottom();
}

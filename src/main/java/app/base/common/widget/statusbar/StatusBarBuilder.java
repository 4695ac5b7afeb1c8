/*
 * Chained setters collect the settings, and nothing reaches the window until build(). build() sets
 * the color, adds system UI flags and sizes statusView to the status bar height. It then pads
 * fitView by that height and can mark the content view as fitting system windows.
 */
package app.base.common.widget.statusbar;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Collects status bar settings for one activity; build() applies them to its window.
 */
public class StatusBarBuilder {

    private final Activity activity;
    private int statusBarColor = Color.TRANSPARENT;
    private boolean fitsSystemWindow;
    private boolean darkFont;
    private boolean transparent;
    private View statusView;
    private View fitView;
    /**
     * Boxed so that null means fitView keeps its own background.
     */
    private Integer fitViewColor;

    /**
     * Package-private: instances come from StatusBarHelper.with.
     */
    StatusBarBuilder(Activity activity) {
        this.activity = activity;
    }

    public StatusBarBuilder setStatusBarColor(int color) {
        statusBarColor = color;
        return this;
    }

    public StatusBarBuilder setFitsSystemWindow(boolean fits) {
        fitsSystemWindow = fits;
        return this;
    }

    public StatusBarBuilder setDarkFont(boolean dark) {
        darkFont = dark;
        return this;
    }

    /** A view that takes the status bar's height, so content starts below it. */
    public StatusBarBuilder setStatusView(View view) {
        statusView = view;
        return this;
    }

    /** A view padded by the status bar's height and painted with the fit color. */
    public StatusBarBuilder setFitView(View view) {
        fitView = view;
        return this;
    }

    public StatusBarBuilder setFitViewColor(int color) {
        fitViewColor = color;
        return this;
    }

    /**
     * Writes the same field as setStatusBarColor, so whichever is called last wins.
     */
    public StatusBarBuilder setColor(int color) {
        statusBarColor = color;
        return this;
    }

    /**
     * A later color setter changes the color again, but the layout flags set here stay.
     */
    public StatusBarBuilder setTransparent() {
        transparent = true;
        statusBarColor = Color.TRANSPARENT;
        return this;
    }

    public StatusBarBuilder build() {
        Window window = activity.getWindow();
        // Without this flag, setStatusBarColor has no effect on the window.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(statusBarColor);
        // The current flags are ORed onto rather than replaced, so build only adds flags and never
        // clears one.
        int flags = window.getDecorView().getSystemUiVisibility();
        if (transparent) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        }
        if (darkFont) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(flags);
        // This is 0 when the framework has no such dimen. statusView then collapses to 0, and
        // fitView's padding is unchanged.
        int height = StatusBarHelper.getStatusBarHeight(activity);
        if (statusView != null) {
            // statusView must already have layout params, that is, sit in a layout.
            statusView.getLayoutParams().height = height;
            statusView.requestLayout();
        }
        if (fitView != null) {
            // The height is added to the existing top padding. For example, 10 + 24 gives 34 px,
            // and each further build adds another 24.
            fitView.setPadding(fitView.getPaddingLeft(), fitView.getPaddingTop() + height,
                    fitView.getPaddingRight(), fitView.getPaddingBottom());
            if (fitViewColor != null) {
                fitView.setBackgroundColor(fitViewColor);
            }
        }
        if (fitsSystemWindow) {
            View content = activity.findViewById(android.R.id.content);
            if (content != null) {
                content.setFitsSystemWindows(true);
            }
        }
        return this;
    }
}

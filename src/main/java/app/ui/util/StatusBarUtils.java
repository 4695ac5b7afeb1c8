/*
 * Configures the status bar through StatusBarHelper's builder and sizes views to sit under it.
 * setStatusBarWithColor applies a white bar, the fits-system-window flag and the font shade, then
 * picks a layout mode from type and builds. It returns null below Lollipop or for type -1, so
 * callers must handle a null builder.
 */
package app.ui.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorInt;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;

import app.base.common.widget.density.DensityUtils;
import app.base.common.widget.statusbar.StatusBarBuilder;
import app.base.common.widget.statusbar.StatusBarHelper;

/**
 * @文件名: StatusBarUtils
 * @描述: 状态栏工具类
 */
public class StatusBarUtils {

    /**
     * 获取状态栏高度
     */
    public static int getStatusBarHeight(Activity activity) {
        return StatusBarHelper.getStatusBarHeight(activity);
    }

    public static StatusBarBuilder setStatusBar(@NonNull Activity activity, int type, @IdRes int viewId) {
        // Defaults to white, no fits-system-window and a light font.
        return setStatusBarWithColor(activity, type, viewId, Color.WHITE, false, false);
    }

    public static StatusBarBuilder setStatusBarWithColor(@NonNull Activity activity, int type, @IdRes int viewId, @ColorInt int color, boolean shouldStatusBarFitsSystemWindows, boolean darkFont) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return null;
        }
        StatusBarBuilder builder = StatusBarHelper.with(activity);
        // The bar itself is always set white; the color argument is used only in types 1 to 4.
        builder.setStatusBarColor(Color.WHITE)
                .setFitsSystemWindow(shouldStatusBarFitsSystemWindows)
                .setDarkFont(darkFont);
        View fitView = null;
        // A viewId of -1 means no view, leaving fitView null.
        if (viewId != -1) {
            fitView = activity.findViewById(viewId);
        }
        // Type -1 returns without building; types 3 and 4 behave alike; any unlisted type builds
        // with only the base settings.
        switch (type) {
            case -1:
                return null;
            case 0:
                builder.setStatusView(fitView);
                break;
            case 1:
                builder.setFitView(activity.findViewById(viewId)).setFitViewColor(color);
                break;
            case 2:
                builder.setFitView(fitView).setFitViewColor(color);
                break;
            case 3:
            case 4:
                builder.setColor(color);
                break;
            case 5:
                builder.setTransparent();
                break;
            default:
                break;
        }
        return builder.build();
    }

    public static void adjustViewForStatusBar(Activity activity, final View view, boolean concealStatusBar, int extraHeight) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // The view's layout params must already exist; the height is the status bar height plus
        // extraHeight converted by DensityUtils.toPx.
        lp.height = getStatusBarHeight(activity) + DensityUtils.toPx(extraHeight);
        view.setLayoutParams(lp);
        if (concealStatusBar) {
            // Top padding equal to the status bar height keeps the view's content below the bar.
            view.setPadding(0, getStatusBarHeight(activity), 0, 0);
        }
    }

}

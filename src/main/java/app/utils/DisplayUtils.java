package app.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * @desc : 手机分辨率Width和Height获取大小的工具类
 */
public class DisplayUtils {

    /**
     * 获取屏幕的宽度 <br>
     * 单位：px. <br>
     *
     * @param context 上下文.
     * @return 屏幕宽度pix. <br>
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Falls back to 0 when no display metrics are returned, so callers must allow for a zero
        // width.
        int width_pixels = dm != null ? dm.widthPixels : 0;

        return width_pixels;
    }

    /**
     * 获取屏幕的高度 <br>
     * 单位：px. <br>
     *
     * @param context 上下文.
     * @return 屏幕高度pix. <br>
     */
    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Same zero fallback as the width.
        int height_pixels = dm != null ? dm.heightPixels : 0;

        return height_pixels;
    }
}

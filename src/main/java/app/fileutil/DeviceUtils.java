package app.fileutil;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import java.io.File;

/**
 * Screen, view and device-state helpers.
 */
public final class DeviceUtils {

    /** Default minimum time between two accepted clicks, in ms. */
    private static final long FAST_CLICK_INTERVAL = 500L;

    private static long lastClickTime;

    private DeviceUtils() {
    }

    public static boolean isFastClick() {
        return isFastClick(FAST_CLICK_INTERVAL);
    }

    /**
     * True when called again within the interval since the last accepted click; that call is not
     * counted as a click.
     */
    public static synchronized boolean isFastClick(long intervalMs) {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < intervalMs) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /**
     * dp to whole pixels for the context's display.
     */
    public static int dp2px(Context context, float dp) {
        return Math.round(dp * getDensity(context));
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /**
     * Dialog width in landscape: the screen height, the short side.
     */
    public static int getLandscapeWidth(Context context) {
        return getScreenHeight(context);
    }

    /**
     * Dialog width in portrait: the screen width.
     */
    public static int getPortraitWidth(Context context) {
        return getScreenWidth(context);
    }

    /**
     * True for a right-to-left layout direction.
     */
    public static boolean isRtl(Context context) {
        return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Hides the soft keyboard of the activity's focused view.
     */
    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Enables the view and shows it dimmed while disabled.
     */
    public static void setViewEnabled(boolean enabled, View view) {
        if (view == null) {
            return;
        }
        view.setEnabled(enabled);
        view.setAlpha(enabled ? 1f : 0.5f);
    }

    /**
     * Fits a loaded image file to the view: images larger than the view are scaled down, smaller
     * ones are shown at their own size.
     */
    public static void applyImageSize(File imageFile, ImageView imageView) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
        boolean larger = options.outWidth > imageView.getWidth() || options.outHeight > imageView.getHeight();
        imageView.setScaleType(larger ? ImageView.ScaleType.FIT_CENTER : ImageView.ScaleType.CENTER);
    }

    /**
     * A loaded cover fills its view (the placeholder before it is centred).
     */
    public static void loadCover(String imageUri, ImageView imageView) {
        if (imageView != null) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
    }

    /**
     * A loaded thumbnail fills its view (the placeholder before it is centred).
     */
    public static void onImageLoaded(String imageUri, ImageView imageView) {
        if (imageView != null) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
    }

    public static boolean isKeyguardLocked(Context context) {
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return km != null && km.isKeyguardLocked();
    }

    public static boolean isScreenOn(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm != null && pm.isInteractive();
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}

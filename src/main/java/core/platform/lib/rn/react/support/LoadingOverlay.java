package core.platform.lib.rn.react.support;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The loading message of a React Native page: a dimmed layer with the message over the page's
 * content, until it is hidden or the content is replaced.
 */
public final class LoadingOverlay {

    private static final String TAG = "rn_loading";

    private LoadingOverlay() {
    }

    public static void show(Activity activity, String message) {
        ViewGroup content = activity == null ? null : (ViewGroup) activity.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        TextView layer = content.findViewWithTag(TAG);
        if (layer == null) {
            layer = new TextView(activity);
            layer.setTag(TAG);
            layer.setGravity(Gravity.CENTER);
            layer.setTextColor(Color.WHITE);
            layer.setTextSize(20);
            layer.setBackgroundColor(0xAA000000);
            // the layer takes the touches meant for the page below while it shows
            layer.setClickable(true);
            content.addView(layer, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        layer.setText(message);
    }

    public static void hide(Activity activity) {
        ViewGroup content = activity == null ? null : (ViewGroup) activity.findViewById(android.R.id.content);
        View layer = content == null ? null : content.findViewWithTag(TAG);
        if (layer != null) {
            content.removeView(layer);
        }
    }

    public static boolean isShowing(Activity activity) {
        ViewGroup content = activity == null ? null : (ViewGroup) activity.findViewById(android.R.id.content);
        return content != null && content.findViewWithTag(TAG) != null;
    }
}

package live;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import host.AppHost;

/**
 * Start-command steps of the live screens: "swipe #id dx dy" (a finger's swipe on a view, e.g. on
 * the video in PTZ mode) and "popup <text>" (taps a text of the popup that shows, e.g. a
 * definition).
 */
public final class LiveSteps {

    private LiveSteps() {
    }

    /** "#id dx dy" */
    public static void swipe(String arg) {
        String[] parts = arg.split(" ");
        View view = AppHost.find(parts[0]);
        float dx = Float.parseFloat(parts[1]);
        float dy = Float.parseFloat(parts[2]);
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 4; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10L * i, MotionEvent.ACTION_MOVE, x + dx * i / 4, y + dy * i / 4, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        AppHost.settle();
    }

    /** Taps the text in the popup window that shows. */
    public static void popup(String text) {
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View found = popup == null ? null : find(popup.getContentView(), text);
        if (found == null) {
            throw new AssertionError("no '" + text + "' in a popup");
        }
        while (!found.isClickable() && found.getParent() instanceof View) {
            found = (View) found.getParent();
        }
        found.performClick();
        AppHost.settle();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View f = find(((ViewGroup) view).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }
}

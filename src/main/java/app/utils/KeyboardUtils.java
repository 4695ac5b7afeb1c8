/*
 * Keyboard helpers for an activity: one attaches a listener through a fresh height observer on a
 * given view, and the other hides the soft input for the window's decor view.
 */
package app.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class KeyboardUtils {

    public static void addKeyboardListener(Activity activity, View decorView, KeyboardHeightObserver.KeyboardListener listener) {
        // Each call creates and registers a separate observer and keeps no reference to it, so the
        // listener is the only way to receive its events.
        KeyboardHeightObserver keyboardHeightObserver = new KeyboardHeightObserver(decorView, activity);
        keyboardHeightObserver.addListener(listener);
    }

    public static void hideSoftInput(Activity activity) {
        // peekDecorView returns null before the decor exists, and in that case nothing is hidden.
        View focus = activity.getWindow().peekDecorView();
        if (focus != null) {
            InputMethodManager manager =
                    (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (manager != null) {
                manager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
            }
        }
    }
}

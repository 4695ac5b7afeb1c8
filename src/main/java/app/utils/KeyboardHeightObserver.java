/*
 * Detects soft keyboard show and hide by listening to every global layout of a view tree and
 * comparing the root view's height with the visible window frame. The constructor registers the
 * observer itself, so listening starts at once. keyboardVisible holds the last reported state, so
 * each transition reaches the registered listeners only once.
 */
package app.utils;

import android.content.Context;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.LinkedList;
import java.util.List;

public class KeyboardHeightObserver implements ViewTreeObserver.OnGlobalLayoutListener {

    public final View view;
    public Context context;
    public boolean keyboardVisible;
    public int keyboardHeight;
    public final List<KeyboardListener> listeners = new LinkedList<>();

    /**
     * Always starts in the hidden state. The context is replaced only after the chained
     * constructor has already registered the layout listener.
     */
    public KeyboardHeightObserver(View layoutView, Context mContext  ) {
        this(layoutView,  false);
        this.context = mContext;
    }

    public KeyboardHeightObserver(View layoutView, boolean isVisible) {
        view = layoutView;
        keyboardVisible = isVisible;
        context = layoutView.getContext();
        view.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public static float dp2px(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public void addListener(KeyboardListener listener) {
        listeners.add(listener);
    }

    public final void notifyKeyboardHidden() {
        // Null entries are skipped, and listeners run in the order they were added.
        for (KeyboardListener l : listeners) {
            if (l != null) {
                l.onKeyboardHidden();
            }
        }
    }

    public final void notifyKeyboardShown(int keyboardHeight) {
        // The height is stored before notifying, so listeners can also read keyboardHeight.
        this.keyboardHeight = keyboardHeight;
        for (KeyboardListener l : listeners) {
            if (l != null) {
                l.onKeyboardShown(keyboardHeight);
            }
        }
    }

    @Override
    public void onGlobalLayout() {
        Rect rect = new Rect();
        view.getWindowVisibleDisplayFrame(rect);
        // heightDiff is the part of the root view that the visible frame does not cover: a root of
        // 2000 px with a frame spanning 0..1200 gives 800.
        int heightDiff = view.getRootView()
                .getHeight() - (rect.bottom - rect.top);

        // The threshold is 200 dp in pixels, which is 600 px at density 3. A difference exactly
        // equal to it changes neither state.
        if (!keyboardVisible && heightDiff > dp2px(context, 200)) {
            keyboardVisible = true;
            notifyKeyboardShown(heightDiff);
        } else if (keyboardVisible && heightDiff < dp2px(context, 200)) {
            keyboardVisible = false;
            notifyKeyboardHidden();
        }
    }

    /**
     * 虚拟键盘监听器
     */
    public interface KeyboardListener {
        void onKeyboardShown(int keyboardHeight);

        void onKeyboardHidden();
    }
}

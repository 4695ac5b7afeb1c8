package home;

import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.lc.refresh.listview.PullToRefreshBase;

import host.AppHost;

/**
 * The start command's steps for the home screens: enter a search, drag a list row by its handle,
 * pull a list to refresh.
 */
public final class HomeSteps {

    private HomeSteps() {
    }

    /** "enter #field text": types the text and presses the field's keyboard action (e.g. search). */
    public static void enter(String arg) {
        String[] parts = arg.split(" ", 2);
        AppHost.type(parts[0], parts.length > 1 ? parts[1] : "");
        EditText field = (EditText) AppHost.find(parts[0]);
        field.onEditorAction(field.getImeOptions() & EditorInfo.IME_MASK_ACTION);
        AppHost.settle();
        AppHost.follow();
    }

    /** "drag #list #handle from to": drags row from of the list by its handle onto row to. */
    public static void drag(String arg) {
        String[] parts = arg.split(" ");
        ListView list = (ListView) AppHost.find(parts[0]);
        int from = Integer.parseInt(parts[2]);
        int to = Integer.parseInt(parts[3]);
        View row = list.getChildAt(from);
        View handle = row.findViewById(row.getResources().getIdentifier(parts[1].substring(1), "id",
                row.getContext().getPackageName()));
        float x = handle.getLeft() + handle.getWidth() / 2f;
        float y = row.getTop() + handle.getTop() + handle.getHeight() / 2f;
        float toY = list.getChildAt(to).getTop() + list.getChildAt(to).getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_MOVE, x, toY, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_UP, x, toY, 0));
        AppHost.settle();
    }

    /** "pull #view": pulls the pull-to-refresh view down, as the user does to reload. */
    public static void pull(String arg) {
        View view = AppHost.find(arg);
        while (!(view instanceof PullToRefreshBase) && view.getParent() instanceof ViewGroup) {
            view = (View) view.getParent();
        }
        ((PullToRefreshBase<?>) view).setRefreshing();
        AppHost.settle();
    }
}

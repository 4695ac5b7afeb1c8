/*
 * Builds a two-row PullToRefreshListView on a fresh activity, drives it with synthetic touch drags
 * and logs which refresh callback runs. The outcome depends on the drag distance and the mode. A
 * long pull from the top starts a refresh that holds until onRefreshComplete, while a short one
 * does not. A pull from the end refreshes only when the mode includes the end. JUnit creates a new
 * instance for each test method, so the events field starts empty in every test.
 */
package uikit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lc.refresh.listview.Mode;
import com.lc.refresh.listview.PullToRefreshBase;
import com.lc.refresh.listview.PullToRefreshListView;

import host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The pull-to-refresh list the download list is built on: a pull past the header's height at the
 * top (or the footer's at the end) refreshes; a short pull or a disabled end does not.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PullToRefreshTest {

    private final List<String> events = new ArrayList<>();

    /**
     * The mode is set before the listener and the content view; the callbacks append down or up to
     * events.
     */
    private PullToRefreshListView list(Mode mode) {
        Activity activity = AppHost.launch(Activity.class, new Intent());
        PullToRefreshListView view = new PullToRefreshListView(activity, null);
        view.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new String[]{"first.mp4", "second.mp4"}));
        view.setMode(mode);
        view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                events.add("down");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                events.add("up");
            }
        });
        activity.setContentView(view);
        AppHost.settle();
        return view;
    }

    /** A finger drag from y0 to y1 over the view, in steps. */
    private static void drag(View view, float y0, float y1) {
        // All events share the down time t. Each move adds 10 ms and a tenth of the distance, so
        // drag(view, 100, 400) advances in 30 px steps to 400 on the tenth move, and the up
        // follows at t+120.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y0, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, y0 + (y1 - y0) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, y1, 0));
        AppHost.settle();
    }

    @Test
    public void pullDownRefreshesUntilComplete() {
        PullToRefreshListView view = list(Mode.PULL_FROM_START);
        view.getLoadingLayoutProxy(true, false).setRefreshingLabel("Refreshing the list");
        // A 300 px drag down from the top is enough to start a refresh: onPullDownToRefresh runs
        // once and the view stays refreshing.
        drag(view, 100, 400);
        assertEquals("[down]", events.toString());
        assertTrue(view.isRefreshing());
        assertTrue(AppHost.show("pull-refreshing").contains("Refreshing the list"));

        // The refresh holds until onRefreshComplete, and afterwards the refreshing label is gone
        // from the screen.
        view.onRefreshComplete();
        AppHost.settle();
        assertFalse(view.isRefreshing());
        assertFalse(AppHost.describe().contains("Refreshing the list"));

        // a short pull springs back without refreshing
        drag(view, 100, 160);
        // The 60 px pull adds no event.
        assertEquals("[down]", events.toString());
        assertFalse(view.isRefreshing());
    }

    @Test
    public void pullUpRefreshesOnlyWhenTheModeAllowsTheEnd() {
        PullToRefreshListView view = list(Mode.PULL_FROM_START);
        // A 400 px upward drag while only the start may pull logs nothing.
        drag(view, 500, 100);
        assertEquals("[]", events.toString());

        view.setMode(Mode.BOTH);
        // With BOTH the same drag refreshes from the end; onRefreshComplete ends that refresh
        // before the next step.
        drag(view, 500, 100);
        assertEquals("[up]", events.toString());
        view.onRefreshComplete();

        view.setMode(Mode.DISABLED);
        // DISABLED ignores even a long pull down.
        drag(view, 100, 500);
        assertEquals("[up]", events.toString());

        // a refresh started by the app runs the pull-down callback
        view.setMode(Mode.PULL_FROM_START);
        // setRefreshing in PULL_FROM_START mode runs onPullDownToRefresh just as a user's pull
        // would.
        view.setRefreshing();
        assertEquals("[up, down]", events.toString());
        assertTrue(view.isRefreshing());
    }
}

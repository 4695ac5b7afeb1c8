/*
 * Opens the Sort screen from the Garden group and drags rows by their handles. It then checks the
 * home page order after saving, and after leaving without saving. drag replays a down, a move and
 * an up touch on the DragSortListView. cardNames reads the visible cards of the current page to
 * compare orders.
 */
package home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import app.main.MainActivity;

import com.lc.lib.R;
import com.lc.lib.cache.HomeDeviceCacheManager;
import com.lc.lib.p_dragsort.DeviceSortActivity;
import com.mobeta.android.dslv.DragSortListView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.Collections;

import host.AppHost;

/** Job 3: drag a group's channels into a new order, save it; the home list keeps it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SortTest {

    private MainActivity main;

    @BeforeClass
    public static void startCloud() {
        HomeSupport.cloud();
    }

    @Before
    public void setUp() {
        main = HomeSupport.signIn();
        // Each test starts on the Garden page, whose seeded order is Backyard, Gate, Driveway.
        AppHost.tap("Garden");
    }

    @After
    public void tearDown() {
        HomeDeviceCacheManager.INSTANCE.removeDevices(102L, Collections.<String>emptyList());
        HomeSupport.signOut();
    }

    /** Drags the row at from by its handle and drops it on the row at to. */
    private static void drag(DeviceSortActivity<?> sort, int from, int to) {
        DragSortListView list = sort.findViewById(R.id.device_list);
        View handle = list.getChildAt(from).findViewById(R.id.drag_img);
        // The touch starts at the centre of the row's drag handle, in list coordinates (the row's
        // top plus the handle's offset). It ends at the vertical centre of the target row; only y
        // changes.
        float x = handle.getLeft() + handle.getWidth() / 2f;
        float y = list.getChildAt(from).getTop() + handle.getTop() + handle.getHeight() / 2f;
        float toY = list.getChildAt(to).getTop() + list.getChildAt(to).getHeight() / 2f;
        // All three events share the down time t and are 50 ms apart, so the list reads them as
        // one gesture.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, toY, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, toY, 0));
        AppHost.settle();
    }

    @Test
    public void sortSavedShowsOnTheHomeListAndAfterRefresh() {
        assertEquals(Arrays.asList("Backyard", "Gate", "Driveway"), HomeSupport.cardNames(main));
        DeviceSortActivity<?> sort = (DeviceSortActivity<?>) AppHost.tap("Sort");
        // Save starts off and turns on only after a drag.
        assertFalse(AppHost.find("Save").isEnabled());
        // Moving row 0 onto row 2 turns Backyard, Gate, Driveway into Gate, Driveway, Backyard.
        drag(sort, 0, 2);
        AppHost.show("sort dragged");
        assertTrue(AppHost.find("Save").isEnabled());
        AppHost.tap("Save");
        assertTrue(sort.isFinishing());

        assertEquals(Arrays.asList("Gate", "Driveway", "Backyard"), HomeSupport.cardNames(main));
        // A pull-down reloads the list from the cloud, and the saved order must survive it.
        HomeSupport.pullDown(main);
        AppHost.show("home sorted after refresh");
        assertEquals(Arrays.asList("Gate", "Driveway", "Backyard"), HomeSupport.cardNames(main));
        // the other groups keep their order
        AppHost.tap("All devices");
        // Front Door still first on All devices shows that the sort changed only the Garden group.
        assertEquals("Front Door", HomeSupport.cardNames(main).get(0));
    }

    @Test
    public void leavingWithUnsavedOrderAsksFirst() {
        DeviceSortActivity<?> sort = (DeviceSortActivity<?>) AppHost.tap("Sort");
        drag(sort, 2, 0);
        // Back with an unsaved order shows the not-saved prompt instead of closing the screen.
        AppHost.back();
        AppHost.show("sort not saved");
        assertFalse(sort.isFinishing());
        AppHost.find(sort.getString(com.common.view.R.string.device_manager_not_saved_tip));
        AppHost.tap(sort.getString(com.common.view.R.string.device_manager_exit));
        assertTrue(sort.isFinishing());
        // Exiting without saving leaves the home order as seeded.
        assertEquals(Arrays.asList("Backyard", "Gate", "Driveway"), HomeSupport.cardNames(main));
    }
}

/*
 * Puts a PageStateController over a FrameLayout that is the activity's content and switches it
 * between loading, empty and network-error states, reading the rendered screen after each change.
 * A TaskAction records whether the error view's button runs reload or retry. The second test
 * overrides isAvailable to return false and expects the error text as a toast, with the page left
 * hidden.
 */
package uikit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import app.task.TaskAction;
import app.ui.PageStateController;

import com.lc.stl.exception.EmptyException;

import host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The page state controller: loading, empty and network-error views over a page, the retry
 * action, and a toast where no view can show.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PageStateTest {

    @Test
    public void showsLoadingThenEmptyThenNetworkErrorWithRetry() {
        Activity activity = AppHost.launch(Activity.class, new Intent());
        FrameLayout page = new FrameLayout(activity);
        activity.setContentView(page);
        List<String> actions = new ArrayList<>();
        PageStateController states = new PageStateController(page, false);
        states.setTaskAction(new TaskAction() {
            @Override
            public void reload() {
                actions.add("reload");
            }

            @Override
            public void retry() {
                actions.add("retry");
            }
        });

        // loadingMsg is a public field, set before showLoading, and its text is what the loading
        // view displays.
        states.loadingMsg = "Loading the records";
        states.showLoading();
        AppHost.settle();
        assertTrue(AppHost.describe().contains("Loading the records"));

        // An EmptyException selects the empty view: the message argument is not displayed, only
        // the No data text, and the loading text is gone.
        states.showOtherError("ignored", new EmptyException());
        AppHost.settle();
        String screen = AppHost.show("page-empty");
        assertTrue(screen, screen.contains("No data") && !screen.contains("Loading the records"));

        // A null cause is accepted. The Retry button calls retry, not reload, and the page stays
        // visible while the error view is up.
        states.showNetworkError(null);
        AppHost.settle();
        assertTrue(AppHost.describe().contains("The network is unavailable"));
        AppHost.tap("Retry");
        assertEquals("[retry]", actions.toString());
        assertEquals(View.VISIBLE, page.getVisibility());

        // dismissLoading hides the whole page, taking it from VISIBLE to GONE.
        states.dismissLoading();
        assertEquals(View.GONE, page.getVisibility());
    }

    @Test
    public void pageThatCannotShowStatesGetsAToast() {
        Activity activity = AppHost.launch(Activity.class, new Intent());
        FrameLayout page = new FrameLayout(activity);
        activity.setContentView(page);
        // With isAvailable false, the message goes to a toast instead of a view.
        PageStateController states = new PageStateController(page, false) {
            @Override
            public boolean isAvailable() {
                return false;
            }
        };
        states.showOtherError("Could not load the list", null);
        AppHost.settle();
        assertEquals("Could not load the list", ShadowToast.getTextOfLatestToast());
        // The page still ends GONE, although no state view was put on it.
        assertEquals(View.GONE, page.getVisibility());
    }
}

/*
 * Opens a React Native module page from the start page and calls its native bridge with each page
 * action url, as JS would through postNative. Each call must resolve its promise exactly once,
 * which the one-element lists check. Each action must work on the open page: report it visible,
 * set its activity result, show a loading overlay with the message, and finish it.
 */
package rn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import core.platform.lib.rn.react.support.LoadingOverlay;
import host.AppHost;

/** Job 3: JS calls native through postNative(url); the page actions work on the open page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BridgeTest {

    @After
    public void signOut() {
        Rn.signOut();
    }

    @Test
    public void pageActionsReachTheOpenPageAndEachCallIsAnsweredOnce() {
        Activity start = Rn.startSignedIn();
        Rn.dispatch(start, "lc://rn/startModule?moduleKey=deviceCenter");
        Activity page = AppHost.top();

        // The container key is the page's hashCode; RulesTest shows that another page's key, asked
        // from a page above it, answers false.
        List<Object> visible = Rn.postNative(page, "lc://rn/containerVisible?containerKey=" + page.hashCode());
        assertEquals(1, visible.size());
        // The regex needs code 100 before result true in the resolved value's text; that text is
        // also the failure message.
        assertTrue(visible.get(0).toString(), visible.get(0).toString().matches(".*\"code\":100.*\"result\":true.*"));

        assertEquals(1, Rn.postNative(page, "lc://rn/setResult?result=paired").size());
        // The value given to setResult lands in the page's result intent under
        // "extra_rn_session_result".
        assertEquals("paired", shadowOf(page).getResultIntent().getStringExtra("extra_rn_session_result"));

        assertEquals(1, Rn.postNative(page, "lc://rn/loading?message=Saving").size());
        assertTrue(LoadingOverlay.isShowing(page));
        assertTrue(AppHost.show("rn-loading").contains("Saving"));

        List<Object> dismissed = Rn.postNative(page, "lc://rn/dismiss");
        assertEquals(1, dismissed.size());
        assertTrue(dismissed.get(0).toString().contains("\"success\":true"));
        // Dismiss comes last because it finishes the page that the other actions need.
        assertTrue(page.isFinishing());
    }
}

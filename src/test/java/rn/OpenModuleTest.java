/*
 * Opens a module page from its action url twice. On the first open the bundle zip is downloaded
 * from the cloud and kept, and the full container opens with it. After going back, the second open
 * must reuse the kept bundle, shown by an unchanged download count. A second test expects a module
 * whose bundle hash fails the check to be refused with code 10020, with nothing opened and no
 * bundle path kept.
 */
package rn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import app.platform.module.rn.core.container.FullRnActivity;
import app.rn.core.RnConfig;
import host.AppHost;

/** Job 1: open a module page by its action url: download, check, keep, open; then from the cache. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OpenModuleTest {

    @After
    public void signOut() {
        Rn.signOut();
    }

    @Test
    public void opensOnFirstDownloadThenFromTheKeptBundle() {
        Activity start = Rn.startSignedIn();
        // Counting before the dispatch makes the later difference independent of what earlier
        // tests fetched.
        long before = Rn.downloads("/rn/deviceCenter/bundle.zip");

        Rn.Answer answer = Rn.dispatch(start, "lc://rn/startModule?moduleKey=deviceCenter&moduleName=deviceCenter");

        assertTrue(answer.success);
        Activity page = AppHost.top();
        assertTrue(page instanceof FullRnActivity);
        String kept = RnConfig.getInstance().getAppBundlePath("deviceCenter");
        // The kept bundle must sit under files/bundle in a directory named by 64 lowercase hex
        // characters, as main.jsbundle.
        assertTrue(kept, kept.matches(".*/files/bundle/[0-9a-f]{64}/main\\.jsbundle"));
        assertTrue(new File(kept).isFile());
        String screen = AppHost.show("rn-module-first-open");
        assertTrue(screen, screen.contains("React Native module: deviceCenter bundle: " + kept));
        // Exactly one GET of the zip for the first open.
        assertEquals(1, Rn.downloads("/rn/deviceCenter/bundle.zip") - before);

        AppHost.back();
        assertSame(start, AppHost.top());
        answer = Rn.dispatch(start, "lc://rn/startModule?moduleKey=deviceCenter&moduleName=deviceCenter");

        assertTrue(answer.success);
        assertTrue(AppHost.top() instanceof FullRnActivity);
        assertTrue(AppHost.show("rn-module-from-cache").contains("bundle: " + kept));
        // The difference is still one after the second open, so that page came from the kept
        // bundle.
        assertEquals(1, Rn.downloads("/rn/deviceCenter/bundle.zip") - before);
    }

    @Test
    public void aBundleWithAWrongHashIsRefused() {
        Activity start = Rn.startSignedIn();

        Rn.Answer answer = Rn.dispatch(start, "lc://rn/startModule?moduleKey=oldHelp");

        assertFalse(answer.success);
        assertEquals("10020", answer.code);
        assertSame(start, AppHost.top());
        // The refused module leaves no kept bundle path.
        assertEquals("", RnConfig.getInstance().getAppBundlePath("oldHelp"));
    }
}

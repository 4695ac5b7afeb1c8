/*
 * Runs the syncBundleJs action with unpack=true for one module. It checks that the action
 * succeeds, that the very same start page stays on top, that an unpacked bundle file is kept for
 * the module, and that the zip is fetched exactly once.
 */
package rn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import app.rn.core.RnConfig;
import host.AppHost;

/** Job 2: a bundle is fetched ahead of time and kept; no page opens. */
@RunWith(RobolectricTestRunner.class)
public class SyncBundleTest {

    @After
    public void signOut() {
        Rn.signOut();
    }

    @Test
    public void preDownloadKeepsTheBundleWithoutOpeningIt() {
        Activity start = Rn.startSignedIn();
        long before = Rn.downloads("/rn/sceneList/bundle.zip");

        Rn.Answer answer = Rn.dispatch(start, "lc://rn/syncBundleJs?bundleJsId=sceneList&unpack=true");

        assertTrue(answer.success);
        // assertSame proves that no page opened over the start activity.
        assertSame(start, AppHost.top());
        String kept = RnConfig.getInstance().getAppBundlePath("sceneList");
        assertTrue(kept, new File(kept).isFile());
        assertEquals(1, Rn.downloads("/rn/sceneList/bundle.zip") - before);
    }
}

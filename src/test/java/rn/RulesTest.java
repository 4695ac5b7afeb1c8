/*
 * Checks the edge rules the RN jobs rest on. Page actions dispatched from a page that is no RN
 * container, and an unknown action, each answer once with code -997; on RN pages, setResult
 * without a value and containerVisible with a key of "first" are also refused with -997. A page
 * beneath another reports itself hidden. A deleted kept bundle is rebuilt with no second download,
 * an unknown module gets the cloud's error code 16001, and the unzip helper throws rather than
 * write an entry that climbs out of its target.
 */
package rn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.platform.module.rn.core.container.FullRnActivity;
import app.rn.bundle.ZipUtils;
import app.rn.core.RnConfig;
import host.AppHost;

/** The rules the RN jobs rest on: refused actions, the bundle cache, the cloud's errors, zip paths. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @After
    public void signOut() {
        Rn.signOut();
    }

    @Test
    public void actionsRefuseWhatTheyCannotServeWithOneAnswer() {
        Activity start = Rn.startSignedIn();
        // page actions on a page that is no RN container
        for (String url : new String[] {"lc://rn/loading?message=x", "lc://rn/dismiss", "lc://rn/nothing"}) {
            Rn.Answer answer = Rn.dispatch(start, url);
            // calls counts both onSuccess and onFail, so 1 proves a single answer per url, never
            // an answer plus a failure.
            assertEquals(url, 1, answer.calls);
            assertEquals(url, "-997", answer.code);
        }
        Rn.dispatch(start, "lc://rn/startModule?moduleKey=deviceCenter");
        Activity first = AppHost.top();
        // setResult with no result value is refused even on an RN page.
        assertTrue(Rn.postNative(first, "lc://rn/setResult").get(0).toString().contains("\"code\":-997"));
        // A key of "first" matches no page's hashCode here and is refused with -997 rather than
        // answered with false.
        assertTrue(Rn.postNative(first, "lc://rn/containerVisible?containerKey=first").get(0).toString().contains("\"code\":-997"));

        // a page under another one does not show
        Rn.dispatch(first, "lc://rn/startModule?moduleKey=sceneList");
        Activity second = AppHost.top();
        // The first page's key is asked from the second page; the first page is covered, so the
        // result is false.
        List<Object> hidden = Rn.postNative(second, "lc://rn/containerVisible?containerKey=" + first.hashCode());
        assertTrue(hidden.get(0).toString(), hidden.get(0).toString().contains("\"result\":false"));
    }

    @Test
    public void aKeptZipIsUnpackedAgainWithoutAnotherDownload() {
        Activity start = Rn.startSignedIn();
        Rn.dispatch(start, "lc://rn/startModule?moduleKey=deviceCenter");
        AppHost.back();
        long downloads = Rn.downloads("/rn/deviceCenter/bundle.zip");
        File kept = new File(RnConfig.getInstance().getAppBundlePath("deviceCenter"));
        // Only the unpacked bundle file goes; the assertion makes sure it existed, or the rebuild
        // below would prove nothing.
        assertTrue(kept.delete());

        assertTrue(Rn.dispatch(start, "lc://rn/startModule?moduleKey=deviceCenter").success);

        assertTrue(AppHost.top() instanceof FullRnActivity);
        assertTrue(kept.isFile());
        // Equal counts mean the rebuild fetched nothing new from the cloud.
        assertEquals(downloads, Rn.downloads("/rn/deviceCenter/bundle.zip"));
    }

    @Test
    public void anUnknownModuleGetsTheCloudsError() {
        Activity start = Rn.startSignedIn();

        Rn.Answer answer = Rn.dispatch(start, "lc://rn/startModule?moduleKey=noSuchModule");

        assertFalse(answer.success);
        assertEquals("16001", answer.code);
        // A failed open leaves the start page on top.
        assertEquals(start, AppHost.top());
    }

    @Test
    public void zipEntriesLeavingTheTargetAreRefused() throws IOException {
        File dir = Files.createTempDirectory("unzip").toFile();
        File zip = new File(dir, "bundle.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // "../" makes the entry resolve one level above the target, into dir itself, which is
            // where the check looks.
            out.putNextEntry(new ZipEntry("../outside.js"));
            out.write(1);
            out.closeEntry();
        }
        File target = new File(dir, "out");
        try {
            ZipUtils.unzip(zip, target.getPath());
            // Reached only if unzip returned normally.
            fail("unzipped an entry outside its directory");
        } catch (IOException expected) {
            // Besides throwing, unzip must not have written the file outside the target.
            assertFalse(new File(dir, "outside.js").exists());
        }
    }
}

/*
 * Drives the mine tab's feedback and About pages. Links open web pages in a visible web fragment
 * whose last loaded URL is read from the WebView's shadow. The feedback photo is handed to the
 * camera as a content address with write permission. The update check downloads the package into
 * the cache directory and passes it to a registered installer. Each test signs in fresh through
 * MineSupport.openMine and reads intents sent to other apps from AppHost.otherApps, newest last.
 * tearDown clears the forced-update flag that one test sets in the shared cloud state, then signs
 * out.
 */
package mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.tellaza.pad.mine.feedback.ProductSuggestFragment;
import com.tellaza.pad.mine.webview.BaseWebViewFragment;

import host.AppHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;

/**
 * The feedback and About pages: the web pages the cloud links to open in the right pane, the
 * update check offers the newer version (optional or forced) and its package downloads.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AboutAndWebTest {

    @After
    public void tearDown() {
        // The flag lives in cloud state shared by all tests, so without this reset the forced test
        // would turn every later update check into a forced one.
        MineSupport.state().root.getAsJsonObject("mineVersion").addProperty("forced", false);
        MineSupport.signOut();
    }

    /**
     * Returns the first visible web fragment; fragments that are added but not visible are
     * skipped, so the page on show is the one found.
     */
    private static BaseWebViewFragment page(FragmentActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof BaseWebViewFragment && f.isVisible()) {
                return (BaseWebViewFragment) f;
            }
        }
        // Throws instead of returning null so that a missing page fails with a clear message.
        throw new AssertionError("no web page in the right pane");
    }

    private static String loaded(BaseWebViewFragment page) {
        // Reads the URL from the WebView's Robolectric shadow; requireView throws if the fragment
        // has no view yet.
        return shadowOf((WebView) page.requireView().findViewById(com.common.view.R.id.common_webview)).getLastLoadedUrl();
    }

    @Test
    public void feedbackAndThePolicyPagesOpenInTheRightPane() {
        FragmentActivity main = MineSupport.openMine(MineSupport.DEMO, MineSupport.DEMO_PASSWORD);
        AppHost.tap("Device suggestion");
        BaseWebViewFragment feedback = page(main);
        // The feedback entry must open the ProductSuggestFragment subtype of the web page.
        assertTrue(feedback instanceof ProductSuggestFragment);
        String host = "http://" + MineSupport.cloud().address();
        assertEquals(host + "/web/feedback?lan=en_US", loaded(feedback));
        AppHost.show("feedback page");

        AppHost.tap("About");
        AppHost.tap("Open source licenses");
        // The licence page loads after background work, so the condition is polled; page(main) is
        // called inside the lambda so that each try finds whichever web fragment is visible at
        // that moment.
        assertTrue(MineSupport.waitUntil(() -> (host + "/web/openSourceLicense").equals(loaded(page(main)))));
        AppHost.show("licence page");
        // back leaves the page for About
        AppHost.back();
        assertTrue(AppHost.describe().contains("Check for updates"));
    }

    @Test
    public void theFeedbackPhotoIsTakenIntoAFileThatTheAppGrantsTheCamera() throws Exception {
        // Camera and storage permissions are granted on the application's shadow before the app is
        // started.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FragmentActivity main = MineSupport.openMine(MineSupport.DEMO, MineSupport.DEMO_PASSWORD);
        AppHost.tap("Device suggestion");
        // the page asks for a photo through its bridge
        ((ProductSuggestFragment) page(main)).showAvatarPickerMenu();
        AppHost.settle();
        AppHost.tap("Take picture");
        // The newest intent sent to another app is the camera request.
        Intent camera = AppHost.otherApps.get(AppHost.otherApps.size() - 1);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // the system refuses to hand another app a plain file address
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", photo.getScheme());
        // The photo address must be a content URI with write permission granted in the intent's
        // flags, so the camera app can write into it.
        assertTrue((camera.getFlags() & Intent.FLAG_GRANT_WRITE_URI_PERMISSION) != 0);
        // Writing three bytes through the app's own resolver shows that the URI leads to a
        // writable target.
        try (OutputStream out = main.getContentResolver().openOutputStream(photo)) {
            out.write(new byte[]{1, 2, 3});
        }
    }

    @Test
    public void theUpdateCheckOffersTheNewVersionAndDownloadsIt() throws Exception {
        // the system's package installer
        ComponentName installer = new ComponentName("com.android.packageinstaller", "InstallStart");
        // Registers an installer activity that takes ACTION_VIEW for the APK MIME type in the
        // default category, so the app's install intent resolves to an activity.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(installer);
        IntentFilter apks = new IntentFilter(Intent.ACTION_VIEW);
        apks.addDataType("application/vnd.android.package-archive");
        apks.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(installer, apks);
        MineSupport.openMine(MineSupport.DEMO, MineSupport.DEMO_PASSWORD);
        AppHost.tap("About");
        assertTrue(AppHost.describe().contains("Version 1.0.0"));
        // The update row is tapped by its view id; the offer appears after background work, hence
        // the wait for its release notes text.
        AppHost.tap("#can_more_update_layout");
        assertTrue(MineSupport.waitUntil(() -> AppHost.describe().contains("Faster downloads")));
        AppHost.show("optional update");
        AppHost.tap("Upgrade");
        // the service the app started (the host starts it, as Android does) fetches the package
        JsonObject version = MineSupport.state().root.getAsJsonObject("mineVersion");
        // The completion text is read from the app's resources, so the toast check follows the
        // app's own wording.
        String done = RuntimeEnvironment.getApplication().getString(com.common.view.R.string.mine_app_update_down_complete);
        assertTrue(MineSupport.waitUntil(() -> done.equals(ShadowToast.getTextOfLatestToast())));
        File apk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "update.apk");
        // The cloud serves "package of version " plus the version field as the file body; matching
        // it confirms the right version was fetched into update.apk.
        assertEquals("package of version " + version.get("version").getAsString(), new String(Files.readAllBytes(apk.toPath())));
        // the installer is handed the package at an address that the app grants it (never a plain file)
        Intent install = AppHost.otherApps.get(AppHost.otherApps.size() - 1);
        assertEquals("content", install.getData().getScheme());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(install.getData())) {
            // Reading through the content URI must yield as many bytes as the cache file holds,
            // tying the granted address to that file.
            assertEquals(apk.length(), in.readAllBytes().length);
        }
    }

    @Test
    public void aForcedUpdateLeavesNoWayButUpdating() {
        // Set before signing in so that the first update check already sees the forced flag;
        // tearDown resets it.
        MineSupport.state().root.getAsJsonObject("mineVersion").addProperty("forced", true);
        FragmentActivity main = MineSupport.openMine(MineSupport.DEMO, MineSupport.DEMO_PASSWORD);
        AppHost.tap("About");
        AppHost.tap("#can_more_update_layout");
        assertTrue(MineSupport.waitUntil(() -> AppHost.dialog() != null));
        AppHost.show("forced update");
        // back does not close it
        AppHost.dialog().onBackPressed();
        assertNotNull(AppHost.dialog());
        AppHost.tap("#update_forced");
        // The package file appearing in the cache shows that the forced download ran.
        assertTrue(MineSupport.waitUntil(() -> new File(RuntimeEnvironment.getApplication().getCacheDir(), "update.apk").exists()));
        // After the forced update the main screen sets result code 10089 and finishes.
        assertEquals(10089, shadowOf(main).getResultCode());
        assertTrue(main.isFinishing());
    }
}

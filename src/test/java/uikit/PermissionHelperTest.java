/*
 * Runs PermissionHelper against Robolectric's granted and denied permission lists for coarse
 * location and camera. A recording callback logs granted, refused and cancel. Its shouldSkipDialog
 * both logs the refusal and returns the test's choice, which decides whether the helper offers the
 * settings dialog. The tests cover an immediate grant, the settings dialog and the intent it
 * starts, the checks run by handleSettingResult after returning from settings, and results passed
 * in through onRequestPermissionsResult, including after release.
 */
package uikit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.fragment.app.FragmentActivity;

import app.dialog.PermissionHelper;

import host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The permission helper: a granted permission goes straight on, a refused one offers the settings
 * page (or leaves the refusal to the caller), and coming back from settings checks again.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PermissionHelperTest {

    private static final String LOCATION = Manifest.permission.ACCESS_COARSE_LOCATION;

    /**
     * A fresh callback is built for each request; skipDialog true means the caller takes over the
     * refusal, so no dialog is expected.
     */
    private static PermissionHelper.PermissionCallback record(List<String> events, boolean skipDialog) {
        return new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted() {
                events.add("granted");
            }

            @Override
            public boolean shouldSkipDialog() {
                // Logging here makes every refusal visible in the list, whether or not a dialog
                // follows.
                events.add("refused");
                return skipDialog;
            }

            @Override
            public void onCancel() {
                events.add("cancel");
            }
        };
    }

    @Test
    public void grantedPermissionGoesOnWithoutAsking() {
        FragmentActivity activity = AppHost.launch(FragmentActivity.class, new Intent());
        // With the permission already granted, only onGranted runs and no dialog is showing
        // afterwards.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        List<String> events = new ArrayList<>();
        new PermissionHelper(activity).requestPermissions(new String[]{LOCATION}, record(events, false));
        AppHost.settle();
        assertEquals("[granted]", events.toString());
        assertNull(AppHost.dialog());
    }

    @Test
    public void refusedPermissionOffersTheSettingsPage() {
        FragmentActivity activity = AppHost.launch(FragmentActivity.class, new Intent());
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(LOCATION);
        List<String> events = new ArrayList<>();
        PermissionHelper helper = new PermissionHelper(activity);
        // The permission is denied and skipDialog is false, so the helper shows a dialog whose
        // text includes the location usage explanation from the resources.
        helper.requestPermissions(new String[]{LOCATION}, record(events, false));
        AppHost.settle();
        String screen = AppHost.show("permission-refused");
        assertTrue(screen, screen.contains("Permission request") && screen.contains(org.robolectric.RuntimeEnvironment.getApplication().getString(com.common.view.R.string.mobile_common_permission_explain_access_location_usage)));

        // Cancel logs the refusal first and then onCancel, and closes the dialog.
        AppHost.tap("Cancel");
        assertEquals("[refused, cancel]", events.toString());
        assertNull(AppHost.dialog());

        events.clear();
        helper.requestPermissions(new String[]{LOCATION}, record(events, false));
        AppHost.settle();
        // the system settings page is not an activity of this app, so it is only looked at, not followed
        AppHost.find("Go to settings").performClick();
        AppHost.settle();
        // The settings button starts the application-details screen for a result, with a data URI
        // of package: followed by this app's package name.
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.intent.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.intent.getDataString());
        assertNull(AppHost.dialog());

        // back from settings: granted there goes on, still refused cancels
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        // handleSettingResult takes the helper itself as its argument and checks the permission
        // again on each call. The grant yields granted and the following denial yields cancel, so
        // after the earlier refusal the list reads refused, granted, cancel.
        helper.handleSettingResult(helper);
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(LOCATION);
        helper.handleSettingResult(helper);
        assertEquals("[refused, granted, cancel]", events.toString());
    }

    @Test
    public void callerThatHandlesRefusalGetsNoDialog() {
        FragmentActivity activity = AppHost.launch(FragmentActivity.class, new Intent());
        // Both permissions are denied, so the later camera request fails as well.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(LOCATION, Manifest.permission.CAMERA);
        List<String> events = new ArrayList<>();
        PermissionHelper helper = new PermissionHelper(activity);
        // With skipDialog true, the refusal is logged but no dialog appears.
        helper.requestPermissions(new String[]{LOCATION}, record(events, true));
        AppHost.settle();
        assertEquals("[refused]", events.toString());
        assertNull(AppHost.dialog());

        // a result the activity received itself: all granted goes on, a refusal offers settings
        events.clear();
        helper.requestPermissions(new String[]{Manifest.permission.CAMERA}, record(events, false));
        AppHost.settle();
        // This camera request shows the settings dialog. Cancel closes it, and its events are
        // cleared so only the results passed in below are counted.
        AppHost.tap("Cancel");
        events.clear();
        // Results are passed in by hand with request code 1 and reach the callback of the last
        // request. A granted result calls onGranted; a denied one calls shouldSkipDialog, which
        // returns false and so brings up the settings dialog.
        helper.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        helper.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        AppHost.settle();
        assertTrue(AppHost.describe(), AppHost.describe().contains("Go to settings"));
        assertEquals("[granted, refused]", events.toString());
        // After release, a further result reaches no callback and the list stays as it was.
        helper.release();
        helper.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("[granted, refused]", events.toString());
    }
}

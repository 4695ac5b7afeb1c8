/*
 * Covers the download list's rules, using the helpers of a DownloadsTest instance whose setup and
 * teardown this class calls itself. setUp grants storage and sets Wi-Fi; tearDown releases the
 * download manager, clears the record store and signs out. A wrong key leaves the row at priority
 * 11 and status 3 with the short password-error text, and clicking it asks for the video password.
 * On mobile data a restart shows a prompt, and continuing clears DebugFlags.defaultEnabled, which
 * tearDown sets back to true. After a relaunch the finished row is still listed, and clear all
 * empties the store.
 */
package mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.ConnectivityManager;

import androidx.fragment.app.FragmentActivity;

import app.download.ProcessDownloadManager;
import app.download.data.DownloadRecordStore;
import app.event.DebugFlags;
import com.callevex.module.download.DownloadFragment;

import download.task.DownloadTask;
import host.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The download list's rules: a record whose key is wrong asks for the video password before it
 * starts again; on mobile data a restart asks first; rows stay after a restart and clear all
 * removes them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DownloadRulesTest {

    private final DownloadsTest device = new DownloadsTest();

    @Before
    public void setUp() {
        device.device();
    }

    @After
    public void tearDown() {
        // The flag is static and continuing on mobile data sets it to false, so without this reset
        // later tests would start with it off.
        DebugFlags.defaultEnabled = true;
        device.tearDown();
    }

    private static DownloadTask row(DownloadFragment list, String id) {
        // The row button's tag is the list's own DownloadTask, so the status and priority read
        // come from what the list shows.
        return (DownloadTask) DownloadsTest.button(list, id).getTag();
    }

    @Test
    public void aWrongKeyAsksForTheVideoPassword() {
        FragmentActivity main = MineSupport.openMine(MineSupport.DEMO, MineSupport.DEMO_PASSWORD);
        AppHost.tap("Download list");
        DownloadFragment list = DownloadsTest.list(main);
        DownloadsTest.queue("not-the-key", "900003");
        // Polls until the record is stored and its row shows priority 11 and status 3.
        assertTrue(DownloadsTest.poll(() -> DownloadsTest.task("900003") != null && row(list, "900003").getPriority() == 11
                && row(list, "900003").getStatus() == 3));
        AppHost.settle();
        AppHost.show("wrong key");
        // The expected text comes from the app's resources, so it matches the app's wording.
        assertTrue(AppHost.describe().contains(org.robolectric.RuntimeEnvironment.getApplication().getString(com.common.view.R.string.play_module_common_password_error_short)));

        DownloadsTest.button(list, "900003").performClick();
        AppHost.settle();
        AppHost.show("video password");
        // A single character is typed first, then the full key, which lets the download finish.
        AppHost.type("#et_input_psw", "V");
        AppHost.type("#et_input_psw", "Vid3o-Key");
        AppHost.tap("#tv_confirm");
        // Done means status 1 with the file on disk.
        assertTrue(DownloadsTest.poll(() -> DownloadsTest.done("900003")));
    }

    @Test
    public void onMobileDataARestartAsksFirst() {
        FragmentActivity main = MineSupport.openMine(MineSupport.DEMO, MineSupport.DEMO_PASSWORD);
        AppHost.tap("Download list");
        DownloadFragment list = DownloadsTest.list(main);
        DownloadsTest.queue("8F0A1B2C", "900001");
        // Waits for status 0 before clicking, so the click and Confirm stop the download, which
        // then moves to status 3.
        assertTrue(DownloadsTest.poll(() -> DownloadsTest.task("900001") != null && row(list, "900001").getStatus() == 0));
        DownloadsTest.button(list, "900001").performClick();
        AppHost.settle();
        AppHost.tap("Confirm");
        assertTrue(DownloadsTest.poll(() -> row(list, "900001").getStatus() == 3));

        // With mobile data active, the restart click must only show the prompt, leaving status at
        // 3 until Continue download is tapped.
        DownloadsTest.network(ConnectivityManager.TYPE_MOBILE);
        DownloadsTest.button(list, "900001").performClick();
        AppHost.settle();
        AppHost.show("mobile data");
        assertEquals(3, row(list, "900001").getStatus());
        AppHost.tap("Continue download");
        // Continuing turns DebugFlags.defaultEnabled off.
        assertFalse(DebugFlags.defaultEnabled);
        assertTrue(DownloadsTest.poll(() -> DownloadsTest.done("900001")));
    }

    @Test
    public void rowsStayAfterARestartAndClearAllRemovesThem() {
        FragmentActivity main = MineSupport.openMine(MineSupport.DEMO, MineSupport.DEMO_PASSWORD);
        AppHost.tap("Download list");
        DownloadsTest.queue("8F0A1B2C", "900002");
        assertTrue(DownloadsTest.poll(() -> DownloadsTest.done("900002")));
        // All screens are closed and the app relaunched, so the row has to come back from the
        // stored table.
        AppHost.closeAll();

        main = MineSupport.relaunch();
        AppHost.tap("#main_tab_mine");
        AppHost.tap("Download list");
        DownloadFragment list = DownloadsTest.list(main);
        assertTrue(MineSupport.waitUntil(() -> AppHost.describe().contains(org.robolectric.RuntimeEnvironment.getApplication().getString(com.common.view.R.string.me_download_list_content_download_success))));
        // Status 1 is the same value DownloadsTest.done requires.
        assertEquals(1, row(list, "900002").getStatus());
        AppHost.show("after restart");

        // deleteView opens the clear prompt, which the Clear tap confirms.
        list.deleteView.performClick();
        AppHost.settle();
        AppHost.tap("Clear");
        // Clearing must empty the store, drop the task for 900002, leave the manager with no
        // pending tasks and show the empty-list text.
        assertTrue(MineSupport.waitUntil(() -> DownloadRecordStore.getInstance().loadAll().isEmpty()));
        assertNull(DownloadsTest.task("900002"));
        assertFalse(ProcessDownloadManager.Companion.getInstance(RuntimeEnvironment.getApplication()).hasPendingTasks());
        assertTrue(AppHost.describe().contains(org.robolectric.RuntimeEnvironment.getApplication().getString(com.common.view.R.string.mobile_common_download_manager_no_download_task)));
    }
}

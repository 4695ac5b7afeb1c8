/*
 * Drives the cloud record edit overlay of a channel's playback screen from end to end against the
 * cloud server that PlaybackSupport runs. It opens the overlay, chooses all records and downloads
 * them, then deletes one record, then deletes the rest of the day. After each step it checks the
 * cloud's record count and what the screen shows. Each test copies the cloud's
 * "playbackCloudRecords" list first and puts it back afterwards, so deletions don't reach later
 * tests that read the same cloud. Teardown also releases the process-wide download manager,
 * settles and signs out.
 */
package playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.download.ProcessDownloadManager;

import com.callevex.module.fragment.playback.plugin.PlaybackPlugin;

import cloud.stub.PlaybackApis;

import org.junit.After;
import org.junit.Before;
import com.google.gson.JsonArray;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import host.AppHost;

/** Job 2: the cloud record edit overlay — choose, download, delete chosen, delete the whole day. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecordEditTest {

    @BeforeClass
    public static void startCloud() {
        PlaybackSupport.cloud();
    }

    /** The stand-in's cloud records as they were before the test (it deletes some; later tests read them). */
    private JsonArray keptRecords;

    @Before
    public void keepRecords() {
        // deepCopy matters here: deleting changes the live JsonArray, so keeping a plain reference
        // would restore the already shortened list.
        keptRecords = PlaybackSupport.cloud().state().list("playbackCloudRecords").deepCopy();
    }

    @After
    public void tearDown() {
        // root.add under the same key replaces the whole list, so the records this test deleted
        // come back.
        PlaybackSupport.cloud().state().root.add("playbackCloudRecords", keptRecords);
        // The download manager is a process-wide instance; releasing it and then settling keeps
        // downloads started here from running on into the next test.
        ProcessDownloadManager.Companion.getInstance(RuntimeEnvironment.getApplication()).release();
        AppHost.settle();
        PlaybackSupport.signOut();
    }

    private static int records() {
        // Counts the cloud's records for the fixed arguments shown; the test compares this against
        // the count taken before any delete.
        return PlaybackApis.cloudRecordCount(PlaybackSupport.cloud().state(), "8F0A1B3A", "0");
    }

    private static String selectAll() {
        // The select-all label is read from resources, so the match follows the app's own string.
        return RuntimeEnvironment.getApplication().getString(com.common.view.R.string.play_module_common_title_select_all);
    }

    private static void openEdit() {
        PlaybackSupport.tap("#record_edit_iv");
        // The overlay counts as open once its select-all label is shown.
        PlaybackSupport.waitFor(() -> PlaybackSupport.shown(selectAll()));
    }

    @Test
    public void chosenRecordsDownloadAndDeleteAndTheListFollowsTheCloud() {
        PlaybackSupport.device();
        PlaybackPlugin plugin = PlaybackSupport.plugin(PlaybackSupport.openMenu("Patio"));
        PlaybackSupport.tap("Cloud records");
        int before = records();

        // the grid groups the day's records by hour; all chosen, both download
        openEdit();
        assertTrue(PlaybackSupport.shown("11:00"));
        assertTrue(PlaybackSupport.shown("09:00"));
        // "Messages" is hidden while the overlay covers the list; it showing again later proves
        // the overlay closed.
        assertFalse(PlaybackSupport.shown("Messages"));
        PlaybackSupport.tap(selectAll());
        PlaybackSupport.tap("#download_layout");
        // Downloads are confirmed by the cloud's log lines, since the overlay itself shows no
        // result.
        PlaybackSupport.waitFor(() -> downloaded("910001") && downloaded("910002"));

        // one record chosen and deleted: gone from the cloud and from the list
        PlaybackSupport.tap(selectAll());
        // The second select-all tap clears the choice, so only the 09:15:00 record is chosen;
        // before - 1 then proves exactly one deletion.
        PlaybackSupport.tap("09:15:00");
        PlaybackSupport.tap("#delete_layout");
        PlaybackSupport.tap("Delete");
        PlaybackSupport.waitFor(() -> records() == before - 1);
        PlaybackSupport.waitFor(() -> !PlaybackSupport.shown(selectAll()));
        assertTrue(PlaybackSupport.shown("Messages"));
        assertFalse(PlaybackSupport.shown("09:15:00 - 09:15:40"));
        assertTrue(PlaybackSupport.shown("11:30:00 - 11:30:30"));

        // all chosen: the whole day goes, the day before stays
        openEdit();
        PlaybackSupport.tap(selectAll());
        PlaybackSupport.tap("#delete_layout");
        PlaybackSupport.tap("Delete");
        // Today held two records, so after both deletes the count is before - 2; with before = 3
        // it goes 3, 2, 1, and the earlier day's record stays.
        PlaybackSupport.waitFor(() -> records() == before - 2);
        PlaybackSupport.waitFor(() -> PlaybackSupport.shown(RuntimeEnvironment.getApplication().getString(com.common.view.R.string.play_module_media_play_no_record_here)));
        // With no record left for the day, the controller holds no record info.
        assertEquals(null, plugin.getController().getRecordInfo());
    }

    private static boolean downloaded(String id) {
        List<String> log = PlaybackSupport.cloud().log();
        for (String line : log) {
            // A substring match, so any log line naming the id as downloaded counts; an empty log
            // gives false.
            if (line.contains("record " + id + " downloaded")) {
                return true;
            }
        }
        return false;
    }
}

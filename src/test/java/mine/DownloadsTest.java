/*
 * Tests the download list and holds the helpers DownloadRulesTest reuses. Those helpers build
 * RecordInfo objects from the cloud's mineRecords and queue them through RecordDownloadManager as
 * the playback page does. Others find a record's row button and the DownloadTask in its tag, and
 * poll the main looper. Before each test the app gets storage permission and a Wi-Fi network.
 * After each test the download manager is released, the looper settled and the record store
 * cleared, because the store outlives the test's application. The test queues two records, stops
 * and restarts one, then checks each file's size and directory.
 */
package mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import app.download.ProcessDownloadManager;
import app.download.data.DownloadRecordStore;
import app.download.data.RecordDownloadManager;
import app.media.RecordFileUtils;
import com.callevex.module.download.DownloadFragment;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tellaza.pad.entity.RecordInfo;

import download.task.DownloadTask;
import host.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The download list: records queued as playback queues them download from the cloud stand-in
 * with progress, can be stopped and started again, and stay listed after a restart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DownloadsTest {

    @Before
    public void device() {
        // a tablet (its card mounted with room by the host's start) on Wi-Fi that lets the app write to it
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        network(ConnectivityManager.TYPE_WIFI);
    }

    @After
    public void tearDown() {
        ProcessDownloadManager.Companion.getInstance(RuntimeEnvironment.getApplication()).release();
        AppHost.settle();
        // the download table outlives the test's application: the next test starts with no rows
        DownloadRecordStore.getInstance().clearAll();
        MineSupport.signOut();
    }

    /**
     * Replaces the active network with a connected one of the given type, such as TYPE_WIFI or
     * TYPE_MOBILE.
     */
    static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED));
    }

    /** A cloud record of the stand-in as playback lists it. */
    static RecordInfo record(String id) {
        JsonObject r = MineSupport.state().find("mineRecords", "recordId", id);
        // Copies the cloud's fields into the constructor; the argument after CloudAll is 0 for an
        // empty key and 1 for any other key.
        RecordInfo info = new RecordInfo(r.get("deviceId").getAsString(), r.get("channelId").getAsInt(), id,
                r.get("startTime").getAsLong(), r.get("endTime").getAsLong(), r.get("size").getAsLong(),
                RecordInfo.RecordEventType.CloudAll, r.get("key").getAsString().isEmpty() ? 0 : 1, true, "", "", "",
                r.get("productId").getAsString());
        info.setType(RecordInfo.RecordType.PublicCloud);
        // Points the record at the cloud's /records/<id> path, so the download fetches from it.
        info.setCloudUrl("http://" + MineSupport.cloud().address() + "/records/" + id);
        return info;
    }

    /** Queues records for download, as the playback page does. */
    static void queue(String password, String... ids) {
        ArrayList<RecordInfo> list = new ArrayList<>();
        for (String id : ids) {
            list.add(record(id));
        }
        // All ids are queued under the first record's device, channel and product along with the
        // one password; an empty ids array makes get(0) throw.
        RecordInfo first = list.get(0);
        RecordDownloadManager.Companion.getInstance().loadDeviceRecords(list, first.getDid(),
                String.valueOf(first.getCid()), first.getPid(), password);
    }

    static DownloadTask task(String recordId) {
        // Null when the store holds no task for the record.
        return DownloadRecordStore.getInstance().findByRecordId(recordId);
    }

    static DownloadFragment list(FragmentActivity main) {
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof DownloadFragment) {
                return (DownloadFragment) f;
            }
        }
        throw new AssertionError("no download list");
    }

    /** The row button of a record's download. */
    static View button(DownloadFragment list, String recordId) {
        // Only rows the ListView has laid out are searched, so a row that is not laid out is
        // reported missing.
        ListView rows = list.refreshListView.getRefreshableView();
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            View button = row.findViewById(com.callevex.module.R.id.btn_download_manager_listitem);
            // Rows without the button, or whose button has another kind of tag, are skipped.
            if (button != null && button.getTag() instanceof DownloadTask
                    && recordId.equals(((DownloadTask) button.getTag()).getRecordId())) {
                return button;
            }
        }
        throw new AssertionError("no row of record " + recordId);
    }

    /** Runs the main looper in short steps until the condition holds (at most about ten seconds). */
    static boolean poll(java.util.function.BooleanSupplier condition) {
        // At most 400 rounds of a looper idle plus a 25 ms sleep, 400 × 25 ms = 10 s of sleeping;
        // the sleep gives work on other threads real time to progress.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // Checked once more after the loop, so a condition that became true in the last round
        // still returns true.
        return condition.getAsBoolean();
    }

    static boolean done(String recordId) {
        DownloadTask t = task(recordId);
        // A null task or a missing file gives false; only status 1 with the file present counts.
        return t != null && t.getStatus() == 1 && new File(t.getFilePath()).exists();
    }

    @Test
    public void twoDownloadsRunToTheEndOneStoppedAndStartedAgain() throws Exception {
        FragmentActivity main = MineSupport.openMine(MineSupport.DEMO, MineSupport.DEMO_PASSWORD);
        AppHost.tap("Download list");
        DownloadFragment list = list(main);

        queue("8F0A1B2C", "900001", "900002");
        assertTrue(MineSupport.waitUntil(() -> task("900001") != null && task("900002") != null));
        AppHost.show("downloads queued");
        // Either text is accepted, since the queued rows may already be running or still waiting.
        assertTrue(AppHost.describe().contains("Downloading") || AppHost.describe().contains("Please wait"));

        // the first one is stopped while it runs, then started again
        assertTrue(poll(() -> ((DownloadTask) button(list, "900001").getTag()).getStatus() == 0));
        button(list, "900001").performClick();
        AppHost.settle();
        AppHost.tap("Confirm");
        // task reads the store rather than the row, so the stop has to have been saved.
        assertTrue(MineSupport.waitUntil(() -> task("900001").getStatus() == 3));
        AppHost.show("download stopped");
        assertTrue(AppHost.describe().contains("Retry"));
        button(list, "900001").performClick();
        AppHost.settle();

        assertTrue(MineSupport.waitUntil(() -> done("900001") && done("900002")));
        AppHost.show("downloads done");
        for (String id : new String[] {"900001", "900002"}) {
            File file = new File(task(id).getFilePath());
            JsonObject seed = MineSupport.state().find("mineRecords", "recordId", id);
            // Each file must be exactly the seeded size and lie under the record directory.
            assertEquals(seed.get("size").getAsLong(), file.length());
            assertTrue(file.getPath().startsWith(RecordFileUtils.getRecordDir()));
        }
        // Counts the success text on screen: split with limit -1 keeps trailing empty pieces, so
        // the number of pieces minus one is the number of matches; for example "a OK b OK" split
        // on "OK" gives 3 pieces and 2 matches.
        assertEquals(2, AppHost.describe().split(RuntimeEnvironment.getApplication().getString(com.common.view.R.string.me_download_list_content_download_success), -1).length - 1);
    }
}

/*
 * Covers the multi-channel preview grid and local playback of recordings. Grid tests start from
 * the home screen's "Play all" action, count the tiles whose first window reports PLAYING, switch
 * the row layout and open a single tile. File tests make a recording by tapping record twice on a
 * live channel, then hand a file path to the channel player and check the local playback screen.
 * Each test signs in itself and @After signs out, so no test relies on another having run first.
 */
package live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import app.account.AccountManager;
import app.base.CachePaths;

import com.callevex.module.LCMediaLocalFilePlayBackActivity;
import com.callevex.module.LCMediaPlayActivity;
import com.lc.media.components.ui.live.LCVideoView;
import com.selradex.play.module.fragment.LCMulMediaPlayActivity;
import com.tellaza.pad.db.utils.MMKVHelper;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.List;

import host.AppHost;

/** Jobs 2 and 3: the preview grid of a group; a recording played back as a local file. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GridAndFilesTest {

    @BeforeClass
    public static void startCloud() {
        LiveSupport.cloud();
    }

    @After
    public void tearDown() {
        LiveSupport.signOut();
    }

    /**
     * Counts the views whose window 0 reports PLAYING and ignores their other windows. For three
     * tiles in the states PLAYING, STOPPED and PLAYING the result is 2; an empty list gives 0.
     */
    private static int playing(List<LCVideoView> views) {
        int n = 0;
        for (LCVideoView v : views) {
            if (LCVideoView.PLAYING.equals(v.getState(0))) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void theGroupsChannelsPlayTogetherAndATileOpensSinglePlay() {
        LiveSupport.signIn();
        // Clears the remembered last tap so the next tap is not measured against a tap time left
        // on an earlier test's clock.
        LiveSupport.forgetLastTap();
        AppHost.tap("Play all");
        Activity grid = AppHost.follow();
        AppHost.settle();
        assertTrue(grid instanceof LCMulMediaPlayActivity);
        List<LCVideoView> tiles = LiveSupport.videoViews(AppHost.screen());
        assertTrue(tiles.size() >= 3);
        // The count is built into the message, so a failure shows how many tiles actually played.
        assertTrue("tiles playing: " + playing(tiles), playing(tiles) >= 3);
        // the offline device's tile says so and offers a retry
        assertTrue(AppHost.describe(), AppHost.describe().contains("Playback failed (13002)"));

        // three rows, kept for the next time
        AppHost.tap("#preview_list_mode_change");
        // The tap writes the new layout under PREVIEW_LIST_MODE in the MEDIA_DOCUMENT store. The
        // default 2 comes back only if nothing was written, so reading 3 proves the write.
        assertEquals(3, MMKVHelper.getInstance("MEDIA_DOCUMENT").getInt("PREVIEW_LIST_MODE", 2));
        // The stored value is checked straight after the tap, but the rebuilt tiles need queued
        // work to run before they play again.
        AppHost.settle();
        assertTrue(playing(LiveSupport.videoViews(AppHost.screen())) >= 3);

        // a tile tapped shows its name and the button that opens it alone
        LCVideoView first = LiveSupport.videoViews(AppHost.screen()).get(0);
        // The tile is clicked through its window view; that selection is what brings up the
        // #im_next button checked next.
        first.getWindowView(0).performClick();
        AppHost.settle();
        View open = AppHost.find("#im_next");
        assertEquals(View.VISIBLE, open.getVisibility());
        open.performClick();
        Activity single = AppHost.follow();
        assertTrue(single instanceof LCMediaPlayActivity);
    }

    @Test
    public void theRightKeyPlaysTheTileThatAskedAndClosesItsDialog() {
        LiveSupport.signIn();
        LiveSupport.forgetLastTap();
        AppHost.tap("Play all");
        AppHost.tap("#preview_list_mode_change");
        // Taken after the switch to three rows, so the final +1 counts only the tile the key
        // unlocks. For example, if 3 tiles play here, exactly 4 must play after confirming.
        int before = playing(LiveSupport.videoViews(AppHost.screen()));
        // Gate's tile wants its stream key
        AppHost.tap("Enter password");
        AppHost.type("#et_input_psw", "Stream123");
        AppHost.tap("#tv_confirm");
        // A null dialog means the key dialog closed; describe() becomes the message so a failure
        // shows what the screen held.
        assertNull(AppHost.describe(), AppHost.dialog());
        assertEquals(before + 1, playing(LiveSupport.videoViews(AppHost.screen())));
    }

    @Test
    public void aRecordingPlaysBackAsALocalFile() {
        LiveSupport.signIn();
        LiveSupport.openChannel("Kids Room");
        // The record folder is per user and built from the signed-in account's id, so it can only
        // be read after signIn.
        File records = new File(CachePaths.getRecordDir(AccountManager.getInstance().getUserId()));
        // The first tap starts a recording and the second stops it, which writes the .mp4.
        AppHost.tap("#iv_record");
        AppHost.tap("#iv_record");
        File[] videos = records.listFiles((d, n) -> n.endsWith(".mp4"));
        assertTrue(videos != null && videos.length > 0);
        // listFiles promises no order, so with several recordings present this is any one of them;
        // the checks below hold for each.
        File video = videos[videos.length - 1];
        // Every ".mp4" in the path is swapped for ".jpg", so the cover check expects that text
        // only as the extension.
        assertTrue(new File(video.getPath().replace(".mp4", ".jpg")).isFile());

        AccountManager.getChannelPlayer().playLocalFile(video.getPath());
        Activity local = AppHost.follow();
        assertTrue(local instanceof LCMediaLocalFilePlayBackActivity);
        AppHost.settle();
        assertEquals(video.getName(), ((TextView) AppHost.find("#local_file_title")).getText().toString());
        assertEquals(LCVideoView.PLAYING, LiveSupport.videoViews(AppHost.screen()).get(0).getState(0));
        // The text shows position and length: playback sits at the start of a two-second
        // recording.
        assertTrue(AppHost.describe(), AppHost.describe().contains("00:00 / 00:02"));
        // pause and go on
        AppHost.tap("#local_file_play");
        // Tapped while playing, the play button pauses rather than stops.
        assertEquals(LCVideoView.PAUSE, LiveSupport.videoViews(AppHost.screen()).get(0).getState(0));
    }

    @Test
    public void aRecordingCopiedUnderAPlainNamePlaysBack() throws Exception {
        LiveSupport.signIn();
        LiveSupport.openChannel("Kids Room");
        File records = new File(CachePaths.getRecordDir(AccountManager.getInstance().getUserId()));
        AppHost.tap("#iv_record");
        AppHost.tap("#iv_record");
        File[] videos = records.listFiles((d, n) -> n.endsWith(".mp4"));
        assertTrue(videos != null && videos.length > 0);
        // the user's own copy of it in the record folder, its name without underscores
        File clip = new File(records, "clip.mp4");
        // Files.copy without options throws if clip.mp4 already exists, so the folder must not
        // hold one left by an earlier run.
        java.nio.file.Files.copy(videos[videos.length - 1].toPath(), clip.toPath());

        // Playing the copy shows that local playback does not need the recorder's own naming
        // pattern.
        AccountManager.getChannelPlayer().playLocalFile(clip.getPath());
        assertTrue(AppHost.follow() instanceof LCMediaLocalFilePlayBackActivity);
        AppHost.settle();
        assertEquals(LCVideoView.PLAYING, LiveSupport.videoViews(AppHost.screen()).get(0).getState(0));
    }

    @Test
    public void aFileThatIsNoRecordingIsRefused() throws Exception {
        LiveSupport.signIn();
        // The name follows the recorder's underscore-separated pattern but the content is plain
        // text, so a refusal must come from reading the file, not from its name.
        File other = new File(CachePaths.getRecordDir(AccountManager.getInstance().getUserId()), "20240101000000000_X_L_0_L10101000000.mp4");
        java.nio.file.Files.write(other.toPath(), "not a video".getBytes());
        AccountManager.getChannelPlayer().playLocalFile(other.getPath());
        AppHost.follow();
        AppHost.settle();
        // On a file it cannot decode, the player leaves window 0 STOPPED and shows an error text
        // instead of playing.
        assertEquals(LCVideoView.STOPPED, LiveSupport.videoViews(AppHost.screen()).get(0).getState(0));
        assertTrue(AppHost.describe(), AppHost.describe().contains("The file cannot be played"));
    }
}

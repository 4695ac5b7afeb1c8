package playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.callevex.module.fragment.playback.plugin.PlaybackPlugin;
import com.callevex.module.fragment.playback.plugin.controller.PlaybackControllerImpl;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lc.media.components.ui.live.LCVideoView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import host.AppHost;

/** Job 1: a channel's cloud and SD card records, day by day, from its play screen's menu. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecordPlaybackTest {

    @BeforeClass
    public static void startCloud() {
        PlaybackSupport.cloud();
    }

    @After
    public void tearDown() {
        PlaybackSupport.signOut();
    }

    private static JsonObject lastStream() {
        JsonArray streams = PlaybackSupport.cloud().state().list("liveStreams");
        return streams.get(streams.size() - 1).getAsJsonObject();
    }

    @Test
    public void eachDayPlaysItsRecordAndADayWithoutShowsTheEmptyState() {
        Activity play = PlaybackSupport.openMenu("Patio");
        PlaybackPlugin plugin = PlaybackSupport.plugin(play);
        PlaybackControllerImpl controller = plugin.getController();

        // today's cloud records, newest first; the newest plays over live play
        PlaybackSupport.tap("Cloud records");
        assertEquals("910002", controller.getRecordInfo().getStringId());
        assertEquals(PlaybackPlugin.RECORD_TYPE, plugin.getPlaybackType());
        assertEquals(LCVideoView.PLAYING, controller.getPlayState());
        assertTrue(lastStream().get("record").getAsBoolean());
        // live play stops under it
        assertEquals(LCVideoView.STOPPED, PlaybackSupport.liveState(play));
        assertTrue(AppHost.find("11:30:00 - 11:30:30").isShown());
        assertTrue(AppHost.find("09:15:00 - 09:15:40").isShown());

        // the day before has one record, which plays
        PlaybackSupport.tap("#iot_record_date_pre");
        assertEquals("910003", controller.getRecordInfo().getStringId());
        assertEquals(LCVideoView.PLAYING, controller.getPlayState());

        // the day before that has none: the list says so and nothing plays
        PlaybackSupport.tap("#iot_record_date_pre");
        assertEquals(org.robolectric.RuntimeEnvironment.getApplication().getString(com.common.view.R.string.play_module_media_play_no_record_here), PlaybackSupport.text("#error_reason_tv"));
        assertNull(controller.getRecordInfo());
        assertEquals(LCVideoView.STOPPED, controller.getPlayState());

        // the SD card tab lists that day's card files, the next day has one, and it plays
        PlaybackSupport.tap("SD card");
        assertEquals(org.robolectric.RuntimeEnvironment.getApplication().getString(com.common.view.R.string.play_module_media_play_no_record_here), PlaybackSupport.text("#error_reason_tv"));
        PlaybackSupport.tap("#iot_record_date_next");
        assertFalse(controller.getRecordInfo().isCloud());
        assertEquals("/mnt/sd/2026/rec_2200.dav", controller.getRecordInfo().getFileName());
        assertEquals(LCVideoView.PLAYING, controller.getPlayState());

        // back to live: the playback views go
        PlaybackSupport.showBars();
        PlaybackSupport.tap("Back to live");
        assertNull(plugin.getPlaybackType());
        AppHost.settle();
        assertEquals(LCVideoView.PLAYING, PlaybackSupport.liveState(play));
    }
}

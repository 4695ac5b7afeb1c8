/*
 * Opens the Patio channel's playback menu and checks its Messages page against the cloud stub. It
 * covers the day's list, a message playing its clip and being marked read, a message without a
 * clip, and the type filter narrowing the list.
 */
package playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.callevex.module.fragment.playback.plugin.PlaybackPlugin;
import com.callevex.module.fragment.playback.plugin.controller.PlaybackControllerImpl;
import com.google.gson.JsonObject;
import com.lc.media.components.ui.live.LCVideoView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import host.AppHost;

/** Job 3: the day's alarm messages of a channel — the list, a message's clip, the type filter. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlarmMessagePlaybackTest {

    /**
     * Runs once for the class, so every test talks to the same cloud stub; sign-out after each
     * test returns the app to its start.
     */
    @BeforeClass
    public static void startCloud() {
        PlaybackSupport.cloud();
    }

    @After
    public void tearDown() {
        PlaybackSupport.signOut();
    }

    @Test
    public void aMessagesClipPlaysAndTheFilterNarrowsTheList() {
        // The playback part and its controller are read straight from the play screen, so the
        // asserts check player state rather than only what is drawn.
        PlaybackPlugin plugin = PlaybackSupport.plugin(PlaybackSupport.openMenu("Patio"));
        PlaybackControllerImpl controller = plugin.getController();

        // the day's messages, newest first
        PlaybackSupport.tap("Messages");
        // Messages arrive from other threads, so the test waits for them, up to 15 s, before
        // asserting on times.
        PlaybackSupport.waitFor(() -> PlaybackSupport.shown("Person detected"));
        assertTrue(PlaybackSupport.shown("11:30:10"));
        assertTrue(PlaybackSupport.shown("07:05:00"));

        // a message plays its clip (the cloud record holding its time) and is read
        PlaybackSupport.tap("Person detected");
        PlaybackSupport.waitFor(() -> LCVideoView.PLAYING.equals(controller.getPlayState()));
        assertTrue(controller.isPlayingMessage());
        assertEquals("910001", controller.getRecordInfo().getStringId());
        assertEquals(PlaybackPlugin.MESSAGE_TYPE, plugin.getPlaybackType());
        // The alarm's record is looked up in the cloud's own state; playing the message has to
        // flip its unread flag there.
        JsonObject alarm = PlaybackSupport.cloud().state().find("messageAlarms", "alarmId", "920001");
        PlaybackSupport.waitFor(() -> !alarm.get("unread").getAsBoolean());

        // a message without a clip says so
        PlaybackSupport.tap("07:05:00");
        // A message whose time no record covers leaves the cover showing a tip with the no-record
        // text instead of starting a clip.
        PlaybackSupport.waitFor(() -> "tip".equals(controller.getCoverAdapter().getState()));
        assertEquals(org.robolectric.RuntimeEnvironment.getApplication().getString(com.common.view.R.string.play_module_media_play_no_record_here), controller.getCoverAdapter().getText().toString());

        // the filter: person only
        PlaybackSupport.tap("#icon_filter");
        assertTrue(PlaybackSupport.shown(org.robolectric.RuntimeEnvironment.getApplication().getString(com.common.view.R.string.play_module_event_type_all)));
        // Filter entries are tapped by their resource strings, so the test follows whatever text
        // the app's resources hold.
        PlaybackSupport.tap(org.robolectric.RuntimeEnvironment.getApplication().getString(com.common.view.R.string.play_module_event_type_person));
        PlaybackSupport.tap("#tv_submit");
        // The 07:05:00 message vanishing shows that the person filter has been applied; the
        // asserts after it check what remains.
        PlaybackSupport.waitFor(() -> !PlaybackSupport.shown("07:05:00"));
        assertTrue(PlaybackSupport.shown("Person detected"));
        assertFalse(PlaybackSupport.shown("Motion detected"));
    }
}

/*
 * Exercises live play of one channel opened from home. It covers stop and replay, snapshots and
 * recordings landing in the user's folders, a switch of stream definition, the mobile-data prompt,
 * PTZ swipes and the rudder, the siren toggle, stream-key entry and the none-pass player.
 * Device-side effects are read back from the cloud stub's state lists: "liveStreams" holds the
 * streams the app opened, and "homeServiceCalls" holds device service calls. A test notes a list's
 * size before acting and inspects only the entries after it. Each test signs in itself and @After
 * signs out.
 */
package live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import app.account.AccountManager;
import app.base.CachePaths;
import app.base.MmkvStore;
import app.cache.MediaChannelCache;
import app.main.MainActivity;
import app.router.service.easymedia.EasyMediaPlayer;

import cloud.stub.HomeApis;

import com.alibaba.android.arouter.launcher.ARouter;

import com.callevex.module.LCMediaLocalFilePlayBackActivity;
import com.callevex.module.LCMediaPlayActivity;
import com.callevex.module.fragment.live.LivePreviewPlugin;
import com.easy.play.EasyMediaPlayActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lc.media.components.ui.live.LCVideoView;
import com.tellaza.pad.cache.StreamClarity;
import com.tellaza.pad.mine.MineActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import host.AppHost;

/** Job 1: live play of a channel tapped on home, and its controls. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LivePlayTest {

    @BeforeClass
    public static void startCloud() {
        LiveSupport.cloud();
    }

    @After
    public void tearDown() {
        LiveSupport.signOut();
    }

    /**
     * Returns the newest entry of the stub's liveStreams list, the stream opened last. On an empty
     * list, get(-1) throws.
     */
    private static JsonObject lastStream() {
        JsonArray streams = LiveSupport.cloud().state().list("liveStreams");
        return streams.get(streams.size() - 1).getAsJsonObject();
    }

    private static String state(Activity play) {
        // Reads window 0 of the first video view on the current top screen.
        return LiveSupport.videoViews(AppHost.screen()).get(0).getState(0);
    }

    @Test
    public void aTappedChannelPlaysAndItsControlsReachTheDeviceAndTheFiles() {
        LiveSupport.signIn();
        Activity play = LiveSupport.openChannel("Kids Room");
        assertTrue(play instanceof LCMediaPlayActivity);
        assertEquals(LCVideoView.PLAYING, state(play));
        // The device id shows that the opened stream belongs to the tapped channel's device.
        assertEquals("8F0A1B2E", lastStream().get("deviceId").getAsString());

        // stop and play again
        AppHost.tap("#iv_play");
        // No settle is needed here, because the stop already shows right after the tap; only the
        // restart below needs queued work to run.
        assertEquals(LCVideoView.STOPPED, state(play));
        AppHost.tap("#iv_play");
        AppHost.settle();
        assertEquals(LCVideoView.PLAYING, state(play));

        // a snapshot lands among the user's files
        File snapshots = new File(CachePaths.getSnapshotDir(AccountManager.getInstance().getUserId()));
        // Comparing counts before and after keeps the check right when earlier tests left
        // snapshots in the same folder.
        int before = count(snapshots, ".jpg");
        AppHost.tap("#iv_snap");
        assertEquals(before + 1, count(snapshots, ".jpg"));
        // its thumbnail opens it in the picture viewer
        AppHost.tap("#iv_thumb_img");
        // follow moves to the started activity; its string is only the failure message, while
        // top() is what gets checked.
        assertTrue(String.valueOf(AppHost.follow()), AppHost.top() instanceof MineActivity);
        AppHost.back();

        // a recording: its cover at the start, the .mp4 at the stop
        File records = new File(CachePaths.getRecordDir(AccountManager.getInstance().getUserId()));
        // The .mp4 count is taken before recording; the cover comes at the start, but the video
        // file appears only once the second tap stops it.
        int videos = count(records, ".mp4");
        AppHost.tap("#iv_record");
        // The record button stays selected while recording and is cleared on stop.
        assertTrue(AppHost.find("#iv_record").isSelected());
        AppHost.tap("#iv_record");
        assertFalse(AppHost.find("#iv_record").isSelected());
        assertEquals(videos + 1, count(records, ".mp4"));
        // and the recording's, in local playback
        AppHost.tap("#iv_thumb_img");
        assertTrue(String.valueOf(AppHost.follow()), AppHost.top() instanceof LCMediaLocalFilePlayBackActivity);
        AppHost.back();

        // another definition: the device opens that stream
        LivePreviewPlugin live = LiveSupport.livePlugin(play);
        // Calls the live plugin directly on channel 0 instead of going through the definition
        // popup.
        live.switchDefinition(live.getChannel(0), new StreamClarity("SD", 0, 1, false));
        AppHost.settle();
        // The newest stream entry names SD, so the device was asked for that stream.
        assertEquals("SD", lastStream().get("streamName").getAsString());
        assertEquals(LCVideoView.PLAYING, state(play));
    }

    @Test
    public void onMobileDataPlayWaitsForTheUsersYes() {
        LiveSupport.signIn();
        // Answering "Cancel" to the mobile-data question leaves the channel stopped.
        Activity play = LiveSupport.openChannel("Kids Room", "Cancel");
        assertTrue(play instanceof LCMediaPlayActivity);
        assertEquals(LCVideoView.STOPPED, state(play));
        // once: this play only, the next asks again
        AppHost.tap("#iv_play");
        AppHost.tap("Once");
        AppHost.settle();
        assertEquals(LCVideoView.PLAYING, state(play));
        // The first tap stops the play started under "Once". The second tries to play again, and
        // the prompt shows once more.
        AppHost.tap("#iv_play");
        AppHost.tap("#iv_play");
        assertTrue(AppHost.describe(), AppHost.describe().contains("Play on cellular data"));
    }

    @Test
    public void aSwipeInPtzModeTurnsTheCameraThatWay() {
        LiveSupport.signIn();
        LiveSupport.openChannel("Kids Room");
        // Marks the number of service calls before PTZ so services(calls) sees only the calls this
        // swipe caused.
        int calls = LiveSupport.cloud().state().list("homeServiceCalls").size();
        AppHost.tap("#iv_ptz");
        View video = LiveSupport.videoViews(AppHost.screen()).get(0);
        // A 300-pixel drag to the right with no vertical part, sent as four move events.
        swipe(video, 300, 0);
        AppHost.settle();
        // one short move to the right: pan speed 0.625, tilt and zoom 0
        assertEquals(1, services(calls).size());
        // One new call, although the swipe sent four move events, so the moves did not each reach
        // the device.
        JsonObject move = LiveSupport.cloud().state().list("homeServiceCalls").get(calls).getAsJsonObject();
        // The speed is matched with its quotes, so inputData holds it as a JSON string.
        assertTrue(move.toString(), move.getAsJsonObject("inputData").toString().contains("\"0.625\""));
        // out of PTZ mode a swipe does nothing
        AppHost.tap("#iv_ptz");
        // After a second PTZ tap the mode is off; this count is the new baseline.
        int after = LiveSupport.cloud().state().list("homeServiceCalls").size();
        swipe(video, -300, 0);
        AppHost.settle();
        assertEquals(after, LiveSupport.cloud().state().list("homeServiceCalls").size());
    }

    @Test
    public void theSirenButtonSwitchesTheChannelsSirenOnAndOff() {
        // The main activity is kept to reach its MMKV store at the end.
        MainActivity main = LiveSupport.signIn();
        // the device's set-password prompt comes first (once a day); cancelled, the channel plays
        LiveSupport.openChannel("Front Door", "Cancel");
        // follow moves to the play screen behind the cancelled prompt, and "Always" answers the
        // mobile-data question.
        AppHost.follow();
        AppHost.tap("Always");
        AppHost.settle();
        // Looks up device 8F0A1B2C of home 1 in the stub's state and takes its first channel,
        // whose properties the siren calls change.
        JsonObject channel = HomeApis.findDevice(LiveSupport.cloud().state(), 1L, "8F0A1B2C")
            .getAsJsonArray("channelList").get(0).getAsJsonObject();
        // the thing model's siren (ref 11): on with the countdown, off when tapped while counting
        View siren = AppHost.find("#iv_siren").findViewById(com.tellaza.pad.base.R.id.iv_sirenOrwhiteLight);
        // The clickable view is nested inside #iv_siren and is found by an id from the base
        // module's resources.
        siren.performClick();
        AppHost.settle();
        assertEquals(channel.toString(), 1, channel.getAsJsonObject("properties").get("11").getAsInt());
        siren.performClick();
        AppHost.settle();
        assertEquals(channel.toString(), 0, channel.getAsJsonObject("properties").get("11").getAsInt());
        // Puts 0 under "1&8F0A1B2C" in the app's store, so the value this run left does not carry
        // over to later runs.
        MmkvStore.getInstance(main).putLong("1&8F0A1B2C", 0L);
    }

    @Test
    public void aRefusedStreamKeyAsksForItAndTheRightOnePlays() {
        LiveSupport.signIn();
        Activity play = LiveSupport.openChannel("Gate");
        // describe() includes the dialog's class name, which is how the key dialog is seen to be
        // open.
        assertTrue(AppHost.describe(), AppHost.describe().contains("VideoEncryptInputDialog"));
        // fewer than 8 characters: confirm stays off
        AppHost.type("#et_input_psw", "short");
        // "short" has five characters.
        assertFalse(AppHost.find("Confirm").isEnabled());
        AppHost.type("#et_input_psw", "Wrong1234");
        AppHost.tap("Confirm");
        AppHost.settle();
        // A wrong key keeps the dialog open and shows the error text.
        assertTrue(AppHost.describe(), AppHost.describe().contains("Password error"));
        AppHost.type("#et_input_psw", "Stream123");
        AppHost.tap("Confirm");
        AppHost.settle();
        assertFalse(AppHost.describe().contains("VideoEncryptInputDialog"));
        assertEquals(LCVideoView.PLAYING, state(play));
        // The stream opened after the right key is the one for Gate's device.
        assertEquals("8F0A1B30", lastStream().get("deviceId").getAsString());
    }

    @Test
    public void theNonePassScreenPlaysTheChannelAndItsRudderTurnsTheCamera() {
        LiveSupport.signIn();
        // The key is built from device id, channel "0" and "P1", and the channel cache must hold
        // it once sign-in is done.
        String key = MediaChannelCache.INSTANCE.buildChannelKey("8F0A1B2E", "0", "P1");
        assertTrue(MediaChannelCache.INSTANCE.hasChannel(key));
        // the provider that MediaPlayServiceImpl hands none-pass channels to
        EasyMediaPlayer nonePass = (EasyMediaPlayer) ARouter.getInstance().build("/media_imoulife/activity/EasyMediaPlayActivity").navigation();
        // The route resolves to a service object, cast to EasyMediaPlayer, rather than opening a
        // screen directly.
        nonePass.startPreview(key);
        Activity play = AppHost.follow();
        AppHost.tap("Always");
        AppHost.settle();
        assertTrue(play instanceof EasyMediaPlayActivity);
        assertTrue(AppHost.describe(), AppHost.describe().contains("Kids Room"));
        assertEquals(LCVideoView.PLAYING, state(play));
        assertEquals("8F0A1B2E", lastStream().get("deviceId").getAsString());

        // PTZ shows the rudder: held to the right the camera moves, let go it stops
        int calls = LiveSupport.cloud().state().list("homeServiceCalls").size();
        // The call count is noted before PTZ so services(calls) sees only the calls from the press
        // and release.
        AppHost.tap("#iv_ptz");
        View rudder = AppHost.find("#rudder");
        assertEquals(View.VISIBLE, rudder.getVisibility());
        // Press and release at the rudder's right edge (width - 1, half height), 300 ms apart,
        // with no move events in between.
        long t = SystemClock.uptimeMillis();
        float y = rudder.getHeight() / 2f;
        rudder.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, rudder.getWidth() - 1f, y, 0));
        rudder.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, rudder.getWidth() - 1f, y, 0));
        AppHost.settle();
        // Two calls: one for the press that moves the camera and one for the release that stops
        // it.
        assertEquals(2, services(calls).size());
        // the move (pan 0.625) and the stop may reach the device in either order
        String sent = LiveSupport.cloud().state().list("homeServiceCalls").get(calls).toString()
            + LiveSupport.cloud().state().list("homeServiceCalls").get(calls + 1);
        // The two entries are joined into one string so the check does not depend on their order;
        // "0.0" comes from the stop.
        assertTrue(sent, sent.contains("\"0.625\"") && sent.contains("\"0.0\""));

        // stop and play again from the control bar
        AppHost.tap("#iv_play");
        // The first tap stops play and the second starts it again; only the restart needs settle.
        assertEquals(LCVideoView.STOPPED, state(play));
        AppHost.tap("#iv_play");
        AppHost.settle();
        assertEquals(LCVideoView.PLAYING, state(play));

        // its messages play on the screen of the built playback plugins
        nonePass.playMessageByType(key, System.currentTimeMillis(), "ALL");
        // The checked result is the second follow, taken after the first has moved to the screen
        // the message request started.
        AppHost.follow();
        assertTrue(AppHost.follow() instanceof LCMediaPlayActivity);
    }

    /**
     * Returns the service names of the stub's calls from index from to the end, in order. With 7
     * calls and from 5 it gives the names of entries 5 and 6; a from greater than the size makes
     * the array length negative and throws.
     */
    private static List<String> services(int from) {
        JsonArray calls = LiveSupport.cloud().state().list("homeServiceCalls");
        String[] out = new String[calls.size() - from];
        for (int i = from; i < calls.size(); i++) {
            out[i - from] = calls.get(i).getAsJsonObject().get("service").getAsString();
        }
        return Arrays.asList(out);
    }

    /**
     * Presses at the view's center, then sends four moves each a quarter further, 10 ms apart, and
     * releases at the full offset at 50 ms. For dx 300, x advances by 75, 150, 225 and 300.
     */
    private static void swipe(View view, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 4; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10L * i, MotionEvent.ACTION_MOVE, x + dx * i / 4, y + dy * i / 4, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    private static int count(File dir, String suffix) {
        // A missing folder makes list return null, which counts as 0 files.
        String[] names = dir.list((d, n) -> n.endsWith(suffix));
        return names == null ? 0 : names.length;
    }
}

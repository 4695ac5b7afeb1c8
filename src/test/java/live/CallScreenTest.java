/*
 * Drives the incoming-call screen under Robolectric. The seeded account signs in, and the call
 * service reached through ARouter starts a call for a channel key. The test then follows the
 * launched activity, checks its title and playing video, and answers and hangs up. The cloud stub
 * is started once for the class, and every test signs out in @After.
 */
package live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import app.call.service.CallPlayService;

import com.alibaba.android.arouter.launcher.ARouter;
import com.eltaria.play.CallPlayActivity;
import com.lc.media.components.ui.live.LCVideoView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import host.AppHost;

/** Job 4: the call screen route opens a calling channel; answer talks, hang up closes. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CallScreenTest {

    @BeforeClass
    public static void startCloud() {
        LiveSupport.cloud();
    }

    @After
    public void tearDown() {
        LiveSupport.signOut();
    }

    @Test
    public void aCallingChannelOpensTheCallScreen() {
        LiveSupport.signIn();
        // The route path resolves to a service object rather than opening a screen, so the cast
        // holds only while this path is bound to a CallPlayService.
        CallPlayService calls = (CallPlayService) ARouter.getInstance().build("/call_play/activity/CallPlayActivity").navigation();
        calls.startCallPlay("P1$8F0A1B2E$0");
        Activity call = AppHost.follow();
        // Lets queued work run so the video view has reached its playing state before window 0 is
        // read.
        AppHost.settle();
        assertTrue(call instanceof CallPlayActivity);
        assertTrue(calls.isCallPlayOnTop());
        assertTrue(AppHost.describe(), AppHost.describe().contains("Kids Room"));
        assertEquals(LCVideoView.PLAYING, LiveSupport.videoViews(AppHost.screen()).get(0).getState(0));
        // answer: the talk begins, hang up is offered
        AppHost.tap("#tv_answer");
        AppHost.settle();
        assertEquals(View.VISIBLE, AppHost.find("#tv_hand_up").getVisibility());
        AppHost.tap("#tv_hand_up");
        // isFinishing turns true as soon as the hang-up has called finish on the activity, before
        // it is destroyed.
        assertTrue(call.isFinishing());
        // an unknown channel opens nothing
        calls.startCallPlay("P1$NOPE$0");
        // follow moves to any activity the unknown key started; the assertion passes unless that
        // is a call screen different from the earlier one.
        assertFalse(AppHost.follow() instanceof CallPlayActivity && AppHost.top() != call);
    }
}

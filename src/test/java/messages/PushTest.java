/*
 * Drives pushes from the stub cloud through the app and checks their results: a notification whose
 * tap reaches the start screen, nothing while signed out, and updates to the home list, the alarm
 * listeners and React Native pages. The cloud is started once for the class. Each test signs in
 * and registers this instance on the default EventBus first, then unregisters and signs out, so
 * the events list only gathers PayloadEvents posted during that test. MessageApis publishes into
 * the cloud state, and MessageSteps.delivered is called after each publish before anything is
 * checked.
 */
package messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;

import app.account.AccountManager;
import app.context.AppContext;
import app.event.PayloadEvent;
import app.event.base.BaseEvent;
import app.main.MainActivity;
import app.platform.module.rn.core.RnEventManager;
import app.push.iot.MessageChannelResolver;

import cloud.stub.HomeApis;
import cloud.stub.MessageApis;

import com.facebook.react.ReactInstanceManager;
import com.google.gson.JsonObject;
import com.lc.pad.SplashActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import host.AppHost;
import push.channel.impl.MqttChannel;
import push.manager.PushChannelManager;

/**
 * Jobs 2 and 3: pushes from the cloud stand-in (over the MQTT channel) become notifications, whose
 * tap opens the app through its start screen, and update what the app shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PushTest {

    /**
     * Filled by onEvent while this instance is registered; JUnit 4 builds a new instance for each
     * test method, so each test starts with an empty list.
     */
    private final List<PayloadEvent> events = new ArrayList<>();

    /**
     * Static, so it runs once before any test instance exists and every test shares the same
     * cloud.
     */
    @BeforeClass
    public static void startCloud() {
        MessageSupport.cloud();
    }

    @Before
    public void setUp() {
        MessageSupport.signIn();
        // Registering makes onEvent receive posts on the shared default bus; the matching
        // unregister in tearDown keeps this instance from staying subscribed into later tests.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // Unregistering before sign-out means events posted while signing out are not recorded.
        EventBus.getDefault().unregister(this);
        MessageSupport.signOut();
    }

    /**
     * Subscribing to the base type lets every BaseEvent posted on the bus arrive here; only
     * PayloadEvents are kept and the rest are ignored.
     */
    @Subscribe
    public void onEvent(BaseEvent event) {
        if (event instanceof PayloadEvent) {
            events.add((PayloadEvent) event);
        }
    }

    @Test
    public void aPushedAlarmIsNotifiedAndItsTapOpensTheAppThroughTheStart() throws Exception {
        // Alarm for device 8F0A1B2C; the expected title and text pair that device's name with the
        // alarm type, as in "Front Door: storageAbnormal".
        MessageApis.publishAlarm(MessageSupport.cloud().state(), "8F0A1B2C", "0", "storageAbnormal");
        MessageSteps.delivered();

        Notification notification = MessageSteps.lastNotification();
        assertNotNull(notification);
        assertEquals("Front Door", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Front Door: storageAbnormal", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("msg_channel_id", notification.getChannelId());

        // Sending the content intent acts as the tap; settle lets the resulting start be recorded
        // before it is read from the application's shadow.
        notification.contentIntent.send();
        AppHost.settle();
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), start.getComponent().getClassName());
        // The tap targets the start screen rather than the alarm page; the alarm address travels
        // in the skip extra, and the assertion message shows the actual value when the prefix
        // differs.
        assertTrue(start.getStringExtra("skip"), start.getStringExtra("skip").startsWith("lc://alarm/picView?"));
        // the start screen hands the message to the push module and closes; the main screen stays
        SplashActivity splash = AppHost.launch(SplashActivity.class, start);
        assertTrue(splash.isFinishing());
        // follow moves to the screen the start screen opened, which must be the main screen.
        assertTrue(AppHost.follow() instanceof MainActivity);
    }

    @Test
    public void pushesAreDroppedWhileSignedOut() {
        AccountManager.getService().setLoggedIn(false);
        try {
            // Feeds an IoT event JSON straight into the channel listener, bypassing the cloud, so
            // only the sign-in gate is being checked.
            PushChannelManager.getInstance().channelListener.load(AppContext.getAppContext(), new MqttChannel(),
                    "{\"msgSource\":\"IOT\",\"msgType\":\"event\",\"pid\":\"P1\",\"did\":\"8F0A1B2C\",\"alert\":{\"body\":\"x\"}}");
        } finally {
            // Restored in finally so that an exception from load cannot leave the account signed
            // out for tearDown and later tests.
            AccountManager.getService().setLoggedIn(true);
        }
        AppHost.settle();
        // Settling first lets any queued notification work run, so null here means the push was
        // dropped and not just still pending.
        assertNull(MessageSteps.lastNotification());
    }

    @Test
    public void pushesUpdateTheHomeListAndGoToTheAlarmListenersAndReactNative() throws Exception {
        // The built React instance is registered with RnEventManager so that events sent to React
        // Native are recorded on its current context, which must exist by the time they are read
        // below.
        ReactInstanceManager pages = ReactInstanceManager.builder().setApplication(RuntimeEnvironment.getApplication()).build();
        pages.createReactContextInBackground();
        RnEventManager.getInstance().register(pages);

        // a device goes offline: the home list shows it
        MessageApis.publishState(MessageSupport.cloud().state(), "8F0A1B2D", "offline");
        MessageSteps.delivered();
        assertEquals("Offline", offlineLabelOf("Living Room Cam"));

        // an IoT event: typed as an alarm for its listeners, and sent to the React Native pages
        MessageApis.publishAlarm(MessageSupport.cloud().state(), "8F0A1B2C", "0", "storageEmpty");
        MessageSteps.delivered();
        // The loop keeps the last event with the NEW_ALARM code and skips events of any other
        // code.
        PayloadEvent alarm = null;
        for (PayloadEvent e : events) {
            if (MessageChannelResolver.NEW_ALARM.equals(e.getCode())) {
                alarm = e;
            }
        }
        assertNotNull(alarm);
        // The payload is the raw JSON string; only the alarm type field is checked, not the layout
        // around it.
        assertTrue((String) alarm.getPayload(), ((String) alarm.getPayload()).contains("\"alarmMessageType\":\"storageEmpty\""));
        String emitted = pages.getCurrentReactContext().getEmittedEvents().toString();
        // Both event names must appear in the string form of the emitted events.
        assertTrue(emitted, emitted.contains("IOT_NOTICE=") && emitted.contains("IOT_NOTICE_NEW="));

        // a device is unbound: it leaves the home list
        JsonObject kids = HomeApis.findDevice(MessageSupport.cloud().state(), 1L, "8F0A1B2E").deepCopy();
        try {
            MessageApis.publishUnbind(MessageSupport.cloud().state(), "8F0A1B2E");
            MessageSteps.delivered();
            AppHost.show("kids room unbound");
            // The screen description doubles as the failure message.
            assertTrue(AppHost.describe(), !AppHost.describe().contains("Kids Room"));
        } finally {
            MessageSupport.rebind(kids);
        }
    }

    /** The state label of the card that shows this name. */
    private static String offlineLabelOf(String name) {
        String screen = AppHost.describe();
        // Finds the first "text: name" line; at > 0 also rejects a match at the very start, where
        // no card marker could come before it.
        int at = screen.indexOf("text: " + name);
        assertTrue(screen, at > 0);
        String before = screen.substring(0, at);
        // Looks back from the name to the nearest "#content" marker and checks only that span for
        // the Offline text. Example: "#content ... text: Offline ... text: Living Room Cam" gives
        // "Offline"; without that text in the span the result is "online".
        return before.substring(before.lastIndexOf("#content")).contains("text: Offline") ? "Offline" : "online";
    }
}

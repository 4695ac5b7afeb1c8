/*
 * Covers rules behind the message centre and the notifications. A pull drops rows whose cloud
 * alarms have vanished, and a delete the cloud refuses keeps its row and shows a toast. SOS and
 * call pushes, fed straight into the push channel listener, raise notifications that carry their
 * alert body. The row helpers come from MessageCentreTest. Each test installs a player and signs
 * in, and the sign-out after it resets the cloud alarms and device statuses.
 */
package messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Notification;

import app.context.AppContext;

import cloud.stub.MessageApis;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Iterator;

import host.AppHost;
import push.channel.impl.MqttChannel;
import push.manager.PushChannelManager;

/** The rules the message centre and the notifications rest on: refresh purges, failed deletes, SOS and call pushes. */
@RunWith(RobolectricTestRunner.class)
public class MessageRulesTest {

    @BeforeClass
    public static void startCloud() {
        MessageSupport.cloud();
    }

    @Before
    public void setUp() {
        MessageSupport.player();
        MessageSupport.signIn();
    }

    @After
    public void tearDown() {
        MessageSupport.signOut();
    }

    @Test
    public void aRefreshDropsTheRowsOfChannelsWhoseAlarmsAreGoneAndAFailedDeleteKeepsItsRow() throws Exception {
        MessageApis.publishAlarm(MessageSupport.cloud().state(), "8F0A1B2C", "0", "storageAbnormal");
        MessageApis.publishAlarm(MessageSupport.cloud().state(), "8F0A1B30", "1", "storageEmpty");
        MessageSteps.delivered();
        AppHost.tap("Messages");
        MessageSteps.delivered();
        // Asserts that the Driveway row exists before its alarms are removed, so its absence later
        // comes from the pull.
        MessageCentreTest.row("Driveway");

        // the Driveway alarms were deleted elsewhere: a pull drops its row
        synchronized (MessageSupport.cloud().state()) {
            for (Iterator<JsonElement> it = MessageSupport.cloud().state().list("messageAlarms").iterator(); it.hasNext(); ) {
                if (it.next().getAsJsonObject().get("deviceId").getAsString().equals("8F0A1B30")) {
                    it.remove();
                }
            }
        }
        MessageSteps.pull("#refreshLayout");
        assertNull(MessageCentreTest.rowOrNull("Driveway"));
        assertNotNull(MessageCentreTest.rowOrNull("Front Door"));

        // the cloud no longer has the device: the delete fails, says so, and the row stays
        JsonObject frontDoor = null;
        synchronized (MessageSupport.cloud().state()) {
            for (Iterator<JsonElement> it = MessageSupport.cloud().state().list("homeDevices").iterator(); it.hasNext(); ) {
                JsonObject d = it.next().getAsJsonObject();
                if (d.get("deviceId").getAsString().equals("8F0A1B2C")) {
                    frontDoor = d;
                    it.remove();
                }
            }
        }
        // The finally rebinds the device at its seeded place even when an assertion fails, so
        // later tests see the home list in its seeded order.
        try {
            MessageSteps.swipe("#refreshLayout " + MessageCentreTest.index(MessageCentreTest.row("Front Door")));
            AppHost.tap("Delete");
            MessageSteps.delivered();
            // ShadowToast reads the text of the latest toast the app showed.
            assertEquals("Delete failed", ShadowToast.getTextOfLatestToast());
            assertNotNull(MessageCentreTest.rowOrNull("Front Door"));
        } finally {
            MessageSupport.rebind(frontDoor);
        }
    }

    @Test
    public void sosAndCallPushesAreNotified() {
        // The JSON goes straight to the listener as the MQTT channel would deliver it, bypassing
        // the cloud's outbox.
        push("{\"msgSource\":\"DEVICE\",\"msgId\":\"71\",\"msgType\":\"sosAlarm\",\"msgDeviceId\":\"8F0A1B2C\",\"msgChannelId\":\"0\","
                + "\"msgApType\":\"button\",\"msgLinkage\":\"false\",\"msgDeviceTime\":\"1700000000\",\"title\":\"Front Door\",\"alert\":{\"body\":\"SOS\"}}");
        // The notification text is the alert body of the push.
        assertEquals("SOS", text(MessageSteps.lastNotification()));

        push("{\"msgSource\":\"DEVICE\",\"msgId\":\"72\",\"msgType\":\"callEvent\",\"msgDeviceId\":\"8F0A1B2C\",\"msgChannelId\":\"0\","
                + "\"msgDeviceTime\":\"1700000000\",\"title\":\"Front Door\",\"alert\":{\"body\":\"Someone is calling\"}}");
        assertEquals("Someone is calling", text(MessageSteps.lastNotification()));
    }

    /**
     * Calls load on the channel listener with a new MqttChannel as its source, then settles so the
     * notification is posted before it is read.
     */
    private static void push(String message) {
        PushChannelManager.getInstance().channelListener.load(AppContext.getAppContext(), new MqttChannel(), message);
        AppHost.settle();
    }

    private static String text(Notification notification) {
        // Fails with an assertion, rather than a NullPointerException, when no notification was
        // posted.
        assertNotNull(notification);
        return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }
}

package messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.util.Base64;

import com.common.view.common_view.CommonWebViewActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lc.lib.dispatch.util.ActionHelper;
import com.lc.lib.http.iot.device.BasicInfoCacheManager;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

import cloud.stub.HomeApis;
import host.AppHost;

/** Job 4: the push actions reached from an lc:// url (as a pushed skip or a tapped link). */
@RunWith(RobolectricTestRunner.class)
public class ActionsTest {

    /**
     * Collects what the alarm actions hand to the play module, in call order, so index 0 is the
     * video record and index 1 the call's end in the second test.
     */
    private MessageSupport.Player player;

    @BeforeClass
    public static void startCloud() {
        MessageSupport.cloud();
    }

    @Before
    public void setUp() {
        player = MessageSupport.player();
        MessageSupport.signIn();
    }

    @After
    public void tearDown() {
        MessageSupport.signOut();
    }

    @Test
    public void deviceActionsChangeWhatTheAppHoldsAndShows() {
        // the device went offline (the cloud knows): the offline action marks it and the home list reloads it
        JsonObject device = HomeApis.findDevice(MessageSupport.cloud().state(), 1L, "8F0A1B2C");
        // The cloud state changes first, so the home list reload that the offline action starts
        // reads the device and each of its channels as offline.
        device.addProperty("status", "offline");
        for (JsonElement c : device.getAsJsonArray("channelList")) {
            c.getAsJsonObject().addProperty("status", "offline");
        }
        AppHost.dispatch("lc://device/offline?pid=P1&did=8F0A1B2C");
        // Lets the dispatched action and the reload it starts finish before the cache and the
        // screen are checked.
        MessageSteps.delivered();
        assertEquals("offline", BasicInfoCacheManager.INSTANCE.getDeviceStatus("P1", "8F0A1B2C"));
        // describe renders the screen as indented text lines, so the status and the device name
        // must sit on adjacent lines.
        assertTrue(AppHost.describe(), AppHost.describe().contains("text: Offline\n    text: Front Door"));

        // a property change reaches the channel's cached properties
        assertTrue(ActionHelper.doAction(AppHost.top(), "lc://device/propertyChanged?pid=P1&did=8F0A1B2D&cid=0&content=%7B%22properties%22%3A%7B%2210%22%3A1%7D%7D"));
        // The getter returns an Object, hence the cast through Number to compare property 10 of
        // channel 0.
        assertEquals(1, ((Number) BasicInfoCacheManager.INSTANCE.getChannelPropertiesRef("P1", "8F0A1B2D", "0", "10")).intValue());
    }

    @Test
    public void alarmActionsOpenTheDetailPageAndHandTheRecordToTheCall() {
        // The time here is in milliseconds, while the videoRecord and call urls below pass
        // seconds.
        AppHost.dispatch("lc://alarm/webDetail?did=8F0A1B2C&cid=0&alarmId=7&msgType=storageEmpty&time=1700000000000&name=Door");
        assertTrue(AppHost.top() instanceof CommonWebViewActivity);
        Intent page = AppHost.top().getIntent();
        String url = page.getStringExtra("url");
        // The data parameter runs to the end of the url; the 5 skips the length of "data=".
        String data = url.substring(url.indexOf("data=") + 5);
        // The page receives the alarm as Base64 of UTF-8 JSON, so decoding it lets the test look
        // for the id and title fields.
        String alarm = new String(Base64.decode(data, Base64.DEFAULT), StandardCharsets.UTF_8);
        assertTrue(alarm, alarm.contains("\"alarmId\":7") && alarm.contains("\"pageTitle\":\"Door\""));

        AppHost.dispatch("lc://alarm/videoRecord?pid=P1&did=8F0A1B2C&cid=0&alarmId=9&time=1700000000&msgType=call");
        MessageSteps.delivered();
        assertEquals(1, player.records.size());
        assertTrue(player.records.get(0), player.records.get(0).startsWith("P1$8F0A1B2C$0 {") && player.records.get(0).contains("\"id\":9"));

        // a call pushed more than 30 s ago is ended
        AppHost.dispatch("lc://alarm/call?pid=P1&did=8F0A1B2C&cid=0&time=1700000000");
        MessageSteps.delivered();
        // The end entry names the same pid$did$cid key as the record before it.
        assertEquals("end P1$8F0A1B2C$0", player.records.get(1));
    }
}

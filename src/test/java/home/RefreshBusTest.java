/*
 * Checks how the home list follows the event bus and device property changes. A reload event pulls
 * the cloud's current devices onto the page, and a lens property change alters a card. Other
 * property changes re-fetch the device into the caches. A pull-down posts the loaded channel keys,
 * and the logout event empties the caches. The helper reported writes a value into the cloud's
 * copy first and then hands the same value to DevicePropertyManager, so any re-fetch agrees with
 * the change.
 */
package home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;

import app.event.ActionEvent;
import app.main.MainActivity;

import cloud.stub.HomeApis;

import com.lc.lib.R;
import com.lc.lib.cache.HomeDeviceCacheManager;
import com.lc.lib.http.iot.device.BasicInfoCacheManager;
import com.lc.lib.http.iot.device.PropertiesEvent;
import com.lc.lib.http.iot.manager.DevicePropertyManager;
import com.lc.lib.template.view.ChannelItemView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import host.AppHost;

/** Job 5: the home refresh bus (reload, sign-out) and device property changes on the cards. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RefreshBusTest {

    private MainActivity main;

    @BeforeClass
    public static void startCloud() {
        HomeSupport.cloud();
    }

    @Before
    public void setUp() {
        main = HomeSupport.signIn();
    }

    @After
    public void tearDown() {
        HomeSupport.signOut();
    }

    @Test
    public void reloadEventShowsWhatTheCloudHolds() {
        // Shed joins group 102 only in the cloud, so its card can come only from a new fetch. The
        // finally block removes it whatever the outcome.
        HomeApis.addDevice(HomeSupport.cloud().state(), 1L, HomeSupport.newDevice("9A000003", "Shed", "102"));
        try {
            EventBus.getDefault().post(new ActionEvent(ActionEvent.refreshAllDeviceList));
            AppHost.settle();
            assertTrue(HomeSupport.cardNames(main).contains("Shed"));
        } finally {
            HomeApis.removeDevice(HomeSupport.cloud().state(), 1L, "9A000003");
        }
    }

    /** A device reports a property value: the cloud holds it and pushes it (cid -1: the device's). */
    private static void reported(String deviceId, int cid, String ref, int value) {
        // A cid below 0 targets the device object itself; otherwise it targets the channel at that
        // index. For example, reported("8F0A1B2C", 0, "10", 1) sets
        // channelList[0].properties["10"] to 1.
        com.google.gson.JsonObject target = cid < 0 ? HomeSupport.cloudDevice(deviceId)
                : HomeSupport.cloudDevice(deviceId).getAsJsonArray("channelList").get(cid).getAsJsonObject();
        // A target without a properties object first gets an empty one, so that addProperty has
        // somewhere to write.
        if (!target.has("properties")) {
            target.add("properties", new com.google.gson.JsonObject());
        }
        target.getAsJsonObject("properties").addProperty(ref, value);
        PropertiesEvent event = new PropertiesEvent();
        event.pid = "P1";
        event.did = deviceId;
        event.cid = cid;
        event.content = new PropertiesEvent.Content();
        event.content.properties = Collections.<String, Object>singletonMap(ref, value);
        // Settling afterwards lets card updates and any fetches the change starts finish before
        // the caller checks.
        DevicePropertyManager.getInstance().onPropertyChanged(event);
        AppHost.settle();
    }

    @Test
    public void lensClosedOnTheDeviceShowsOnItsCard() {
        try {
            // The cloud value is reset right after the change, before the card is checked. The
            // card already holds the value, and the seed stays unchanged for later tests.
            reported("8F0A1B2C", 0, "10", 1);
        } finally {
            HomeSupport.cloudDevice("8F0A1B2C").getAsJsonArray("channelList").get(0).getAsJsonObject()
                    .getAsJsonObject("properties").addProperty("10", 0);
        }
        AppHost.show("lens closed by the device");
        ChannelItemView card = HomeSupport.card("Front Door");
        assertTrue(card.findViewById(R.id.tv_camera_state).isSelected());
        assertEquals(View.VISIBLE, card.findViewById(R.id.shelter_bg).getVisibility());
    }

    @Test
    public void otherPropertyChangesFetchTheDeviceAgain() {
        // The device is renamed only in the cloud, so Main Door can reach the cache only through a
        // fetch started by the device-level change of ref 16.
        HomeSupport.cloudDevice("8F0A1B2C").addProperty("name", "Main Door");
        try {
            reported("8F0A1B2C", -1, "16", 80);
            assertEquals("Main Door", HomeDeviceCacheManager.INSTANCE.getDevice("P1", "8F0A1B2C").getName());
            // The re-fetched device carries the value 80 under battery.
            assertEquals(80.0, ((Number) BasicInfoCacheManager.INSTANCE.getDeviceProperties("P1", "8F0A1B2C", "battery")).doubleValue(), 0);
        } finally {
            // Restores the seeded name and drops the properties object that reported may have
            // created.
            HomeSupport.cloudDevice("8F0A1B2C").addProperty("name", "Front Door");
            HomeSupport.cloudDevice("8F0A1B2C").remove("properties");
        }
    }

    @Test
    public void loadedListTellsItsChannelKeys() {
        Posted listener = new Posted();
        List<ActionEvent> posted = listener.events;
        // The listener is registered only around the tap and the pull-down, so earlier events are
        // not collected. Unregistering in finally keeps it off the default bus for later tests.
        EventBus.getDefault().register(listener);
        try {
            AppHost.tap("Garden");
            HomeSupport.pullDown(main);
        } finally {
            EventBus.getDefault().unregister(listener);
        }
        // The newest keys event comes from the pull-down of the Garden page. It holds one key per
        // channel, written as device id, underscore, channel index: 8F0A1B30_0 and 8F0A1B30_1 for
        // the two-channel device. An empty list makes get(-1) throw.
        Bundle extras = posted.get(posted.size() - 1).getExtras();
        assertEquals(new ArrayList<>(java.util.Arrays.asList("8F0A1B2F_0", "8F0A1B30_0", "8F0A1B30_1")),
                extras.getSerializable("Device_Channel_ID"));
    }

    @Test
    public void signOutClearsTheCaches() {
        // Sign-in has filled both caches; the id -1 asks for the all-devices list.
        assertNotNull(BasicInfoCacheManager.INSTANCE.getBasicDevice("P1", "8F0A1B2C"));
        assertFalse(HomeDeviceCacheManager.INSTANCE.getHomeChannelList(-1L).isEmpty());
        // No settle follows the post, so the caches must be empty as soon as post returns.
        EventBus.getDefault().post(new ActionEvent(ActionEvent.logoutAction));
        assertNull(BasicInfoCacheManager.INSTANCE.getBasicDevice("P1", "8F0A1B2C"));
        assertTrue(HomeDeviceCacheManager.INSTANCE.getHomeChannelList(-1L).isEmpty());
    }

    public static class Posted {
        final List<ActionEvent> events = new ArrayList<>();

        @Subscribe
        public void on(ActionEvent event) {
            if (ActionEvent.refreshAllDeviceListNetAction.equals(event.getCode())) {
                events.add(event);
            }
        }
    }
}

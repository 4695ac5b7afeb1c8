/*
 * Checks the home page list against a stub cloud started once for the class: the group tabs and
 * the order of the channel cards, the offline and share markers, reloading after the cloud adds or
 * removes a device, retrying a failed group load, and the do-not-disturb switch's status stored in
 * the cloud. Each test signs in afresh in setUp and signs out in tearDown.
 */
package home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import app.main.MainActivity;

import cloud.stub.HomeApis;

import com.lc.lib.R;
import com.lc.lib.template.view.ChannelItemView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

import host.AppHost;

/** Job 1: the home page's group tabs and channel cards, pull to refresh. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeListTest {

    @BeforeClass
    public static void startCloud() {
        HomeSupport.cloud();
    }

    private MainActivity main;

    @Before
    public void setUp() {
        main = HomeSupport.signIn();
    }

    @After
    public void tearDown() {
        HomeSupport.signOut();
    }

    @Test
    public void groupsAndCardsOfTheAccount() {
        AppHost.show("home");
        // All seven cards of the account, across every group, in this order; tapping the Garden
        // tab then narrows the list to three.
        assertEquals(Arrays.asList("Front Door", "Living Room Cam", "Kids Room", "Backyard", "Gate", "Driveway", "Patio"),
                HomeSupport.cardNames(main));
        AppHost.find("Living room");
        AppHost.find("Garden");

        ChannelItemView offline = HomeSupport.card("Backyard");
        assertEquals(View.VISIBLE, offline.findViewById(R.id.layout_offline).getVisibility());
        // The offline card shows the time it went offline as month-day and time.
        assertEquals("01-01 12:00:00", ((TextView) offline.findViewById(R.id.tv_offline_time)).getText().toString());
        assertEquals(View.VISIBLE, HomeSupport.card("Living Room Cam").findViewById(R.id.share_state).getVisibility());
        assertEquals(View.VISIBLE, HomeSupport.card("Kids Room").findViewById(R.id.share_state).getVisibility());
        assertEquals(View.GONE, HomeSupport.card("Front Door").findViewById(R.id.share_state).getVisibility());

        AppHost.tap("Garden");
        assertEquals(Arrays.asList("Backyard", "Gate", "Driveway"), HomeSupport.cardNames(main));
    }

    @Test
    public void deviceAddedOrRemovedOnTheCloudShowsAfterPullDown() {
        // The device is added to user 1's cloud state and removed in finally; the second pull
        // shows that a removal also reaches the list.
        HomeApis.addDevice(HomeSupport.cloud().state(), 1L, HomeSupport.newDevice("9A000001", "Porch", "101"));
        try {
            HomeSupport.pullDown(main);
            assertTrue(HomeSupport.cardNames(main).contains("Porch"));
            AppHost.show("home after adding Porch");
        } finally {
            HomeApis.removeDevice(HomeSupport.cloud().state(), 1L, "9A000001");
        }
        HomeSupport.pullDown(main);
        assertFalse(HomeSupport.cardNames(main).contains("Porch"));
    }

    @Test
    public void groupsThatFailToLoadCanBeLoadedAgain() {
        // the cloud cannot be reached (nothing listens on that port) when a main screen opens
        app.cynovik.ApiClient.getInstance().setHost("127.0.0.1:1", 0);
        // A second main screen, separate from setUp's; the asserts below read this one.
        MainActivity main = AppHost.launch(MainActivity.class, new android.content.Intent());
        AppHost.find("Could not load the device groups. Tap to try again.");
        app.cynovik.ApiClient.getInstance().setHost(HomeSupport.cloud().address(), 0);
        AppHost.tap("Could not load the device groups. Tap to try again.");
        AppHost.find("Garden");
        // Seven cards again, the same count as the full list once the retry has loaded the groups.
        assertEquals(7, HomeSupport.cardNames(main).size());
    }

    /**
     * The status of user 1's entry in homePushConfigs; with no entry it counts as 1, the same
     * value the switch stores when turned off.
     */
    private static int cloudPushStatus() {
        for (com.google.gson.JsonElement e : HomeSupport.cloud().state().list("homePushConfigs")) {
            if (e.getAsJsonObject().get("userId").getAsLong() == 1L) {
                return e.getAsJsonObject().get("status").getAsInt();
            }
        }
        return 1;
    }

    @Test
    public void doNotDisturbIsConfirmedOnceThenSentToTheCloud() {
        android.widget.CheckBox disturb = (android.widget.CheckBox) AppHost.find("Do not disturb");
        assertFalse(disturb.isChecked());
        // First turn on: a tip asks for confirmation and only after OK does the cloud store 0.
        AppHost.tap("Do not disturb");
        AppHost.show("do not disturb tip");
        AppHost.tap("OK");
        assertEquals(0, cloudPushStatus());
        assertTrue(disturb.isChecked());

        AppHost.tap("Do not disturb");
        assertEquals(1, cloudPushStatus());
        assertFalse(disturb.isChecked());
        // once confirmed, turning it on again asks no more
        AppHost.tap("Do not disturb");
        assertEquals(0, cloudPushStatus());
        AppHost.tap("Do not disturb");
        assertEquals(1, cloudPushStatus());
    }

    @Test
    public void signingInFromTheStartLandsOnTheMainScreen() {
        // The sign-in in setUp already leaves the main screen on top, showing the Garden tab.
        assertTrue(AppHost.top() instanceof MainActivity);
        AppHost.show("signed-in start");
        AppHost.find("Garden");
    }
}

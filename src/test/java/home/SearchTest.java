/*
 * Walks the device search screen opened from the home page's Search button. Each search types a
 * query and fires the keyboard's search action. Results match names, channel names or device ids,
 * and tapping one plays it in the test player. Results come from the cached channels, so search
 * still works after a failed refresh. Devices added to the cloud appear only after a pull-down
 * loads them.
 */
package home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.tellaza.pad.home.R;
import com.tellaza.pad.home.search.DeviceSearchActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Collections;

import host.AppHost;

/** Job 2: search the cached channels from the home page, tap one to play it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchTest {

    private HomeSupport.Player player;

    @BeforeClass
    public static void startCloud() {
        HomeSupport.cloud();
    }

    @Before
    public void setUp() {
        // The player is installed before sign-in: the fresh start removes every ARouter provider
        // except test players, so this one survives the launch.
        player = HomeSupport.player();
        HomeSupport.signIn();
    }

    @After
    public void tearDown() {
        HomeSupport.signOut();
    }

    /**
     * The text is typed one character at a time. The IME search action is then fired on the field,
     * as the keyboard's search key does.
     */
    private static void search(String text) {
        AppHost.type("#search_textview", text);
        EditText field = (EditText) AppHost.find("#search_textview");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppHost.settle();
    }

    @Test
    public void searchByNameThenPlay() {
        Activity search = AppHost.tap("Search");
        assertTrue(search instanceof DeviceSearchActivity);
        search("front");
        AppHost.show("search front");
        AppHost.tap("Front Door");
        // Expects one play request, for product P1, device 8F0A1B2C and channel 0.
        assertEquals(Collections.singletonList("P1$8F0A1B2C$0"), player.played);
    }

    @Test
    public void searchWithoutMatchSaysSo() {
        AppHost.tap("Search");
        search("zzz");
        AppHost.show("search no match");
        assertEquals(View.VISIBLE, AppHost.find("No device found").getVisibility());
        assertEquals(0, ((androidx.recyclerview.widget.RecyclerView) AppHost.find("#device_search_recyclerview")).getAdapter().getItemCount());
    }

    @Test
    public void aFailedRefreshOfAllDevicesStillLetsSearchShowThem() {
        // The list API's handler is kept so the finally block can restore it. Meanwhile each list
        // call fails with status 500.
        cloud.stub.CloudServer.Api list = HomeSupport.cloud().apiOf("hDBasicList");
        HomeSupport.cloud().api("hDBasicList", call -> {
            throw new cloud.stub.CloudServer.CloudError(500, "down");
        });
        try {
            HomeSupport.pullDown((app.main.MainActivity) AppHost.top());
        } finally {
            HomeSupport.cloud().api("hDBasicList", list);
        }
        AppHost.tap("Search");
        search("front");
        // find throws when the label is absent, so this line checks that the cached device still
        // shows.
        AppHost.find("Front Door");
    }

    @Test
    public void aSingleChannelShowsAsItsDeviceAndKeepsItsOwnName() {
        // Porch has no groups. Its only channel is renamed Cam A, so the query matches the channel
        // while the row shows the device name.
        com.google.gson.JsonObject porch = HomeSupport.newDevice("9A000002", "Porch");
        porch.getAsJsonArray("channelList").get(0).getAsJsonObject().addProperty("channelName", "Cam A");
        cloud.stub.HomeApis.addDevice(HomeSupport.cloud().state(), 1L, porch);
        try {
            // The device exists only in the cloud until the pull-down loads it into the cache that
            // search reads.
            HomeSupport.pullDown((app.main.MainActivity) AppHost.top());
            AppHost.tap("Search");
            search("cam a");
            AppHost.find("Porch");
            // the same search again: the cached channel still has its name
            search("cam a");
            AppHost.find("Porch");
        } finally {
            cloud.stub.HomeApis.removeDevice(HomeSupport.cloud().state(), 1L, "9A000002");
        }
    }

    @Test
    public void searchMatchesChannelNamesAndDeviceIdsAndShowsEachChannel() {
        AppHost.tap("Search");
        // a channel name of the recorder
        search("drive");
        AppHost.find("Driveway");
        // a device id: both channels of the recorder, under their channel names
        search("8f0a1b30");
        AppHost.find("Gate");
        AppHost.find("Driveway");
        assertEquals(2, ((androidx.recyclerview.widget.RecyclerView) AppHost.find("#device_search_recyclerview")).getAdapter().getItemCount());
    }
}

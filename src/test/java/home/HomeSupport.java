package home;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.main.MainActivity;

import cloud.stub.CloudServer;

import cloud.stub.HomeApis;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lc.lib.template.view.ChannelItemView;
import com.tellaza.pad.home.PullToRefreshViewPager;
import com.tellaza.pad.home.adapter.GroupContentAdapter;

import java.util.ArrayList;
import java.util.List;

import host.AppHost;

/**
 * Signs the seeded account in (from the start, on the login screen) and out for the home tests,
 * reaches into the cloud stand-in's state, and gives a test double of the media player.
 */
final class HomeSupport {

    static final String USER = "demo@example.com";
    static final String PASSWORD = "Demo1234";

    private HomeSupport() {
    }

    static CloudServer cloud() {
        return AppHost.cloud();
    }

    /**
     * Starts the app from its launcher (its terms accepted at an earlier start) and signs in with the
     * seeded account on the login screen; returns the main screen it lands on.
     */
    static MainActivity signIn() {
        return AppHost.signIn(USER, PASSWORD);
    }

    /** Signs out as the app does (its lists hear the logout event), its screens closed. */
    static void signOut() {
        AppHost.signOut();
    }

    /** The cloud stand-in's copy of a seeded device of the signed-in account. */
    static JsonObject cloudDevice(String deviceId) {
        return HomeApis.findDevice(cloud().state(), 1L, deviceId);
    }

    /** A device as binding it on a phone adds it to the account: one channel, in the given groups. */
    static JsonObject newDevice(String deviceId, String name, String... groups) {
        JsonObject device = cloudDevice("8F0A1B2C").deepCopy();
        device.addProperty("deviceId", deviceId);
        device.addProperty("name", name);
        device.addProperty("action", "");
        JsonArray groupIds = new JsonArray();
        for (String g : groups) {
            groupIds.add(g);
        }
        device.add("groups", groupIds);
        device.getAsJsonArray("channelList").get(0).getAsJsonObject().addProperty("channelName", name);
        return device;
    }

    /** The card (channel item view) whose name label reads name, on the screen shown. */
    static ChannelItemView card(String name) {
        View label = AppHost.find(name);
        while (!(label instanceof ChannelItemView)) {
            label = (View) label.getParent();
        }
        return (ChannelItemView) label;
    }

    /** The names on the cards of the home page shown, in their order. */
    static List<String> cardNames(MainActivity main) {
        ViewPager pager = main.findViewById(com.tellaza.pad.home.R.id.home_pager);
        Fragment page = ((GroupContentAdapter) pager.getAdapter()).getFragment(pager.getCurrentItem());
        List<String> names = new ArrayList<>();
        collect(page.getView(), names);
        return names;
    }

    private static void collect(View v, List<String> names) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof ChannelItemView) {
            TextView name = v.findViewById(com.lc.lib.R.id.device_name);
            names.add(name.getText().toString());
            return;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), names);
            }
        }
    }

    /** Pulls the shown group's list down, as the user does to reload it. */
    static void pullDown(MainActivity main) {
        PullToRefreshViewPager refresh = main.findViewById(com.tellaza.pad.home.R.id.home_refresh);
        refresh.setRefreshing();
        AppHost.settle();
    }

    /** Lets a second pass (taps closer than 800 ms count as one). */
    static void later() {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    /** A media player standing in for the play module: it records what it is asked to play. */
    static Player player() {
        Player player = new Player();
        return host.TestPlayer.install(player);
    }

    static final class Player extends host.TestPlayer {
    }

    /** Puts a provider into ARouter's tables, as its generated route would. */
}

package home;

import android.content.Context;
import android.content.Intent;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.call.service.player.channel.ChannelPlayer;
import app.cynovik.ApiClient;
import app.event.ActionEvent;
import app.main.MainActivity;

import cloud.stub.CloudServer;
import cloud.stub.HomeApis;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProvider;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lc.lib.cache.HomeDeviceCacheManager;
import com.lc.lib.template.view.ChannelItemView;
import com.tellaza.pad.home.PullToRefreshViewPager;
import com.tellaza.pad.home.adapter.GroupContentAdapter;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import common.callback.account.AccountCallback;
import core.user.account.service.AccountService;
import host.AppHost;

/**
 * Signs the seeded account in and out for the home tests, and stands in for the providers of
 * modules that are not in the build yet (the account service, the media player).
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
     * Signs in as the seeded account: the cloud client (pointed at the cloud stand-in) authenticates
     * as it, and (while the account
     * module is not in the build) an account service answers with its user id.
     */
    static void signIn() {
        // ARouter keeps the application of the first test that started it: it starts activities
        // on this test's application instead
        try {
            Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
            context.setAccessible(true);
            context.set(null, org.robolectric.RuntimeEnvironment.getApplication());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // the cloud client as the start configures it once the declaration is accepted
        ApiClient.getInstance().setHost(cloud().address(), 0);
        ApiClient.getInstance().setAuth(USER, PASSWORD);
        if (ARouter.getInstance().navigation(AccountService.class) == null) {
            register(AccountService.class, "/hometest/account", new SignedIn());
        }
    }

    /** Signs out the way the app tells its lists (logout event), and drops the cloud client's account. */
    static void signOut() {
        // the last tap's time (the clock starts anew with each test)
        try {
            Field last = app.fileutil.DeviceUtils.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0L);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        EventBus.getDefault().post(new ActionEvent(ActionEvent.logoutAction));
        HomeDeviceCacheManager.INSTANCE.clearCache();
        ApiClient.getInstance().setAuth(null, null);
    }

    static MainActivity launchMain() {
        return AppHost.launch(MainActivity.class, new Intent(Intent.ACTION_MAIN));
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

    /** Shows the home page of the group at this tab position. */
    static void showGroup(MainActivity main, int position) {
        ViewPager pager = main.findViewById(com.tellaza.pad.home.R.id.home_pager);
        pager.setCurrentItem(position, false);
        AppHost.settle();
    }

    /** A media player standing in for the play module: it records what it is asked to play. */
    static Player player() {
        Player player = new Player();
        register(ChannelPlayer.class, "/hometest/player", player);
        return player;
    }

    static final class Player implements ChannelPlayer {
        final List<String> played = new ArrayList<>();
        final List<String> records = new ArrayList<>();

        @Override
        public void init(Context context) {
        }

        @Override
        public String getChannelKey(String deviceId, String channelId, String productId) {
            return productId + "$" + deviceId + "$" + channelId;
        }

        @Override
        public String buildPlayParam(String deviceId, String channelId, String productId) {
            return getChannelKey(deviceId, channelId, productId);
        }

        @Override
        public void play(String playParam, long groupId) {
            played.add(playParam);
        }

        @Override
        public boolean isExcluded(String channelKey) {
            return false;
        }

        @Override
        public void setDeviceLoginParams(String loginParamsJson) {
        }

        @Override
        public void saveChannelRecord(String channelKey, long cacheGroup) {
            records.add(channelKey);
        }

        @Override
        public void saveChannelRecords(List<String> channelKeys) {
            records.addAll(channelKeys);
        }
    }

    private static final class SignedIn implements AccountService {
        @Override
        public void init(Context context) {
        }

        @Override
        public String getAccessToken() {
            return PASSWORD;
        }

        @Override
        public long getUserId() {
            return 1L;
        }

        @Override
        public void setLoggedIn(boolean isLoggedIn) {
        }

        @Override
        public boolean isCloudStorageEnabled() {
            return false;
        }

        @Override
        public String getCloudServiceUrl() {
            return "";
        }

        @Override
        public void openDeclaration(Context context, String title) {
        }

        @Override
        public void openServicePolicy(Context context, String title) {
        }

        @Override
        public void openPrivacyPolicy(Context context, String title) {
        }

        @Override
        public void openRegistrationAgreement(Context context, String title) {
        }

        @Override
        public void reportLocation(double latitude, double longitude, String areaCode, AccountCallback callback) {
            callback.onSuccess("");
        }

        @Override
        public void clearLocationCache() {
        }
    }

    /** Puts a provider into ARouter's tables, as its generated route would. */
    @SuppressWarnings("unchecked")
    private static void register(Class<? extends IProvider> service, String path, IProvider provider) {
        try {
            Class<?> warehouse = Class.forName("com.alibaba.android.arouter.core.Warehouse");
            RouteMeta meta = RouteMeta.build(RouteType.PROVIDER, provider.getClass(), path, path.split("/")[1], null, -1, Integer.MIN_VALUE);
            ((Map<String, RouteMeta>) field(warehouse, "providersIndex")).put(service.getName(), meta);
            ((Map<String, RouteMeta>) field(warehouse, "routes")).put(path, meta);
            ((Map<Class<?>, IProvider>) field(warehouse, "providers")).put(provider.getClass(), provider);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object field(Class<?> type, String name) throws ReflectiveOperationException {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }
}

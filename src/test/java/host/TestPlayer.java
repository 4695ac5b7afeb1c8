/*
 * Provides a recording ChannelPlayer double that install() swaps into the router's Warehouse
 * tables by reflection, so lookups of the player service reach this object. install() saves the
 * app's own index entry, points the interface's index entry and the test path at a provider route
 * for the player's class, and caches the instance. uninstallStale() runs once a different
 * application is current, and it restores or removes that entry and drops the path. The player
 * methods only append strings to played and records, which tests read.
 */
package host;

import android.content.Context;

import app.call.service.player.channel.ChannelPlayer;

import com.nostra13.universalimageloader.core.decode.FileImageDecoder;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The play module's service as the home, messages and mine tests see it: it keeps what it was asked
 * to play (played) and the channels and calls handed to it (records), and plays nothing.
 * install() puts it in ARouter's tables in place of the play module's service, as a generated route
 * would; the next test's first launch puts the app's own service back, so later tests play for real.
 */
public class TestPlayer implements ChannelPlayer {
    /**
     * Path of the test route, added by install and removed by uninstallStale.
     */
    private static final String PATH = "/test/player";
    /**
     * The app's index entry saved before a test player took its place; it is null if the index had
     * none.
     */
    private static RouteMeta appRoute;
    private static boolean installed;
    /**
     * Application current at install time; a different current application marks the install as
     * stale.
     */
    private static Object installedIn;

    public final List<String> played = new ArrayList<>();
    public final List<String> records = new ArrayList<>();

    public static <T extends TestPlayer> T install(T player) {
        Map<Object, Object> index = table("providersIndex");
        // The entry is saved only while no test player is in place, so a second install doesn't
        // save the test route as the app's.
        if (!installed) {
            appRoute = (RouteMeta) index.get(ChannelPlayer.class.getName());
        }
        RouteMeta meta = RouteMeta.build(RouteType.PROVIDER, player.getClass(), PATH, "test", null, -1, Integer.MIN_VALUE);
        index.put(ChannelPlayer.class.getName(), meta);
        table("routes").put(PATH, meta);
        // Putting the instance in the providers cache lets lookups hand back this object, with its
        // lists, instead of building a new one.
        table("providers").put(player.getClass(), player);
        installed = true;
        // Lets uninstallStale tell an install made in an earlier test's application from one made
        // in the running test.
        installedIn = org.robolectric.RuntimeEnvironment.getApplication();
        return player;
    }

    /** Puts the app's own service back when a test before this one installed a test player. */
    static void uninstallStale() {
        // There is nothing to undo when nothing is installed or the install belongs to the current
        // application.
        if (!installed || installedIn == org.robolectric.RuntimeEnvironment.getApplication()) {
            return;
        }
        if (appRoute != null) {
            table("providersIndex").put(ChannelPlayer.class.getName(), appRoute);
        } else {
            // With no saved app route, the entry is removed rather than left pointing at the test
            // class.
            table("providersIndex").remove(ChannelPlayer.class.getName());
        }
        table("routes").remove(PATH);
        installed = false;
    }

    @SuppressWarnings("unchecked")
    private static Map<Object, Object> table(String name) {
        try {
            // Warehouse keeps its tables in static fields, so f.get(null) reads them; a missing
            // class or field becomes an IllegalStateException.
            Field f = Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredField(name);
            f.setAccessible(true);
            return (Map<Object, Object>) f.get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override public void init(Context context) { }
    /**
     * Joins product, device and channel with $: product p, device d and channel 1 give p$d$1. Play
     * parameters and call keys reuse this form.
     */
    @Override public String getChannelKey(String deviceId, String channelId, String productId) { return productId + "$" + deviceId + "$" + channelId; }
    @Override public String buildPlayParam(String deviceId, String channelId, String productId) { return getChannelKey(deviceId, channelId, productId); }
    @Override public void play(String playParam, long groupId) { played.add(playParam); }
    /**
     * Timed playback is recorded as param@time/type; for example, key k at time 5 with type alarm
     * gives k@5/alarm.
     */
    @Override public void play(String playParam, long time, String type) { played.add(playParam + "@" + time + "/" + type); }
    @Override public boolean isExcluded(String channelKey) { return false; }
    @Override public void setDeviceLoginParams(String loginParamsJson) { }
    @Override public void saveChannelRecord(String channelKey, long cacheGroup) { records.add(channelKey); }
    @Override public void saveChannelRecords(List<String> channelKeys) { records.addAll(channelKeys); }
    @Override public void saveMediaChannels(String mediaJson) { }
    @Override public void clearMediaChannels() { }
    @Override public void removeChannel(String channelUuid) { }
    @Override public void setMaxDeviceNum(int maxDeviceNum) { }
    @Override public void addDevices(String params) { }
    @Override public void initP2PServer(String p2pSerIP, int p2pPort, String reportSerIP, int reportPort, String userName, String pwd, boolean isLocalNet) { }
    @Override public void updateDevicePassword(String channelUuid, String passwordNew) { }
    /**
     * Previews count as plays and are recorded by the channel id alone.
     */
    @Override public void startPreview(String channelUuid, long groupId) { played.add(channelUuid); }
    @Override public void initSdk(String host, String userName, String password) { }
    @Override public void playMessage(String channelUuid, String messageInfo) { }
    @Override public void playMessageByType(String channelUuid, long dateTimestamp, String type) { }
    /**
     * A multi-preview records each channel id, not a play.
     */
    @Override public void startMultiPreview(ArrayList<String> channelUuids) { records.addAll(channelUuids); }
    @Override public boolean isNonePassPlay(String channelUuid) { return false; }
    @Override public void playLocalFile(String filePath) { played.add(filePath); }
    /**
     * No decoder is made, so callers get null.
     */
    @Override public FileImageDecoder createFileDecoder(String did, String password) { return null; }
    @Override public String buildCallKey(String deviceId, String channelId, String productId) { return getChannelKey(deviceId, channelId, productId); }
    /**
     * The "end " prefix keeps ended calls apart from saved channel keys in the same list.
     */
    @Override public void endCall(String callKey, long time, String recordType) { records.add("end " + callKey); }
    @Override public void sendRecordJson(String callKey, String recordJson) { records.add(callKey + " " + recordJson); }
}

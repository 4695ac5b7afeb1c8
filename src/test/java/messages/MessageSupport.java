package messages;

import android.app.NotificationManager;
import android.content.Context;

import app.account.AccountManager;
import app.main.MainActivity;
import app.message.cache2.MessageProvider;

import cloud.stub.CloudServer;
import cloud.stub.CloudState;
import cloud.stub.HomeApis;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import host.AppHost;

/**
 * Signs the seeded account in (from the start, on the login screen) and out for the messages
 * tests, and puts the cloud stand-in and the app's message store back as they were.
 */
final class MessageSupport {

    private MessageSupport() {
    }

    static CloudServer cloud() {
        return AppHost.cloud();
    }

    static MainActivity signIn() {
        // the terms were accepted at an earlier start, so the app's start ran its modules' inits
        app.init.task.InitManager.getInstance().runInits(RuntimeEnvironment.getApplication(), 4);
        AppHost.settle();
        return AppHost.signIn("demo@example.com", "Demo1234");
    }

    /** Signs out; the cloud's alarms, devices and the app's stored messages are as seeded again. */
    static void signOut() {
        AppHost.closeAll();
        ((MessageProvider) AccountManager.getMessageProvider()).clearMessageCaches(true);
        ((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        AppHost.signOut();
        synchronized (cloud().state()) {
            cloud().state().list("messageAlarms").asList().clear();
            cloud().state().list("mqttOutbox").asList().clear();
            for (JsonElement e : cloud().state().list("homeDevices")) {
                JsonObject device = e.getAsJsonObject();
                if (!"8F0A1B2F".equals(device.get("deviceId").getAsString())) {
                    device.addProperty("status", "online");
                    for (JsonElement c : device.getAsJsonArray("channelList")) {
                        c.getAsJsonObject().addProperty("status", "online");
                    }
                }
            }
        }
    }

    /**
     * Gives an unbound seeded device back to the account, at its place in the seeded order (the
     * home list and the preview grid of later tests show the devices in the cloud's order).
     */
    static void rebind(JsonObject device) {
        String id = device.get("deviceId").getAsString();
        if (HomeApis.findDevice(cloud().state(), 1L, id) == null) {
            HomeApis.addDevice(cloud().state(), 1L, device);
            List<String> seeded = new ArrayList<>();
            for (JsonElement e : CloudState.seeded().list("homeDevices")) {
                seeded.add(e.getAsJsonObject().get("deviceId").getAsString());
            }
            synchronized (cloud().state()) {
                List<JsonElement> devices = cloud().state().list("homeDevices").asList();
                devices.remove(devices.size() - 1);
                int at = devices.size();
                for (int i = 0; i < devices.size(); i++) {
                    if (seeded.indexOf(devices.get(i).getAsJsonObject().get("deviceId").getAsString()) > seeded.indexOf(id)) {
                        at = i;
                        break;
                    }
                }
                devices.add(at, device);
            }
        }
    }

    /** A media player standing in for the play module: it records what it is asked to play. */
    static Player player() {
        Player player = new Player();
        return host.TestPlayer.install(player);
    }

    static final class Player extends host.TestPlayer {
    }

}

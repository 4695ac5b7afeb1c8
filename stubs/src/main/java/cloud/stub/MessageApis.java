// Stand-in for the app's cloud: the messages area's APIs, and the pushes the cloud sends.
//  - Alarm messages (state "messageAlarms" [{alarmId, productId, deviceId, channelId, apId, type,
//    time "yyyyMMdd'T'HHmmss", title, name, remark, token, thumbUrl, picUrl, unread}]), listed per
//    device and channel (cloud.message.GetDeviceLatestAlarmMixMessage: the latest of each channel
//    with its unread count) and deleted (cloud.message.DeleteDeviceAlarmMixMessage,
//    deleteApAlarmMessage, deleteBluetoothDeviceAlarmMessage; no ids: all of the channel).
//  - The push centre (state "messagePushCenter" [{userId, msgId, msgType}]): getUserLatestMessage.
//  - Publishing, as the devices make the cloud do (POST /stub/publish, or the static methods):
//    {"event": "alarm", "deviceId", "channelId" (default "0"), "type"} stores an alarm and pushes
//    it; {"event": "offline" | "online", "deviceId"} sets the device's state and pushes it;
//    {"event": "unbind", "deviceId"} removes the device from its account and pushes it;
//    {"event": "call", "deviceId", "channelId" (default "0")} pushes a doorbell call (no notice: its
//    skip, lc://alarm/call, opens the call screen). Each push
//    goes over MQTT (topic android_iot_property) to every account that has the device, unless the
//    account turned its pushes off (push config status 0).
// An alarm's type names an event of the products' thing model (src/main/assets/standard_model.json:
// its identifier, or the identifier less "e_"); the push carries the event's ref.
package cloud.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public final class MessageApis {

    /** The MQTT topic the app's push channel subscribes to. */
    public static final String TOPIC = "android_iot_property";
    /** Code of an event the stand-in does not know. */
    public static final int BAD_EVENT = 12001;

    private MessageApis() {
    }

    static void register(CloudServer server) {
        server.api("cloud.message.GetDeviceLatestAlarmMixMessage", MessageApis::latest);
        server.api("cloud.message.DeleteDeviceAlarmMixMessage", MessageApis::deleteChannel);
        server.api("deleteApAlarmMessage", call -> delete(call, call.str("deviceId"), call.str("apId"), call.params.getAsJsonArray("alarmIds")));
        server.api("deleteBluetoothDeviceAlarmMessage", call -> delete(call, call.str("deviceId"), "0", call.params.getAsJsonArray("alarmIds")));
        server.api("getUserLatestMessage", MessageApis::pushCenter);
        server.api("stub/publish", MessageApis::publish);
    }

    // ---------------------------------------------------------------- publishing

    /** A device raised an alarm of a type on a channel: stored, then pushed; returns the alarm. */
    public static JsonObject publishAlarm(CloudState state, String deviceId, String channelId, String type) throws CloudServer.CloudError {
        synchronized (state) {
            List<JsonObject> owners = owners(state, deviceId);
            if (owners.isEmpty()) {
                throw new CloudServer.CloudError(HomeApis.NO_DEVICE, "no device " + deviceId);
            }
            int ref = eventRef(type);
            JsonObject device = owners.get(0);
            long now = System.currentTimeMillis();
            JsonObject alarm = new JsonObject();
            alarm.addProperty("alarmId", state.nextId());
            alarm.addProperty("productId", device.get("productId").getAsString());
            alarm.addProperty("deviceId", deviceId);
            alarm.addProperty("channelId", channelId);
            alarm.addProperty("type", type.replaceFirst("^e_", ""));
            alarm.addProperty("time", compact(now));
            alarm.addProperty("title", type.replaceFirst("^e_", ""));
            alarm.addProperty("name", channelName(device, channelId));
            alarm.addProperty("remark", type.replaceFirst("^e_", ""));
            alarm.addProperty("token", "");
            alarm.addProperty("thumbUrl", "");
            alarm.add("picUrl", new JsonArray());
            alarm.addProperty("unread", true);
            state.list("messageAlarms").add(alarm);
            JsonObject push = new JsonObject();
            push.addProperty("msgSource", "IOT");
            push.addProperty("msgType", "event");
            push.addProperty("pid", alarm.get("productId").getAsString());
            push.addProperty("did", deviceId);
            push.addProperty("cid", channelId);
            push.addProperty("dtime", compact(now));
            push.addProperty("time", now / 1000);
            push.addProperty("alarmId", alarm.get("alarmId").getAsString());
            push.addProperty("title", device.get("name").getAsString());
            JsonObject alert = new JsonObject();
            alert.addProperty("body", alarm.get("name").getAsString() + ": " + alarm.get("type").getAsString());
            push.add("alert", alert);
            JsonObject content = new JsonObject();
            content.addProperty("event", String.valueOf(ref));
            push.addProperty("skip", "lc://alarm/picView?pid=" + enc(alarm.get("productId").getAsString()) + "&did=" + enc(deviceId)
                    + "&cid=" + enc(channelId) + "&alarmId=" + alarm.get("alarmId").getAsString() + "&msgId=" + alarm.get("alarmId").getAsString()
                    + "&dtime=" + compact(now) + "&name=" + enc(alarm.get("name").getAsString()) + "&title=" + enc(alarm.get("title").getAsString())
                    + "&content=" + enc(content.toString()));
            send(state, owners, push);
            state.log("alarm " + alarm.get("alarmId") + " of " + deviceId + " channel " + channelId + ": " + alarm.get("type").getAsString());
            return alarm;
        }
    }

    /** A device's channel calls (a doorbell rings): the call is pushed to its accounts. */
    public static void publishCall(CloudState state, String deviceId, String channelId) throws CloudServer.CloudError {
        synchronized (state) {
            List<JsonObject> owners = owners(state, deviceId);
            if (owners.isEmpty()) {
                throw new CloudServer.CloudError(HomeApis.NO_DEVICE, "no device " + deviceId);
            }
            long now = System.currentTimeMillis();
            JsonObject push = devicePush(owners.get(0), "event");
            push.addProperty("msgSource", "IOT");
            push.addProperty("cid", channelId);
            push.addProperty("dtime", compact(now));
            push.addProperty("skip", "lc://alarm/call?pid=" + enc(push.get("pid").getAsString()) + "&did=" + enc(deviceId)
                    + "&cid=" + enc(channelId) + "&dtime=" + compact(now));
            send(state, owners, push);
            state.log("call of " + deviceId + " channel " + channelId);
        }
    }

    /** A device went online or offline: its state (and its channels') changes, then it is pushed. */
    public static void publishState(CloudState state, String deviceId, String status) throws CloudServer.CloudError {
        synchronized (state) {
            List<JsonObject> owners = owners(state, deviceId);
            if (owners.isEmpty()) {
                throw new CloudServer.CloudError(HomeApis.NO_DEVICE, "no device " + deviceId);
            }
            for (JsonObject device : owners) {
                device.addProperty("status", status);
                for (JsonElement channel : device.getAsJsonArray("channelList")) {
                    channel.getAsJsonObject().addProperty("status", status);
                }
            }
            JsonObject push = devicePush(owners.get(0), status);
            push.addProperty("skip", "lc://device/" + status + "?pid=" + enc(push.get("pid").getAsString()) + "&did=" + enc(deviceId));
            send(state, owners, push);
            state.log("device " + deviceId + " " + status);
        }
    }

    /** A device was unbound: it leaves every account that had it, which is pushed. */
    public static void publishUnbind(CloudState state, String deviceId) throws CloudServer.CloudError {
        synchronized (state) {
            List<JsonObject> owners = owners(state, deviceId);
            if (owners.isEmpty()) {
                throw new CloudServer.CloudError(HomeApis.NO_DEVICE, "no device " + deviceId);
            }
            JsonObject push = devicePush(owners.get(0), "unbindDevice");
            for (JsonObject device : owners) {
                HomeApis.removeDevice(state, device.get("userId").getAsLong(), deviceId);
            }
            send(state, owners, push);
            state.log("device " + deviceId + " unbound");
        }
    }

    private static Object publish(CloudServer.Call call) throws CloudServer.CloudError {
        String deviceId = call.str("deviceId");
        switch (call.str("event")) {
            case "alarm":
                String channelId = call.str("channelId");
                return publishAlarm(call.state, deviceId, channelId.isEmpty() ? "0" : channelId, call.str("type"));
            case "offline":
            case "online":
                publishState(call.state, deviceId, call.str("event"));
                return new JsonObject();
            case "unbind":
                publishUnbind(call.state, deviceId);
                return new JsonObject();
            case "call":
                publishCall(call.state, deviceId, call.str("channelId").isEmpty() ? "0" : call.str("channelId"));
                return new JsonObject();
            default:
                throw new CloudServer.CloudError(BAD_EVENT, "unknown event " + call.str("event"));
        }
    }

    private static JsonObject devicePush(JsonObject device, String msgType) {
        JsonObject push = new JsonObject();
        push.addProperty("msgSource", "DEVICE");
        push.addProperty("msgType", msgType);
        push.addProperty("pid", device.get("productId").getAsString());
        push.addProperty("did", device.get("deviceId").getAsString());
        push.addProperty("time", System.currentTimeMillis() / 1000);
        return push;
    }

    /** Queues the push for each account (once) that has not turned its pushes off. */
    private static void send(CloudState state, List<JsonObject> owners, JsonObject push) {
        List<Long> sent = new ArrayList<>();
        for (JsonObject device : owners) {
            long userId = device.get("userId").getAsLong();
            if (sent.contains(userId) || pushesOff(state, userId)) {
                continue;
            }
            sent.add(userId);
            HomeApis.publish(state, userId, TOPIC, push.toString());
        }
    }

    private static boolean pushesOff(CloudState state, long userId) {
        for (JsonElement e : state.list("homePushConfigs")) {
            JsonObject config = e.getAsJsonObject();
            if (config.get("userId").getAsLong() == userId && config.has("status")) {
                return config.get("status").getAsInt() == 0;
            }
        }
        return false;
    }

    /** The devices (one per account) with this id. */
    private static List<JsonObject> owners(CloudState state, String deviceId) {
        List<JsonObject> owners = new ArrayList<>();
        for (JsonElement e : state.list("homeDevices")) {
            JsonObject device = e.getAsJsonObject();
            if (device.get("deviceId").getAsString().equals(deviceId)) {
                owners.add(device);
            }
        }
        return owners;
    }

    private static String channelName(JsonObject device, String channelId) {
        for (JsonElement e : device.getAsJsonArray("channelList")) {
            JsonObject channel = e.getAsJsonObject();
            if (channel.get("channelId").getAsString().equals(channelId)) {
                return channel.get("channelName").getAsString();
            }
        }
        return device.get("name").getAsString();
    }

    /** The ref of the thing-model event a type names. */
    private static int eventRef(String type) throws CloudServer.CloudError {
        try {
            String text = new String(Files.readAllBytes(Paths.get("src", "main", "assets", "standard_model.json")), StandardCharsets.UTF_8);
            for (JsonElement e : JsonParser.parseString(text).getAsJsonObject().getAsJsonArray("events")) {
                JsonObject event = e.getAsJsonObject();
                String identifier = event.get("identifier").getAsString();
                if (identifier.equals(type) || identifier.equals("e_" + type)) {
                    return event.get("ref").getAsInt();
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read the thing model", e);
        }
        throw new CloudServer.CloudError(BAD_EVENT, "no event " + type + " in the thing model");
    }

    private static String compact(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd'T'HHmmss", Locale.US);
        format.setTimeZone(TimeZone.getDefault());
        return format.format(new Date(millis));
    }

    private static String enc(String text) {
        try {
            // the app reads '+' as itself, so spaces go as %20
            return URLEncoder.encode(text, "UTF-8").replace("+", "%20");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- alarm messages

    private static Object latest(CloudServer.Call call) throws CloudServer.CloudError {
        long userId = call.user().get("userId").getAsLong();
        JsonArray alarmList = new JsonArray();
        JsonArray devices = call.params.has("deviceList") ? call.params.getAsJsonArray("deviceList") : new JsonArray();
        for (JsonElement e : devices) {
            JsonObject asked = e.getAsJsonObject();
            String deviceId = asked.get("deviceId").getAsString();
            JsonObject device = HomeApis.findDevice(call.state, userId, deviceId);
            if (device == null) {
                continue;
            }
            JsonArray chnAlarms = new JsonArray();
            for (JsonElement c : ids(asked, "channelIds")) {
                JsonObject entry = latestOf(call.state, deviceId, c.getAsString());
                if (entry != null) {
                    JsonObject skip = new JsonObject();
                    skip.addProperty("viewAction", "recordView");
                    entry.add("skip", skip);
                    entry.addProperty("channelId", c.getAsString());
                    chnAlarms.add(entry);
                }
            }
            JsonArray apAlarms = new JsonArray();
            for (JsonElement a : ids(asked, "apIds")) {
                JsonObject entry = latestOf(call.state, deviceId, a.getAsString());
                if (entry != null) {
                    JsonObject skip = new JsonObject();
                    skip.addProperty("view", "recordView");
                    entry.add("skip", skip);
                    entry.addProperty("apId", a.getAsString());
                    entry.addProperty("hasLinkage", false);
                    entry.addProperty("apType", "");
                    apAlarms.add(entry);
                }
            }
            JsonObject item = new JsonObject();
            item.addProperty("deviceId", deviceId);
            item.add("productId", device.get("productId"));
            item.add("chnAlarms", chnAlarms);
            item.add("apAlarms", apAlarms);
            alarmList.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("alarmList", alarmList);
        return data;
    }

    private static JsonArray ids(JsonObject asked, String name) {
        return asked.has(name) && asked.get(name).isJsonArray() ? asked.getAsJsonArray(name) : new JsonArray();
    }

    /** The latest alarm of a device's channel (or access point) with the count of unread ones. */
    private static JsonObject latestOf(CloudState state, String deviceId, String childId) {
        JsonObject latest = null;
        int unread = 0;
        for (JsonElement e : state.list("messageAlarms")) {
            JsonObject alarm = e.getAsJsonObject();
            if (!alarm.get("deviceId").getAsString().equals(deviceId) || !alarm.get("channelId").getAsString().equals(childId)) {
                continue;
            }
            if (alarm.get("unread").getAsBoolean()) {
                unread++;
            }
            if (latest == null || alarm.get("alarmId").getAsLong() > latest.get("alarmId").getAsLong()) {
                latest = alarm;
            }
        }
        if (latest == null) {
            return null;
        }
        JsonObject entry = new JsonObject();
        for (String key : new String[] {"alarmId", "name", "type", "token", "time", "thumbUrl", "picUrl", "remark", "title"}) {
            entry.add(key, latest.get(key));
        }
        entry.addProperty("unread", unread);
        entry.addProperty("lrecordStopTime", "");
        return entry;
    }

    private static Object deleteChannel(CloudServer.Call call) throws CloudServer.CloudError {
        JsonArray ids = call.params.has("alarmIds") && call.params.get("alarmIds").isJsonArray() ? call.params.getAsJsonArray("alarmIds") : null;
        return delete(call, call.str("deviceId"), call.str("channelId"), ids);
    }

    /** Deletes the alarms of a device's channel with these ids (none: all of them). */
    private static Object delete(CloudServer.Call call, String deviceId, String channelId, JsonArray alarmIds) throws CloudServer.CloudError {
        long userId = call.user().get("userId").getAsLong();
        if (HomeApis.findDevice(call.state, userId, deviceId) == null) {
            throw new CloudServer.CloudError(HomeApis.NO_DEVICE, "no device " + deviceId);
        }
        List<Long> wanted = new ArrayList<>();
        for (JsonElement e : alarmIds == null ? new JsonArray() : alarmIds) {
            wanted.add(e.getAsLong());
        }
        int removed = 0;
        for (Iterator<JsonElement> it = call.state.list("messageAlarms").iterator(); it.hasNext(); ) {
            JsonObject alarm = it.next().getAsJsonObject();
            if (alarm.get("deviceId").getAsString().equals(deviceId) && alarm.get("channelId").getAsString().equals(channelId)
                    && (wanted.isEmpty() || wanted.contains(alarm.get("alarmId").getAsLong()))) {
                it.remove();
                removed++;
            }
        }
        call.state.log("deleted " + removed + " alarm(s) of " + deviceId + " channel " + channelId);
        return new JsonObject();
    }

    // ---------------------------------------------------------------- push centre

    private static Object pushCenter(CloudServer.Call call) throws CloudServer.CloudError {
        long userId = call.user().get("userId").getAsLong();
        JsonArray asked = call.params.has("msgType") && call.params.get("msgType").isJsonArray() ? call.params.getAsJsonArray("msgType") : new JsonArray();
        JsonArray messages = new JsonArray();
        for (JsonElement type : asked) {
            JsonObject latest = null;
            for (JsonElement e : call.state.list("messagePushCenter")) {
                JsonObject message = e.getAsJsonObject();
                if (message.get("userId").getAsLong() == userId && message.get("msgType").getAsString().equals(type.getAsString())
                        && (latest == null || message.get("msgId").getAsLong() > latest.get("msgId").getAsLong())) {
                    latest = message;
                }
            }
            if (latest != null) {
                JsonObject out = new JsonObject();
                out.add("msgId", latest.get("msgId"));
                out.add("msgType", latest.get("msgType"));
                messages.add(out);
            }
        }
        JsonObject data = new JsonObject();
        data.add("messages", messages);
        return data;
    }
}

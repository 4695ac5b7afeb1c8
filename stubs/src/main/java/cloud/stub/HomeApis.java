// Stand-in for the app's cloud: the home area's APIs. Device groups, the devices of the signed-in
// account with their channels, covers, online state and properties (light lists and details), the
// IoT calls on devices (SetProperties / GetProperties / SetService, plain or by thing-model ref),
// the push settings (do-not-disturb) and the MQTT mailbox.
// State (seeded from stubs/cloud-seed.json): "homeGroups" [{userId, groupId, groupName}],
// "homeDevices" [{userId, groups: [groupId...], <device details>, channelList: [{..., properties: {ref: value}}]}],
// "homePushConfigs" [{userId, status, receiveTime}], "homeServiceCalls" (the IoT services called),
// "homeMessageFeedback" (the feedback on alarm messages), a device's "dataFlowStatus" (its data plan),
// "mqttOutbox" [{userId, topic, message}] (what the MQTT stand-in hands out; any area may queue with publish()).
package cloud.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Iterator;

/**
 * Maps API names to handlers that read and change the shared JSON lists of CloudState, each
 * filtered to the signed-in account's userId from call.user(). The device-list calls page through
 * devicesOf with offset and a limit capped at 128; transferStr holds the next offset, or "" once
 * the list is done. Device details are deep copies without userId and groups, with each properties
 * object turned into JSON text. The IoT calls resolve a device, or a channel of it, through
 * target, which fails with NO_DEVICE or NO_CHANNEL. mqttPoll hands back and removes the account's
 * messages queued by publish.
 */
public final class HomeApis {

    /** Code of a device that the account does not have. */
    public static final int NO_DEVICE = 3204;
    /** Code of a channel that the device does not have. */
    public static final int NO_CHANNEL = 3205;

    private HomeApis() {
    }

    static void register(CloudServer server) {
        server.api("groupListPageGet", HomeApis::groups);
        server.api("hDBasicList", HomeApis::liteList);
        server.api("hDBasicInfoQuery", HomeApis::details);
        server.api("basicInfoGet", call -> output(device(call, call.str("productId"), call.str("deviceId"))));
        server.api("passwordModify", HomeApis::passwordModify);
        for (String prefix : new String[] {"iot.control.", "iot.smart."}) {
            server.api(prefix + "SetProperties", HomeApis::setProperties);
            server.api(prefix + "GetProperties", HomeApis::getProperties);
            server.api(prefix + "SetService", HomeApis::setService);
        }
        server.api("getClientPushConfig", call -> pushConfig(call));
        server.api("updateClientPushConfig", HomeApis::updatePushConfig);
        server.api("setClientPushConfig", call -> new JsonObject());
        server.api("mqttPoll", HomeApis::mqttPoll);
        server.api("dataFlowUsageQuery", HomeApis::dataFlowUsage);
        server.api("setDeviceMessageUserRecommend", HomeApis::messageFeedback);
    }

    // ---------------------------------------------------------------- for tests and other areas

    /** Queues an MQTT message for an account; the MQTT stand-in of that account's app fetches it. */
    public static void publish(CloudState state, long userId, String topic, String message) {
        JsonObject entry = new JsonObject();
        entry.addProperty("userId", userId);
        entry.addProperty("topic", topic);
        entry.addProperty("message", message);
        synchronized (state) {
            state.list("mqttOutbox").add(entry);
        }
    }

    /** Adds a device (details JSON with "groups") to an account, as binding it on a phone would. */
    public static void addDevice(CloudState state, long userId, JsonObject device) {
        device.addProperty("userId", userId);
        synchronized (state) {
            state.list("homeDevices").add(device);
        }
    }

    /** Removes an account's device, as unbinding it would; true when it was there. */
    public static boolean removeDevice(CloudState state, long userId, String deviceId) {
        synchronized (state) {
            for (Iterator<JsonElement> it = state.list("homeDevices").iterator(); it.hasNext(); ) {
                JsonObject d = it.next().getAsJsonObject();
                if (d.get("userId").getAsLong() == userId && d.get("deviceId").getAsString().equals(deviceId)) {
                    it.remove();
                    return true;
                }
            }
        }
        return false;
    }

    /** A device of an account as the cloud holds it (null when absent). */
    public static JsonObject findDevice(CloudState state, long userId, String deviceId) {
        for (JsonElement e : state.list("homeDevices")) {
            JsonObject d = e.getAsJsonObject();
            if (d.get("userId").getAsLong() == userId && d.get("deviceId").getAsString().equals(deviceId)) {
                return d;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- groups and devices

    private static Object groups(CloudServer.Call call) throws CloudServer.CloudError {
        long userId = userId(call);
        JsonArray list = new JsonArray();
        for (JsonElement e : call.state.list("homeGroups")) {
            JsonObject g = e.getAsJsonObject();
            if (g.get("userId").getAsLong() == userId && list.size() < limit(call, 128)) {
                JsonObject out = new JsonObject();
                out.add("groupId", g.get("groupId"));
                out.add("groupName", g.get("groupName"));
                list.add(out);
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("syncFlag", "true");
        data.add("groupList", list);
        return data;
    }

    /** The account's devices of a group (all for none or -1), in the cloud's order. */
    private static JsonArray devicesOf(CloudServer.Call call, String groupId) throws CloudServer.CloudError {
        long userId = userId(call);
        boolean all = groupId.isEmpty() || "-1".equals(groupId);
        JsonArray list = new JsonArray();
        for (JsonElement e : call.state.list("homeDevices")) {
            JsonObject d = e.getAsJsonObject();
            if (d.get("userId").getAsLong() != userId) {
                continue;
            }
            if (all || contains(d.getAsJsonArray("groups"), groupId)) {
                list.add(d);
            }
        }
        return list;
    }

    private static Object liteList(CloudServer.Call call) throws CloudServer.CloudError {
        JsonArray devices = devicesOf(call, call.str("groupId"));
        int offset = (int) number(call, "offset", 0);
        int end = Math.min(devices.size(), offset + limit(call, 128));
        JsonArray page = new JsonArray();
        for (int i = offset; i < end; i++) {
            JsonObject d = devices.get(i).getAsJsonObject();
            JsonObject lite = new JsonObject();
            for (String key : new String[] {"productId", "deviceId", "productModel", "deviceModel", "deviceModelName", "catalog", "channelNum", "catalogIcon"}) {
                if (d.has(key)) {
                    lite.add(key, d.get(key));
                }
            }
            lite.add("deviceName", d.get("name"));
            JsonArray channels = new JsonArray();
            for (JsonElement c : d.getAsJsonArray("channelList")) {
                JsonObject ch = c.getAsJsonObject();
                JsonObject out = new JsonObject();
                out.add("channelId", ch.get("channelId"));
                out.add("channelName", ch.get("channelName"));
                out.add("catalogIcon", ch.get("catalogIcon"));
                channels.add(out);
            }
            lite.add("channelList", channels);
            lite.add("apList", new JsonArray());
            page.add(lite);
        }
        JsonObject data = new JsonObject();
        data.addProperty("transferStr", end < devices.size() ? String.valueOf(end) : "");
        data.add("deviceList", page);
        return data;
    }

    private static Object details(CloudServer.Call call) throws CloudServer.CloudError {
        JsonArray devices = devicesOf(call, call.str("groupId"));
        int offset = (int) number(call, "offset", 0);
        int end = Math.min(devices.size(), offset + limit(call, 128));
        JsonArray page = new JsonArray();
        for (int i = offset; i < end; i++) {
            page.add(output(devices.get(i).getAsJsonObject()));
        }
        JsonObject data = new JsonObject();
        data.addProperty("transferStr", end < devices.size() ? String.valueOf(end) : "");
        data.add("deviceList", page);
        return data;
    }

    /** A device's details as the app gets them: without the cloud's own fields, properties as JSON text. */
    private static JsonObject output(JsonObject device) {
        JsonObject out = device.deepCopy();
        out.remove("userId");
        out.remove("groups");
        out.addProperty("propertiesMap", properties(device).toString());
        out.remove("properties");
        JsonArray channels = new JsonArray();
        for (JsonElement c : device.getAsJsonArray("channelList")) {
            JsonObject ch = c.getAsJsonObject().deepCopy();
            ch.add("deviceId", device.get("deviceId"));
            ch.addProperty("propertiesMap", properties(c.getAsJsonObject()).toString());
            ch.remove("properties");
            channels.add(ch);
        }
        out.add("channelList", channels);
        return out;
    }

    private static JsonObject device(CloudServer.Call call, String productId, String deviceId) throws CloudServer.CloudError {
        JsonObject device = findDevice(call.state, userId(call), deviceId);
        if (device == null || !productId.equals(device.has("productId") ? device.get("productId").getAsString() : "")) {
            throw new CloudServer.CloudError(NO_DEVICE, "no device " + productId + "/" + deviceId);
        }
        return device;
    }

    private static Object passwordModify(CloudServer.Call call) throws CloudServer.CloudError {
        JsonObject device = findDevice(call.state, userId(call), call.str("deviceId"));
        if (device == null) {
            throw new CloudServer.CloudError(NO_DEVICE, "no device " + call.str("deviceId"));
        }
        device.addProperty("devicePassword", call.str("newPassword"));
        device.addProperty("action", "");
        call.state.log("device " + call.str("deviceId") + ": password changed");
        return new JsonObject();
    }

    // ---------------------------------------------------------------- IoT

    /** The properties of the call's channel (channelId given) or device. */
    private static JsonObject target(CloudServer.Call call) throws CloudServer.CloudError {
        JsonObject device = device(call, call.str("productId"), call.str("deviceId"));
        String channelId = call.str("channelId");
        if (channelId.isEmpty()) {
            return device;
        }
        for (JsonElement c : device.getAsJsonArray("channelList")) {
            if (c.getAsJsonObject().get("channelId").getAsString().equals(channelId)) {
                return c.getAsJsonObject();
            }
        }
        throw new CloudServer.CloudError(NO_CHANNEL, "no channel " + channelId);
    }

    private static Object setProperties(CloudServer.Call call) throws CloudServer.CloudError {
        JsonObject target = target(call);
        JsonObject values = call.params.getAsJsonObject("properties");
        JsonObject properties = properties(target);
        for (String key : values.keySet()) {
            properties.add(key, values.get(key));
        }
        target.add("properties", properties);
        call.state.log("device " + call.str("deviceId") + "/" + call.str("channelId") + " properties set: " + values);
        return new JsonObject();
    }

    private static Object getProperties(CloudServer.Call call) throws CloudServer.CloudError {
        JsonObject properties = properties(target(call));
        JsonObject out = new JsonObject();
        JsonArray wanted = call.params.getAsJsonArray("properties");
        for (JsonElement key : wanted == null ? new JsonArray() : wanted) {
            if (properties.has(key.getAsString())) {
                out.add(key.getAsString(), properties.get(key.getAsString()));
            }
        }
        JsonObject data = new JsonObject();
        data.add("properties", out);
        return data;
    }

    /** Records the service call (the device stand-in does what it is told); its input echoes back. */
    private static Object setService(CloudServer.Call call) throws CloudServer.CloudError {
        target(call);
        JsonObject record = new JsonObject();
        record.addProperty("deviceId", call.str("deviceId"));
        record.addProperty("channelId", call.str("channelId"));
        record.addProperty("service", call.str("service"));
        record.add("inputData", call.params.has("inputData") ? call.params.get("inputData") : new JsonObject());
        call.state.list("homeServiceCalls").add(record);
        call.state.log("device " + call.str("deviceId") + "/" + call.str("channelId") + " service " + call.str("service") + " " + record.get("inputData"));
        JsonObject data = new JsonObject();
        data.add("inputData", record.get("inputData"));
        return data;
    }

    private static JsonObject properties(JsonObject target) {
        JsonElement p = target.get("properties");
        return p != null && p.isJsonObject() ? p.getAsJsonObject().deepCopy() : new JsonObject();
    }

    /** The state of a device's mobile data plan ("" when it has none). */
    private static Object dataFlowUsage(CloudServer.Call call) throws CloudServer.CloudError {
        JsonObject device = device(call, call.str("productId"), call.str("deviceId"));
        JsonObject data = new JsonObject();
        data.addProperty("status", device.has("dataFlowStatus") ? device.get("dataFlowStatus").getAsString() : "");
        return data;
    }

    /** Keeps the user's feedback on alarm messages of the account's devices. */
    private static Object messageFeedback(CloudServer.Call call) throws CloudServer.CloudError {
        long userId = userId(call);
        for (JsonElement e : call.params.getAsJsonArray("msgList")) {
            JsonObject feedback = e.getAsJsonObject().deepCopy();
            if (findDevice(call.state, userId, feedback.get("deviceId").getAsString()) == null) {
                throw new CloudServer.CloudError(NO_DEVICE, "no device " + feedback.get("deviceId"));
            }
            feedback.addProperty("userId", userId);
            call.state.list("homeMessageFeedback").add(feedback);
        }
        return new JsonObject();
    }

    // ---------------------------------------------------------------- push settings and MQTT

    private static JsonObject pushConfigOf(CloudServer.Call call) throws CloudServer.CloudError {
        long userId = userId(call);
        for (JsonElement e : call.state.list("homePushConfigs")) {
            if (e.getAsJsonObject().get("userId").getAsLong() == userId) {
                return e.getAsJsonObject();
            }
        }
        JsonObject config = new JsonObject();
        config.addProperty("userId", userId);
        config.addProperty("status", 1);
        JsonArray time = new JsonArray();
        time.add("00:00-23:59");
        config.add("receiveTime", time);
        call.state.list("homePushConfigs").add(config);
        return config;
    }

    private static Object pushConfig(CloudServer.Call call) throws CloudServer.CloudError {
        JsonObject config = pushConfigOf(call).deepCopy();
        config.remove("userId");
        config.addProperty("language", "en_US");
        config.addProperty("timeFormat", "HH:mm");
        config.addProperty("sound", "default");
        config.addProperty("timezoneOffset", 0);
        return config;
    }

    private static Object updatePushConfig(CloudServer.Call call) throws CloudServer.CloudError {
        JsonObject config = pushConfigOf(call);
        config.addProperty("status", (int) number(call, "status", 1));
        if (call.params.has("receiveTime")) {
            config.add("receiveTime", call.params.get("receiveTime"));
        }
        call.state.log("push config of user " + config.get("userId") + ": status " + config.get("status"));
        return new JsonObject();
    }

    private static Object mqttPoll(CloudServer.Call call) throws CloudServer.CloudError {
        long userId = userId(call);
        JsonArray out = new JsonArray();
        for (Iterator<JsonElement> it = call.state.list("mqttOutbox").iterator(); it.hasNext(); ) {
            JsonObject m = it.next().getAsJsonObject();
            if (m.get("userId").getAsLong() == userId) {
                JsonObject message = new JsonObject();
                message.add("topic", m.get("topic"));
                message.add("message", m.get("message"));
                out.add(message);
                it.remove();
            }
        }
        return out;
    }

    // ---------------------------------------------------------------- helpers

    private static long userId(CloudServer.Call call) throws CloudServer.CloudError {
        return call.user().get("userId").getAsLong();
    }

    private static int limit(CloudServer.Call call, int max) {
        int limit = (int) number(call, "limit", max);
        return limit <= 0 ? max : Math.min(limit, max);
    }

    private static double number(CloudServer.Call call, String name, double fallback) {
        JsonElement e = call.params.get(name);
        if (e == null || e.isJsonNull()) {
            return fallback;
        }
        try {
            return e.getAsDouble();
        } catch (RuntimeException ex) {
            return fallback;
        }
    }

    private static boolean contains(JsonArray array, String value) {
        for (JsonElement e : array == null ? new JsonArray() : array) {
            if (e.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }
}

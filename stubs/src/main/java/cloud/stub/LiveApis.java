// Stand-in for the app's cloud and for its devices: the live-play area's APIs. The cloud gives each
// channel's media config (the stream settings of saveMediaChannels) with the device details, the
// channel's abilities added to its refs. The devices open streams for the media SDK stand-in
// (POST /deviceStreamOpen): an online device of the signed-in account opens a channel's stream
// when the stream key matches (the channel's "streamKey", else the device id), else it refuses with
// STREAM_KEY_REFUSED; the answer names the channel and its colour. A device checks its password
// (IoT service VerifyPassword; a wrong one: PASSWORD_WRONG). Every stream opened and every PTZ move
// goes to the log and to "liveStreams" / "homeServiceCalls".
// State (seeded from stubs/cloud-seed.json): "liveDeviceKey" (the key device secrets travel under,
// shared with the app), "liveChannels" [{deviceId, channelId, color, refs, streamKey?,
// devicePassword, mediaConfig {...as MediaConfig, deviceAccount/devicePassword/wssekey in clear}}],
// "liveStreams" (the streams opened).
package cloud.stub;

import app.fileutil.AesCipher;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public final class LiveApis {

    /** Code of a stream key that the device refuses. */
    public static final int STREAM_KEY_REFUSED = 4012;
    /** Code of a device password that the device refuses. */
    public static final int PASSWORD_WRONG = 3036;
    /** Code of a device that is offline. */
    public static final int DEVICE_OFFLINE = 13002;

    private LiveApis() {
    }

    static void register(CloudServer server) {
        for (String name : new String[] {"hDBasicInfoQuery", "basicInfoGet"}) {
            CloudServer.Api details = server.apiOf(name);
            server.api(name, call -> withMedia(call.state, details.handle(call)));
        }
        for (String prefix : new String[] {"iot.control.", "iot.smart."}) {
            CloudServer.Api service = server.apiOf(prefix + "SetService");
            server.api(prefix + "SetService", call -> {
                if ("VerifyPassword".equals(call.str("service"))) {
                    verifyPassword(call);
                }
                return service.handle(call);
            });
        }
        server.api("deviceStreamOpen", LiveApis::streamOpen);
    }

    // ---------------------------------------------------------------- for tests

    /** The seeded live entry of a channel, or null. */
    public static JsonObject channel(CloudState state, String deviceId, String channelId) {
        for (JsonElement e : state.list("liveChannels")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("deviceId").getAsString().equals(deviceId) && c.get("channelId").getAsString().equals(channelId)) {
                return c;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- media configs

    /** Adds each channel's media config (JSON text, secrets encrypted) and abilities to device details. */
    private static Object withMedia(CloudState state, Object data) {
        if (!(data instanceof JsonObject)) {
            return data;
        }
        JsonObject out = (JsonObject) data;
        if (out.has("deviceList")) {
            for (JsonElement d : out.getAsJsonArray("deviceList")) {
                addMedia(state, d.getAsJsonObject());
            }
        } else if (out.has("channelList")) {
            addMedia(state, out);
        }
        return out;
    }

    private static void addMedia(CloudState state, JsonObject device) {
        String deviceId = device.get("deviceId").getAsString();
        JsonArray channels = device.getAsJsonArray("channelList");
        if (channels == null) {
            return;
        }
        for (JsonElement e : channels) {
            JsonObject ch = e.getAsJsonObject();
            JsonObject live = channel(state, deviceId, ch.get("channelId").getAsString());
            if (live == null) {
                continue;
            }
            JsonObject config = live.getAsJsonObject("mediaConfig").deepCopy();
            for (String secret : new String[] {"deviceAccount", "devicePassword", "wssekey"}) {
                if (config.has(secret)) {
                    config.addProperty(secret, encrypt(state, config.get(secret).getAsString(), deviceId));
                }
            }
            ch.addProperty("mediaConfig", config.toString());
            String refs = ch.has("refs") && !ch.get("refs").isJsonNull() ? ch.get("refs").getAsString() : "";
            String abilities = live.has("refs") ? live.get("refs").getAsString() : "";
            ch.addProperty("refs", refs.isEmpty() ? abilities : abilities.isEmpty() ? refs : refs + "," + abilities);
        }
    }

    /** A secret as the app keeps it: AES under the shared key and the device id, in Base64. */
    private static String encrypt(CloudState state, String text, String deviceId) {
        if (text.isEmpty()) {
            return text;
        }
        try {
            byte[] bytes = AesCipher.instance.encryptBytes(text.getBytes(StandardCharsets.UTF_8), deviceKey(state) + deviceId);
            return Base64.getEncoder().encodeToString(bytes);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String decrypt(CloudState state, String text, String deviceId) {
        if (text.isEmpty()) {
            return text;
        }
        try {
            byte[] bytes = AesCipher.instance.decryptBytes(Base64.getDecoder().decode(text), deviceKey(state) + deviceId);
            return new String(bytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static String deviceKey(CloudState state) {
        return state.root.has("liveDeviceKey") ? state.root.get("liveDeviceKey").getAsString() : "";
    }

    // ---------------------------------------------------------------- devices

    private static JsonObject ownDevice(CloudServer.Call call, String deviceId) throws CloudServer.CloudError {
        long userId = call.user().get("userId").getAsLong();
        JsonObject device = HomeApis.findDevice(call.state, userId, deviceId);
        if (device == null) {
            throw new CloudServer.CloudError(HomeApis.NO_DEVICE, "no device " + deviceId);
        }
        return device;
    }

    private static Object streamOpen(CloudServer.Call call) throws CloudServer.CloudError {
        String deviceId = call.str("deviceId");
        String channelId = call.str("channelId");
        JsonObject device = ownDevice(call, deviceId);
        JsonObject homeChannel = null;
        for (JsonElement c : device.getAsJsonArray("channelList")) {
            if (c.getAsJsonObject().get("channelId").getAsString().equals(channelId)) {
                homeChannel = c.getAsJsonObject();
            }
        }
        if (homeChannel == null) {
            throw new CloudServer.CloudError(HomeApis.NO_CHANNEL, "no channel " + channelId);
        }
        if (!"online".equals(device.get("status").getAsString())) {
            throw new CloudServer.CloudError(DEVICE_OFFLINE, "device " + deviceId + " is offline");
        }
        JsonObject live = channel(call.state, deviceId, channelId);
        String key = live != null && live.has("streamKey") ? live.get("streamKey").getAsString() : deviceId;
        String stream = call.str("streamName");
        if (!key.equals(call.str("psk"))) {
            call.state.log("device " + deviceId + "/" + channelId + ": stream key refused");
            throw new CloudServer.CloudError(STREAM_KEY_REFUSED, "stream key refused");
        }
        JsonObject record = new JsonObject();
        record.addProperty("deviceId", deviceId);
        record.addProperty("channelId", channelId);
        record.addProperty("streamName", stream);
        record.addProperty("record", call.params.has("record") && call.params.get("record").getAsBoolean());
        call.state.list("liveStreams").add(record);
        call.state.log("device " + deviceId + "/" + channelId + ": stream open " + (stream.isEmpty() ? "" : stream));
        JsonObject data = new JsonObject();
        data.add("channelName", homeChannel.get("channelName"));
        data.addProperty("color", live != null && live.has("color") ? live.get("color").getAsString() : "#455A64");
        return data;
    }

    /** VerifyPassword: the password (encrypted as the app sends it) must be the device's. */
    private static void verifyPassword(CloudServer.Call call) throws CloudServer.CloudError {
        String deviceId = call.str("deviceId");
        ownDevice(call, deviceId);
        JsonObject live = channel(call.state, deviceId, call.str("channelId").isEmpty() ? "0" : call.str("channelId"));
        JsonObject input = call.params.has("inputData") ? call.params.getAsJsonObject("inputData") : new JsonObject();
        String sent = input.has("password") ? input.get("password").getAsString() : "";
        String expected = live != null && live.has("devicePassword") ? live.get("devicePassword").getAsString() : "";
        if (!expected.equals(decrypt(call.state, sent, deviceId))) {
            call.state.log("device " + deviceId + ": password refused");
            throw new CloudServer.CloudError(PASSWORD_WRONG, "wrong device password");
        }
    }
}

// Stand-in for the cloud's record services and the devices' SD cards (which can't be had here):
// the cloud records of a channel by period and the days of a month that hold some, their deletion
// by id or by period (IoT services DeleteCloudRecordByRecordIds / DeleteCloudRecordByTime, named on
// the wire by their thing-model refs), their
// bytes for the downloader, and a device's SD card files by period and by month.
// State (seeded from stubs/cloud-seed.json): "playbackDevices" (cameras joined to "homeDevices"),
// "playbackLiveChannels" (their media entries, joined to "liveChannels"), "playbackCloudRecords"
// and "playbackSdRecords" [{recordId | fileName, deviceId, productId, channelId, day (0 today, -1
// yesterday…) and time "HH:mm:ss", or beginTime (epoch ms); seconds, size, key (a protected
// record's download key), encryptMode}]; times given by day are fixed against this machine's
// clock when the server starts. "playbackAlarms" (alarm messages as "messageAlarms" holds them, with
// a labelType, timed by day and time) join "messageAlarms"; a channel's alarms of a day are listed
// page by page, narrowed to label types, and marked read. A record or alarm with a "thumbColor" has a
// picture of that colour at GET /pics/…, protected with its "thumbKey" (default: the device id) as
// the devices protect pictures.
package cloud.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

public final class PlaybackApis {

    /** Code of a record query on a device (or channel) that is not the caller's. */
    public static final int NO_DEVICE = 3009;

    // The platform services as the app's thing model (assets/standard_platform.json) names them
    // on the wire: by ref, their inputs too.
    private static final String DELETE_BY_TIME = "75";
    private static final String DELETE_BY_IDS = "76";

    private PlaybackApis() {
    }

    static void register(CloudServer server) {
        CloudState state = server.state();
        for (JsonElement e : state.list("playbackDevices")) {
            state.list("homeDevices").add(e.deepCopy());
        }
        for (JsonElement e : state.list("playbackLiveChannels")) {
            state.list("liveChannels").add(e.deepCopy());
        }
        fixTimes(state.list("playbackCloudRecords"));
        fixTimes(state.list("playbackSdRecords"));
        fixTimes(state.list("playbackAlarms"));
        for (JsonElement e : state.list("playbackAlarms")) {
            JsonObject alarm = e.getAsJsonObject().deepCopy();
            alarm.addProperty("time", new SimpleDateFormat("yyyyMMdd'T'HHmmss", Locale.US).format(new java.util.Date(alarm.get("beginTime").getAsLong())));
            state.list("messageAlarms").add(alarm);
        }
        server.api("cloud.message.GetChannelAlarmMessages", PlaybackApis::alarms);
        server.api("cloud.message.MarkAlarmMessagesRead", PlaybackApis::markRead);
        for (String list : new String[] {"playbackCloudRecords", "playbackAlarms"}) {
            for (JsonElement e : state.list(list)) {
                JsonObject r = e.getAsJsonObject();
                if (r.has("thumbColor")) {
                    String id = r.has("recordId") ? "rec_" + r.get("recordId").getAsString() : "alarm_" + r.get("alarmId").getAsString();
                    String key = r.has("thumbKey") ? r.get("thumbKey").getAsString() : r.get("deviceId").getAsString();
                    server.file("/pics/" + id + ".png", encrypt(png(r.get("thumbColor").getAsString()), key));
                    r.addProperty("thumbPath", "/pics/" + id + ".png");
                }
            }
        }
        for (JsonElement e : state.list("playbackAlarms")) {
            JsonObject a = e.getAsJsonObject();
            if (a.has("thumbPath")) {
                JsonObject stored = state.find("messageAlarms", "alarmId", a.get("alarmId").getAsString());
                stored.add("thumbPath", a.get("thumbPath"));
            }
        }
        server.api("cloud.record.QueryCloudRecords", call -> records(call, "playbackCloudRecords"));
        server.api("cloud.record.QueryCloudRecordDays", call -> days(call, "playbackCloudRecords"));
        server.api("device.record.QueryLocalRecords", call -> records(call, "playbackSdRecords"));
        server.api("device.record.QueryLocalRecordDays", call -> days(call, "playbackSdRecords"));
        for (String prefix : new String[] {"iot.control.", "iot.smart."}) {
            CloudServer.Api service = server.apiOf(prefix + "SetService");
            server.api(prefix + "SetService", call -> {
                String name = call.str("service");
                if (DELETE_BY_IDS.equals(name)) {
                    deleteByIds(call);
                } else if (DELETE_BY_TIME.equals(name)) {
                    deleteByTime(call);
                }
                return service.handle(call);
            });
        }
        CloudServer.Api download = server.apiOf("downloadRecordFile");
        server.api("downloadRecordFile", call -> {
            String url = call.str("url");
            String id = url.substring(url.lastIndexOf('/') + 1);
            JsonObject record = call.state.find("playbackCloudRecords", "recordId", id);
            if (record == null) {
                return download.handle(call);
            }
            String key = record.has("key") ? record.get("key").getAsString() : "";
            if (!key.isEmpty() && !key.equals(call.str("key"))) {
                throw new CloudServer.CloudError(14, "wrong key of record " + id);
            }
            call.state.log("record " + id + " downloaded");
            JsonObject data = new JsonObject();
            data.addProperty("bytes", java.util.Base64.getEncoder().encodeToString(MineApis.recordBytes(record)));
            return data;
        });
    }

    // ---------------------------------------------------------------- for tests

    /** The cloud records the stand-in holds for a channel (after deletions). */
    public static int cloudRecordCount(CloudState state, String deviceId, String channelId) {
        int n = 0;
        for (JsonElement e : state.list("playbackCloudRecords")) {
            if (of(e.getAsJsonObject(), deviceId, channelId)) {
                n++;
            }
        }
        return n;
    }

    // ---------------------------------------------------------------- queries

    private static void fixTimes(JsonArray list) {
        SimpleDateFormat time = new SimpleDateFormat("HH:mm:ss", Locale.US);
        for (JsonElement e : list) {
            JsonObject r = e.getAsJsonObject();
            if (r.has("beginTime") || !r.has("day")) {
                continue;
            }
            Calendar c = Calendar.getInstance();
            try {
                Calendar t = Calendar.getInstance();
                t.setTime(time.parse(r.get("time").getAsString()));
                c.set(Calendar.HOUR_OF_DAY, t.get(Calendar.HOUR_OF_DAY));
                c.set(Calendar.MINUTE, t.get(Calendar.MINUTE));
                c.set(Calendar.SECOND, t.get(Calendar.SECOND));
            } catch (ParseException ex) {
                throw new IllegalArgumentException("bad record time " + r);
            }
            c.set(Calendar.MILLISECOND, 0);
            c.add(Calendar.DAY_OF_MONTH, r.get("day").getAsInt());
            r.addProperty("beginTime", c.getTimeInMillis());
        }
        for (JsonElement e : list) {
            JsonObject r = e.getAsJsonObject();
            if (!r.has("endTime") && r.has("beginTime") && r.has("seconds")) {
                r.addProperty("endTime", r.get("beginTime").getAsLong() + r.get("seconds").getAsLong() * 1000);
            }
        }
    }

    private static boolean of(JsonObject r, String deviceId, String channelId) {
        return r.get("deviceId").getAsString().equals(deviceId) && r.get("channelId").getAsString().equals(channelId);
    }

    /** The caller's device named by the call, or NO_DEVICE. */
    private static void ownDevice(CloudServer.Call call) throws CloudServer.CloudError {
        long userId = call.user().get("userId").getAsLong();
        if (HomeApis.findDevice(call.state, userId, call.str("deviceId")) == null) {
            throw new CloudServer.CloudError(NO_DEVICE, "no device " + call.str("deviceId"));
        }
    }

    private static Object records(CloudServer.Call call, String list) throws CloudServer.CloudError {
        ownDevice(call);
        long begin = call.params.get("beginTime").getAsLong();
        long end = call.params.get("endTime").getAsLong();
        JsonArray records = new JsonArray();
        for (JsonElement e : call.state.list(list)) {
            JsonObject r = e.getAsJsonObject();
            long start = r.get("beginTime").getAsLong();
            if (of(r, call.str("deviceId"), call.str("channelId")) && start >= begin && start <= end) {
                JsonObject item = new JsonObject();
                for (String field : new String[] {"recordId", "fileName", "beginTime", "endTime", "size", "encryptMode", "region"}) {
                    if (r.has(field)) {
                        item.add(field, r.get(field));
                    }
                }
                if (r.has("recordId")) {
                    item.addProperty("cloudUrl", "http://" + call.header("host") + "/records/" + r.get("recordId").getAsString());
                }
                if (r.has("thumbPath")) {
                    item.addProperty("thumbUrl", "http://" + call.header("host") + r.get("thumbPath").getAsString());
                }
                item.addProperty("type", r.has("type") ? r.get("type").getAsString() : "all");
                records.add(item);
            }
        }
        JsonObject data = new JsonObject();
        data.add("records", records);
        return data;
    }

    private static Object days(CloudServer.Call call, String list) throws CloudServer.CloudError {
        ownDevice(call);
        Calendar month = Calendar.getInstance();
        try {
            month.setTime(new SimpleDateFormat("yyyyMM", Locale.US).parse(call.str("month")));
        } catch (ParseException e) {
            throw new CloudServer.CloudError(1, "bad month " + call.str("month"));
        }
        Set<Integer> marked = new HashSet<>();
        for (JsonElement e : call.state.list(list)) {
            JsonObject r = e.getAsJsonObject();
            if (!of(r, call.str("deviceId"), call.str("channelId"))) {
                continue;
            }
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(r.get("beginTime").getAsLong());
            if (c.get(Calendar.YEAR) == month.get(Calendar.YEAR) && c.get(Calendar.MONTH) == month.get(Calendar.MONTH)) {
                marked.add(c.get(Calendar.DAY_OF_MONTH));
            }
        }
        StringBuilder days = new StringBuilder();
        for (int d = 1; d <= month.getActualMaximum(Calendar.DAY_OF_MONTH); d++) {
            days.append(marked.contains(d) ? '1' : '0');
        }
        JsonObject data = new JsonObject();
        data.addProperty("days", days.toString());
        return data;
    }

    // ---------------------------------------------------------------- alarm messages

    private static long alarmTime(JsonObject alarm) throws CloudServer.CloudError {
        try {
            return new SimpleDateFormat("yyyyMMdd'T'HHmmss", Locale.US).parse(alarm.get("time").getAsString()).getTime();
        } catch (ParseException e) {
            throw new CloudServer.CloudError(1, "bad alarm time " + alarm);
        }
    }

    /**
     * A channel's alarms in a period (local "yyyy-MM-dd HH:mm:ss"), newest first, of the asked label
     * types (none asked: all), count at most, older than lastAlarmId when it is given.
     */
    private static Object alarms(CloudServer.Call call) throws CloudServer.CloudError {
        ownDevice(call);
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        long begin;
        long end;
        try {
            begin = f.parse(call.str("beginTime")).getTime();
            end = f.parse(call.str("endTime")).getTime() + 999;
        } catch (ParseException e) {
            throw new CloudServer.CloudError(1, "bad period");
        }
        Set<String> labels = new HashSet<>();
        if (call.params.has("labelTypes") && call.params.get("labelTypes").isJsonArray()) {
            for (JsonElement e : call.params.getAsJsonArray("labelTypes")) {
                labels.add(e.getAsString());
            }
        }
        long lastId = call.params.has("lastAlarmId") ? call.params.get("lastAlarmId").getAsLong() : 0;
        int count = call.params.has("count") ? call.params.get("count").getAsInt() : 20;
        java.util.List<JsonObject> found = new java.util.ArrayList<>();
        for (JsonElement e : call.state.list("messageAlarms")) {
            JsonObject a = e.getAsJsonObject();
            long t = alarmTime(a);
            if (of(a, call.str("deviceId"), call.str("channelId")) && t >= begin && t <= end
                    && (labels.isEmpty() || a.has("labelType") && labels.contains(a.get("labelType").getAsString()))) {
                found.add(a);
            }
        }
        found.sort((x, y) -> y.get("time").getAsString().compareTo(x.get("time").getAsString()));
        boolean after = lastId == 0;
        JsonArray alarms = new JsonArray();
        for (JsonObject a : found) {
            if (!after) {
                after = a.get("alarmId").getAsLong() == lastId;
                continue;
            }
            if (alarms.size() >= count) {
                break;
            }
            JsonObject item = new JsonObject();
            for (String field : new String[] {"alarmId", "type", "time", "title", "remark", "token", "thumbUrl", "picUrl", "labelType", "unread"}) {
                if (a.has(field)) {
                    item.add(field, a.get(field));
                }
            }
            if (a.has("thumbPath")) {
                item.addProperty("thumbUrl", "http://" + call.header("host") + a.get("thumbPath").getAsString());
            }
            JsonObject skip = new JsonObject();
            skip.addProperty("view", "recordView");
            skip.add("action", new JsonArray());
            item.add("skip", skip);
            alarms.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("alarms", alarms);
        return data;
    }

    private static Object markRead(CloudServer.Call call) throws CloudServer.CloudError {
        ownDevice(call);
        Set<Long> ids = new HashSet<>();
        for (JsonElement e : call.params.getAsJsonArray("alarmIds")) {
            ids.add(e.getAsLong());
        }
        for (JsonElement e : call.state.list("messageAlarms")) {
            JsonObject a = e.getAsJsonObject();
            if (of(a, call.str("deviceId"), call.str("channelId")) && ids.contains(a.get("alarmId").getAsLong())) {
                a.addProperty("unread", false);
            }
        }
        call.state.log("alarms read: " + ids);
        return new JsonObject();
    }

    // ---------------------------------------------------------------- pictures

    /** A small picture of one colour ("#RRGGBB"), as a PNG. */
    static byte[] png(String color) {
        int rgb = Integer.parseInt(color.substring(1), 16);
        int size = 64;
        java.io.ByteArrayOutputStream raw = new java.io.ByteArrayOutputStream();
        for (int y = 0; y < size; y++) {
            raw.write(0);
            for (int x = 0; x < size; x++) {
                raw.write(rgb >> 16 & 0xff);
                raw.write(rgb >> 8 & 0xff);
                raw.write(rgb & 0xff);
            }
        }
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        out.writeBytes(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        java.nio.ByteBuffer header = java.nio.ByteBuffer.allocate(13).putInt(size).putInt(size).put((byte) 8).put((byte) 2)
                .put((byte) 0).put((byte) 0).put((byte) 0);
        chunk(out, "IHDR", header.array());
        java.io.ByteArrayOutputStream z = new java.io.ByteArrayOutputStream();
        try (java.util.zip.DeflaterOutputStream d = new java.util.zip.DeflaterOutputStream(z)) {
            d.write(raw.toByteArray());
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(java.io.ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.writeBytes(java.nio.ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(t);
        out.writeBytes(data);
        java.util.zip.CRC32 crc = new java.util.zip.CRC32();
        crc.update(t);
        crc.update(data);
        out.writeBytes(java.nio.ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    /**
     * A picture as the devices protect it: "DHAV", the MD5 of the key, then the picture's bytes
     * XORed with that MD5 (what the media SDK's decrypter reads).
     */
    static byte[] encrypt(byte[] picture, String key) {
        byte[] digest;
        try {
            digest = java.security.MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        byte[] out = new byte[20 + picture.length];
        out[0] = 'D';
        out[1] = 'H';
        out[2] = 'A';
        out[3] = 'V';
        System.arraycopy(digest, 0, out, 4, 16);
        for (int i = 0; i < picture.length; i++) {
            out[20 + i] = (byte) (picture[i] ^ digest[i % 16]);
        }
        return out;
    }

    // ---------------------------------------------------------------- deletion

    private static JsonObject input(CloudServer.Call call) {
        JsonElement in = call.params.get("inputData");
        if (in != null && in.isJsonPrimitive()) {
            in = com.google.gson.JsonParser.parseString(in.getAsString());
        }
        return in != null && in.isJsonObject() ? in.getAsJsonObject() : new JsonObject();
    }

    private static void deleteByIds(CloudServer.Call call) throws CloudServer.CloudError {
        ownDevice(call);
        Set<String> ids = new HashSet<>();
        JsonElement records = input(call).get("761");
        if (records != null && records.isJsonArray()) {
            for (JsonElement e : records.getAsJsonArray()) {
                ids.add(e.getAsJsonObject().get("7611").getAsString());
            }
        }
        int removed = 0;
        for (Iterator<JsonElement> it = call.state.list("playbackCloudRecords").iterator(); it.hasNext(); ) {
            JsonObject r = it.next().getAsJsonObject();
            if (of(r, call.str("deviceId"), call.str("channelId")) && ids.contains(r.get("recordId").getAsString())) {
                it.remove();
                removed++;
            }
        }
        call.state.log("cloud records deleted: " + removed + " of " + call.str("deviceId") + "/" + call.str("channelId"));
    }

    private static void deleteByTime(CloudServer.Call call) throws CloudServer.CloudError {
        ownDevice(call);
        JsonObject in = input(call);
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd'T'HHmmss", Locale.US);
        long begin;
        long end;
        try {
            begin = f.parse(in.get("751").getAsString()).getTime();
            end = f.parse(in.get("752").getAsString()).getTime() + 999;
        } catch (ParseException | NullPointerException e) {
            throw new CloudServer.CloudError(1, "bad period " + in);
        }
        int removed = 0;
        for (Iterator<JsonElement> it = call.state.list("playbackCloudRecords").iterator(); it.hasNext(); ) {
            JsonObject r = it.next().getAsJsonObject();
            long start = r.get("beginTime").getAsLong();
            if (of(r, call.str("deviceId"), call.str("channelId")) && start >= begin && start <= end) {
                it.remove();
                removed++;
            }
        }
        call.state.log("cloud records deleted by time: " + removed + " of " + call.str("deviceId") + "/" + call.str("channelId"));
    }
}

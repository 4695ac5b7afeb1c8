// Stand-in for the app's cloud: the mine area's APIs - the app's newest version and its package (a
// file served here), the mine pages' web pages (feedback, open-source licences; they join the web page
// link list), signing a session out, cancelling third-party sign-in, and the bytes of a cloud record
// for the download SDK's stand-in (a record with a key gives them only for that key: code 14).
//
// State (cloud-seed.json): "mineVersion" {version, description, forced}, "minePages" [{type, title,
// text}], "mineAccounts" (accounts the mine pages are shown with; they join "accounts"),
// "mineRecords" [{recordId, deviceId, productId, channelId, startTime, endTime, size, key}] (cloud
// records at http://<host>/records/<recordId>).
package cloud.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Iterator;

import cloud.stub.CloudServer.Call;

final class MineApis {

    private MineApis() {
    }

    static void register(CloudServer server) {
        CloudState state = server.state();
        for (JsonElement e : state.list("mineAccounts")) {
            state.list("accounts").add(e.deepCopy());
        }
        for (JsonElement e : state.list("minePages")) {
            JsonObject page = e.getAsJsonObject();
            server.page("/web/" + page.get("type").getAsString(), "<html><head><title>" + page.get("title").getAsString()
                    + "</title></head><body><h1>" + page.get("title").getAsString() + "</h1><p>"
                    + page.get("text").getAsString() + "</p></body></html>");
        }
        // the link list of every web page: the common ones and the mine pages'
        server.api("getCommonWebUrls", call -> webUrls(call));
        server.api("getH5Pages", MineApis::webUrls);
        JsonObject version = state.root.getAsJsonObject("mineVersion");
        if (version != null) {
            server.file("/files/pad-" + version.get("version").getAsString() + ".apk",
                    ("package of version " + version.get("version").getAsString()).getBytes(StandardCharsets.UTF_8));
        }
        server.api("getAppVersionInfo", MineApis::versionInfo);
        server.api("logout", call -> {
            JsonObject account = call.user();
            String name = account.get("account").getAsString();
            for (Iterator<JsonElement> it = call.state.list("tokens").iterator(); it.hasNext(); ) {
                if (name.equals(it.next().getAsJsonObject().get("account").getAsString())) {
                    it.remove();
                }
            }
            call.state.sessions.values().removeIf(a -> a == account);
            call.state.log("signed out: " + name);
            return new JsonObject();
        });
        server.api("downloadRecordFile", call -> {
            String url = call.str("url");
            String id = url.substring(url.lastIndexOf('/') + 1);
            JsonObject record = call.state.find("mineRecords", "recordId", id);
            if (record == null) {
                throw new CloudServer.CloudError(3009, "no record " + id);
            }
            String key = record.has("key") ? record.get("key").getAsString() : "";
            if (!key.isEmpty() && !key.equals(call.str("key"))) {
                throw new CloudServer.CloudError(14, "wrong key of record " + id);
            }
            JsonObject data = new JsonObject();
            data.addProperty("bytes", java.util.Base64.getEncoder().encodeToString(recordBytes(record)));
            return data;
        });
        server.api("cancelThirdPartLogin", call -> {
            String name = call.user().get("account").getAsString();
            for (Iterator<JsonElement> it = call.state.list("thirdAccounts").iterator(); it.hasNext(); ) {
                if (name.equals(it.next().getAsJsonObject().get("account").getAsString())) {
                    it.remove();
                }
            }
            return new JsonObject();
        });
    }

    /** A record's bytes: its id and device repeated up to its size. */
    static byte[] recordBytes(JsonObject record) {
        byte[] line = ("record " + record.get("recordId").getAsString() + " of " + record.get("deviceId").getAsString() + "\n")
                .getBytes(StandardCharsets.UTF_8);
        byte[] bytes = new byte[record.get("size").getAsInt()];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = line[i % line.length];
        }
        return bytes;
    }

    private static JsonArray webUrls(Call call) {
        JsonArray list = AccountApis.webUrls(call, call.header("host"));
        for (JsonElement e : call.state.list("minePages")) {
            String type = e.getAsJsonObject().get("type").getAsString();
            JsonObject item = new JsonObject();
            item.addProperty("type", type);
            item.addProperty("weburl", "http://" + call.header("host") + "/web/" + type);
            item.addProperty("updateTime", 1700000000000L);
            list.add(item);
        }
        return list;
    }

    /** The newest version for the client's version: an upgrade (forced or not) when it is newer. */
    private static JsonObject versionInfo(Call call) {
        JsonObject seed = call.state.root.getAsJsonObject("mineVersion");
        JsonObject data = new JsonObject();
        String newest = seed.get("version").getAsString();
        boolean newer = compare(newest, call.str("version")) > 0;
        data.addProperty("version", newest);
        data.addProperty("description", seed.get("description").getAsString());
        data.addProperty("apkUrl", "http://" + call.header("host") + "/files/pad-" + newest + ".apk");
        data.addProperty("upgradeStatus", !newer ? "noUpgrade"
                : seed.has("forced") && seed.get("forced").getAsBoolean() ? "forcedUpgrade" : "upgrade");
        return data;
    }

    private static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.isEmpty() ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }
}

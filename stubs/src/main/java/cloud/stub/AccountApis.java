// Stand-in for the app's cloud: the account and common APIs (web page links, location report, sign-in).
package cloud.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class AccountApis {

    private AccountApis() {
    }

    static void register(CloudServer server) {
        server.api("getCommonWebUrls", call -> webUrls(call, call.header("host")));
        // the app's web pages (privacy policy, service terms...), served by this machine
        for (JsonElement e : server.state().list("webPages")) {
            JsonObject page = e.getAsJsonObject();
            server.page("/web/" + page.get("type").getAsString(),
                    "<html><body><h1>" + page.get("title").getAsString() + "</h1><p>"
                            + page.get("text").getAsString() + "</p></body></html>");
        }
    }

    /** The link list of the web pages, each pointing at this server. */
    static JsonArray webUrls(CloudServer.Call call, String host) {
        JsonArray list = new JsonArray();
        for (JsonElement e : call.state.list("webPages")) {
            JsonObject page = e.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.addProperty("type", page.get("type").getAsString());
            item.addProperty("weburl", "http://" + host + "/web/" + page.get("type").getAsString());
            item.addProperty("updateTime", page.get("updateTime").getAsLong());
            list.add(item);
        }
        return list;
    }
}

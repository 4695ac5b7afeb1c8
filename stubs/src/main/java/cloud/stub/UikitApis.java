// Stand-in for the app's cloud: the web pages the UI kit's web activities open (help and notice
// pages), seeded under "uikitPages". A page may call the app through its JavaScript bridge
// (window.WebViewJavascriptBridge.callHandler) and show the answer.
package cloud.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class UikitApis {

    private UikitApis() {
    }

    static void register(CloudServer server) {
        for (JsonElement e : server.state().list("uikitPages")) {
            JsonObject page = e.getAsJsonObject();
            server.page("/web/" + page.get("path").getAsString(), html(page));
        }
    }

    /** The page: its title, its text, and, when it names a bridge handler, a call to it whose answer shows in #answer. */
    static String html(JsonObject page) {
        StringBuilder sb = new StringBuilder("<html><head><title>").append(page.get("title").getAsString())
                .append("</title></head><body><h1>").append(page.get("title").getAsString()).append("</h1><p>")
                .append(page.get("text").getAsString()).append("</p>");
        if (page.has("bridge")) {
            sb.append("<p id=\"answer\"></p><script>function ask(){window.WebViewJavascriptBridge.callHandler('")
                    .append(page.get("bridge").getAsString()).append("', ")
                    .append(page.has("data") ? page.get("data").toString() : "{}")
                    .append(", function(a){document.getElementById('answer').innerText=a;});}")
                    .append("if(window.WebViewJavascriptBridge){ask();}else{window.addEventListener('load',function(){setTimeout(ask,0);});}</script>");
        }
        return sb.append("</body></html>").toString();
    }
}

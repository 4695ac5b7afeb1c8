// Stand-in for the device maker's MQTT client SDK (not in any registry): the answer of an IoT request
// sent over MQTT, {seq, statusCode, apiCode, desc, body}; body is the answer's data as JSON text.
package com.lc.lib.mqtt.bean;

import app.core.lib.request.HttpResponse;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class MQTTResponse implements HttpResponse {

    public int seq;
    public int statusCode;
    public int apiCode;
    public String desc;
    /** The raw message this answer was read from. */
    public String source;
    public String body;

    /**
     * Takes the API code and description from the body when the body is itself a whole answer
     * {"code", "desc", "data"} (its data then becomes the body).
     */
    public void parseCode() {
        if (body == null || body.isEmpty()) {
            return;
        }
        try {
            JsonElement json = JsonParser.parseString(body);
            if (json.isJsonObject() && ((JsonObject) json).has("code")) {
                JsonObject answer = (JsonObject) json;
                apiCode = answer.get("code").getAsInt();
                if (answer.has("desc") && !answer.get("desc").isJsonNull()) {
                    desc = answer.get("desc").getAsString();
                }
                JsonElement data = answer.get("data");
                body = data == null || data.isJsonNull() ? null : data.toString();
            }
        } catch (RuntimeException ignored) {
            // a body that is not JSON stays as it is
        }
    }

    @Override
    public String getBody() {
        return body;
    }
}

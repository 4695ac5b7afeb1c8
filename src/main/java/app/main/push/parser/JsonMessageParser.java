package app.main.push.parser;

import com.tellaza.push.bean.IPushMessage;
import com.tellaza.push.bean.PushMessageImpl;

import org.json.JSONObject;

import push.parser.MessageParser;

/**
 * Reads a push payload as a JSON object; anything else is no message.
 */
public class JsonMessageParser implements MessageParser {
    @Override
    public IPushMessage parse(String message) {
        if (message == null) {
            return null;
        }
        try {
            return new PushMessageImpl(message, new JSONObject(message));
        } catch (Exception e) {
            return null;
        }
    }
}

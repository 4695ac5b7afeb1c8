package push.parser;

import com.tellaza.push.bean.IPushMessage;

/**
 * Turns the raw text a push channel delivers into a message; null when the text is not one.
 */
public interface MessageParser {
    IPushMessage parse(String message);
}

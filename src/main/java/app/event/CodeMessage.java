/*
 * Pairs an int code with a message. The -1 and empty-string defaults are overwritten by the only
 * constructor, so message can end up null.
 */
package app.event;

public class CodeMessage {
    public int code = -1;
    public String message = "";

    public CodeMessage(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}

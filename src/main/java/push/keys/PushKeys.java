/*
 * Holds shared key strings as public static, non-final fields; only EVENT_PREFIX is read in this
 * code, by PicViewHandler.
 */
package push.keys;

public class PushKeys {
    public static String MSG_ID_KEY = "msgId";
    public static String MSG_TYPE_KEY = "msgType";
    public static String ALERT_KEY = "alert";
    public static String TIME_KEY = "time";
    public static String SKIP_KEY = "skip";
    public static String PID_KEY = "pid";
    public static String DID_KEY = "did";
    public static String TITLE_KEY = "title";
    public static String CONTENT_KEY = "content";
    /**
     * PicViewHandler removes every occurrence of this prefix from event identifiers through
     * replaceAll.
     */
    public static String EVENT_PREFIX = "e_";
}

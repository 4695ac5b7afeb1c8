/*
 * Wraps String.format so that a bad pattern or bad arguments return the raw pattern instead of
 * throwing.
 */
package app.utils.text;

public abstract class StringFormatUtils {

    public static String format(String pattern, Object... values) {
        try {
            return String.format(pattern, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pattern;
    }
}

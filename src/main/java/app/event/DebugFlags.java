/*
 * Two mutable global flags, defaultEnabled starting true and forceFlag starting false, which any
 * code can read or change.
 */
package app.event;

public class DebugFlags {
    public static boolean defaultEnabled = true;

    public static boolean forceFlag = false;
}

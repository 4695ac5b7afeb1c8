/*
 * Process-wide debug switch; volatile, so other threads see each write.
 */
package app.flags;

public class DebugState {

    public static volatile boolean debug = false;

    public static boolean isDebug() {
        return debug;
    }
}

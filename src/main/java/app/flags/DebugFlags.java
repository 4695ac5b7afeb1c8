package app.flags;

public class DebugFlags {

    /**
     * Delegates to DebugState so every reader sees the same volatile flag.
     */
    public static boolean isDebug() {
        return DebugState.isDebug();
    }
}

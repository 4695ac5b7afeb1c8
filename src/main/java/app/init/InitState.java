/*
 * Process-wide initialization flag; it is volatile so a write is visible to readers on other
 * threads.
 */
package app.init;

public class InitState {
    public static volatile boolean initialized = false;

    public static boolean isInitialized() {
        return initialized;
    }
}

/*
 * Static pass-through that reports the initialization flag held in InitState.
 */
package app.init;

public class InitStateFacade {
    public static boolean isInitialized() {
        return InitState.isInitialized();
    }
}

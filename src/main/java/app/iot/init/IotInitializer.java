/*
 * Static initialize entry point; its body is empty, so calling it has no effect.
 */
package app.iot.init;

public final class IotInitializer {

    public static void initialize() {
    }
}

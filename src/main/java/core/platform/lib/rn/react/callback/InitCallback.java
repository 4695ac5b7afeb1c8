package core.platform.lib.rn.react.callback;

/**
 * Hears when the shared React host is ready.
 */
public interface InitCallback {

    default void onInitialized() {
    }
}

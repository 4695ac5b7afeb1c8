package app.framework.core.ui.web.bridge;

/**
 * Native side of one JavaScript bridge call: handles its data and answers through the function.
 */
public interface BridgeHandler {
    void handle(String data, CallBackFunction function);
}

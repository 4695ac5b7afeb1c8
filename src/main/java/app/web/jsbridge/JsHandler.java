package app.web.jsbridge;

import app.framework.core.ui.web.bridge.BridgeHandler;
import app.framework.core.ui.web.bridge.CallBackFunction;

/**
 * A bridge handler written with JsCallback: the web view's BridgeHandler calls it.
 */
public interface JsHandler extends BridgeHandler {

    void handle(String data, JsCallback function);

    @Override
    default void handle(String data, CallBackFunction function) {
        handle(data, (JsCallback) function::onCallBack);
    }
}

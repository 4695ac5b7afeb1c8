/*
 * Static entry point that forwards an action name and message to the RnEventManager singleton.
 */
package app.platform.module.rn;

import app.platform.module.rn.core.RnEventManager;

/**
 * <p>描述： RN 对外抽象接口</p>
 */
public class ReactNativeBridge {

    public static void send(String action, String message) {
        RnEventManager.getInstance().send(action, message);
    }
}

package app.platform.module.rn;

import app.platform.net.log.LogTag;

public interface ReactNativeConstants {
    /**
     * Shared log tag for the RN module, used by dispatch actions.
     */
    LogTag logger = LogTag.create("lib-rn");
}

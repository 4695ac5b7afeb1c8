/*
 * Shared "lib-rn" log tag, used for example by StartModuleAction's load logging.
 */
package app.platform.module.rn;

import app.log.LogTag;

public interface ReactNativeConstants {
    LogTag logger = LogTag.of("lib-rn");
}

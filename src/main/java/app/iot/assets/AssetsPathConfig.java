/*
 * Routes thing-model asset paths to ThingModelManager and holds whether remote assets are used.
 */
package app.iot.assets;

import com.lc.lib.http.iot.manager.ThingModelManager;

import app.flags.DebugFlags;

public class AssetsPathConfig {

    /**
     * True unless a debug build, and it can be changed at runtime.
     */
    public static boolean useRemoteAssets = !DebugFlags.isDebug();

    public static void setPlatformAssetsPath2(String path) {
        ThingModelManager.getInstance().setPlatformAssetsPath(path);
    }

    public static void setThingsAssetsPath2(String path) {
        ThingModelManager.getInstance().setThingsAssetsPath(path);
    }

}

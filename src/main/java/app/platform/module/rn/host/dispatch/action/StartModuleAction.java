/*
 * Starts a React Native module load for the given params and reports the outcome through the
 * handler. A load task keyed by the param's hash code is registered first. The module is then
 * launched either in debug mode from a fixed path or normally with a listener. The listener
 * succeeds once the module starts and fails when the bundle step reports back; its other callbacks
 * only log or do nothing.
 */
package app.platform.module.rn.host.dispatch.action;

import android.app.Activity;
import android.text.TextUtils;

import app.action.BaseAction;
import app.callback2.ResultHandler;
import app.util2.JsonUtils;
import app.platform.module.rn.ReactNativeConstants;
import app.rn.core.RnLauncher;
import app.platform.module.rn.core.load.LoadListener;
import app.platform.module.rn.core.load.task.RnLoadTask;
import app.platform.module.rn.core.registry.RnLoaderRegistry;

import com.lc.lib.rn.dispatch.protocol.param.StartModuleParams;
import com.lc.lib.rn.download.RNConstants;

import core.platform.lib.rn.react.BundleInfo;

/**
 * @Description RN 引导下载信息
 */
@com.lc.annotation.Protocol(module = "librn", group = "rn", path = "startModule")
public class StartModuleAction extends BaseAction<StartModuleParams> {


    @Override
    public void execute(Activity context, ResultHandler handler, StartModuleParams param) {
        super.execute(context, handler, param);
        if (param == null) {
            failUnsupported(handler);
            return;
        }

        LoadListener listener = new LoadListener() {
            @Override
            public void onRnStart() {
                ReactNativeConstants.logger.log("onRnStart---->");
                succeedEmpty(handler);
            }

            @Override
            public void onBundleReady(RNConstants.DownLoadBundleScene scene, String errorCode, String errorMsg) {
                // An empty or null error code is replaced by "-1", so the failure always carries a
                // code.
                if (TextUtils.isEmpty(errorCode)) {
                    errorCode = "-1";
                }
                failWithCode(handler, errorCode, errorMsg);
            }

            @Override
            public void onSyncSuccess(RNConstants.DownLoadBundleScene scene, BundleInfo bundleJsInfo) {
                ReactNativeConstants.logger.log("onSyncSuccess--->BundleJsInfo=%s", JsonUtils.toJson(bundleJsInfo));
            }

            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onPrevLoader() {
                ReactNativeConstants.logger.log("onPrevLoader---->");
            }
        };
        String hashCode = Integer.toString(param.hashCode());
        // The task keeps the same handler as the listener, stored under the param's hash code as a
        // decimal string; for example, 12345 gives "12345".
        RnLoaderRegistry.register(hashCode, new RnLoadTask(hashCode, handler));
        if (param.debug) {
            // The debug launch is given no listener, so none of the listener's callbacks are wired
            // up on this path.
            RnLauncher.launchDebug(context, param, "debug_path");
        } else {
            RnLauncher.launch(context, param, listener);
        }
    }


}

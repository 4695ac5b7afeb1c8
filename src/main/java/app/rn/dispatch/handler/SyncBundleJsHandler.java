/*
 * Protocol action "syncBundleJs" in group "rn" that passes non-null params and the calling
 * activity to RnLauncher.syncBundleJs, then reports empty success to the handler. Null params fail
 * as unsupported without calling the launcher.
 */
package app.rn.dispatch.handler;

import android.app.Activity;

import app.action.BaseAction;
import app.callback2.ResultHandler;
import app.rn.core.RnLauncher;

import com.lc.lib.rn.dispatch.protocol.param.SyncBundleJsParams;

@com.lc.annotation.Protocol(module = "librn", group = "rn", path = "syncBundleJs")
public class SyncBundleJsHandler extends BaseAction<SyncBundleJsParams> {
    @Override
    public void execute(Activity context, ResultHandler handler, SyncBundleJsParams params) {
        super.execute(context, handler, params);
        if (params == null) {
            this.failUnsupported(handler);
            return;
        }
        // Success is sent as soon as syncBundleJs returns.
        RnLauncher.syncBundleJs(context, params);
        this.succeedEmpty(handler);
    }
}

/*
 * Passes non-null StartModuleParams and the calling activity to RnLauncher.startModule, then
 * reports empty success; null params fail as unsupported without calling the launcher.
 */
package app.rn.dispatch.handler;

import android.app.Activity;

import app.action.BaseAction;
import app.callback2.ResultHandler;
import app.rn.core.RnLauncher;

import com.lc.lib.rn.dispatch.protocol.param.StartModuleParams;

public class StartModuleHandler extends BaseAction<StartModuleParams> {
    @Override
    public void execute(Activity context, ResultHandler handler, StartModuleParams params) {
        super.execute(context, handler, params);
        if (params == null) {
            this.failUnsupported(handler);
            return;
        }
        // Success is reported as soon as startModule returns.
        RnLauncher.startModule(context, params);
        this.succeedEmpty(handler);
    }
}

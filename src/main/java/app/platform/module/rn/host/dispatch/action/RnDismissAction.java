/*
 * Closes the React Native content of the calling ResultActivity, or fails as unsupported for any
 * other activity.
 */
package app.platform.module.rn.host.dispatch.action;

import android.app.Activity;

import app.action.BaseAction;
import app.callback2.ResultHandler;
import core.platform.lib.rn.react.ResultActivity;

@com.lc.annotation.Protocol(module = "librn", group = "rn", path = "dismiss")
public class RnDismissAction extends BaseAction {


    @Override
    public void execute(Activity context, ResultHandler handler, Object param) {
        if (context instanceof ResultActivity) {
            // dismissRn runs later on the UI thread, and success is reported without waiting for
            // it to finish.
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((ResultActivity) context).dismissRn();
                }
            });
            succeedEmpty(handler);
            return;
        }
        failUnsupported(handler);
    }
}

/*
 * Shows a loading indicator with the param's message, or an empty message for a null param, when
 * the calling activity is a ResultActivity. Any other activity gets an unsupported failure.
 */
package app.platform.module.rn.host.dispatch.action;

import android.app.Activity;

import app.action.BaseAction;
import app.callback2.ResultHandler;
import core.platform.lib.rn.react.ResultActivity;

import com.lc.lib.rn.dispatch.protocol.param.LoadingParam;

/**
 * @Description Loading页面显示
 */
@com.lc.annotation.Protocol(module = "librn", group = "rn", path = "loading")
public class LoadingAction extends BaseAction<LoadingParam> {


    @Override
    public void execute(Activity context, ResultHandler handler, LoadingParam param) {
        super.execute(context, handler, param);
        if (context instanceof ResultActivity) {
            // The view call is posted to the UI thread, and success is reported right away, before
            // the indicator actually appears.
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((ResultActivity) context).showLoading(param == null ? "" : param.message);
                }
            });
            succeedEmpty(handler);
            return;
        }
        failUnsupported(handler);
    }
}

/*
 * Protocol action "setResult" that stores a string result on the calling activity. A non-null
 * param.result is put into a Bundle under "extra_rn_session_result" and given to the activity with
 * RESULT_OK when it is a ResultActivity. A missing param or result fails as unsupported. Otherwise
 * the handler reports empty success, even when the activity is not a ResultActivity.
 */
package app.rn.dispatch.handler;

import android.app.Activity;
import android.os.Bundle;

import app.action.BaseAction;
import app.callback2.ResultHandler;
import core.platform.lib.rn.react.ResultActivity;

import com.lc.lib.rn.dispatch.protocol.param.SetResultParam;

@com.lc.annotation.Protocol(module = "librn", group = "rn", path = "setResult")
public class SetResultHandler extends BaseAction<SetResultParam> {
    @Override
    public void execute(Activity context, ResultHandler handler, SetResultParam param) {
        super.execute(context, handler, param);
        if (param == null || param.result == null) {
            this.failUnsupported(handler);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("extra_rn_session_result", param.result);
        if (context instanceof ResultActivity) {
            ((ResultActivity) context).setResultBundle(Activity.RESULT_OK, bundle);
        }
        this.succeedEmpty(handler);
    }
}

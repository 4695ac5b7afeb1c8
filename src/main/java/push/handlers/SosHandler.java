/*
 * Handles an SOS push by running the base-class behaviour and then setting a fixed tag string
 * through SafeConfig; no field of the parameter is read.
 */
package push.handlers;

import android.app.Activity;

import app.action.BaseAction;
import app.callback2.ResultHandler;
import app.ui.util.SafeConfig;

import com.tellaza.push.dispatch.param.SosParam;

@com.lc.annotation.Protocol(module = "push", group = "alarm", path = "sos")
public class SosHandler extends BaseAction<SosParam> {

    @Override
    public void execute(Activity activity, ResultHandler resultHandler, SosParam param) {
        super.execute(activity, resultHandler, param);
        SafeConfig.setTagSafe("收到SOS消息");
    }
}

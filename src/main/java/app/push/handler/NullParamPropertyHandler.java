/*
 * Handles the nullParamProperty push path. Apart from the parent execute, its only action is
 * calling failUnsupported when the parameter is null; a non-null parameter leads to nothing
 * further here.
 */
package app.push.handler;

import android.app.Activity;

import app.action.BaseAction;
import app.callback2.ResultHandler;

import com.tellaza.push.dispatch.param.PropertyChangedParam;

@com.lc.annotation.Protocol(module = "push", group = "device", path = "nullParamProperty")
public class NullParamPropertyHandler extends BaseAction<PropertyChangedParam> {
    @Override
    public void execute(Activity activity, ResultHandler resultHandler, PropertyChangedParam param) {
        super.execute(activity, resultHandler, param);
        if (param == null) {
            failUnsupported(resultHandler);
        }
    }
}

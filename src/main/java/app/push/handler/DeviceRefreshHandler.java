/*
 * Handles a device refresh push. A null parameter goes to failUnsupported; otherwise
 * AccountManager is asked to query the device by product and device id. Both callbacks are empty,
 * so nothing in this handler reacts to the result.
 */
package app.push.handler;

import android.app.Activity;

import app.action.BaseAction;
import app.callback2.ResultHandler;
import app.account.AccountManager;

import com.tellaza.push.dispatch.param.PropertyChangedParam;
import com.lc.lib.dispatch.callback.Callback;

@com.lc.annotation.Protocol(module = "push", group = "device", path = "refresh")
public class DeviceRefreshHandler extends BaseAction<PropertyChangedParam> {

    @Override
    public void execute(Activity activity, ResultHandler resultHandler, PropertyChangedParam param) {
        super.execute(activity, resultHandler, param);
        if (param == null) {
            failUnsupported(resultHandler);
            return;
        }

        AccountManager.getInstance().queryDevice(param.getProductId(), param.getDeviceId(), new Callback<Object>() {
            @Override
            public void onSuccess(Object o) {
            }

            @Override
            public void onFail(String code, String msg) {
            }
        });
    }
}

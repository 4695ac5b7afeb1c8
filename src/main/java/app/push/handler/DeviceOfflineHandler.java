/*
 * Handles a device-offline push. After the parent execute runs, a null parameter goes to
 * failUnsupported; otherwise the "offline" state is reported to AppState and AccountManager is
 * asked to query the device, with both callback outcomes ignored.
 */
package app.push.handler;

import android.app.Activity;

import app.action.BaseAction;
import app.callback2.ResultHandler;
import app.context.AppContext;
import app.fileutil.AppState;
import app.fileutil.Logger;
import app.account.AccountManager;

import com.tellaza.push.dispatch.param.PropertyChangedParam;
import com.lc.lib.dispatch.callback.Callback;

@com.lc.annotation.Protocol(module = "push", group = "device", path = "offline")
public class DeviceOfflineHandler extends BaseAction<PropertyChangedParam> {

    @Override
    public void execute(Activity activity, ResultHandler resultHandler, PropertyChangedParam param) {
        super.execute(activity, resultHandler, param);
        // The log call comes before the null check, so a null parameter is still logged, as
        // "param:null".
        Logger.DEBUG("DeviceOfflineExecute param:" + param);
        if (param == null) {
            failUnsupported(resultHandler);
            return;
        }
        // Reports the literal state "offline" for this product, device and channel, using the
        // application context rather than the activity passed to execute.
        AppState.report(param.getProductId(), param.did, param.getChannelId(), "offline", AppContext.getAppContext());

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

/*
 * Handles a device-online push without logging. A null parameter goes to failUnsupported;
 * otherwise the "online" state is reported to AppState and a device query is started whose result
 * is discarded.
 */
package app.push.handler;

import android.app.Activity;

import app.action.BaseAction;
import app.callback2.ResultHandler;
import app.context.AppContext;
import app.fileutil.AppState;
import app.account.AccountManager;

import com.tellaza.push.dispatch.param.PropertyChangedParam;
import com.lc.lib.dispatch.callback.Callback;

@com.lc.annotation.Protocol(module = "push", group = "device", path = "online")
public class DeviceOnlineHandler extends BaseAction<PropertyChangedParam> {

    @Override
    public void execute(Activity activity, ResultHandler resultHandler, PropertyChangedParam param) {
        super.execute(activity, resultHandler, param);
        if (param == null) {
            failUnsupported(resultHandler);
            return;
        }
        AppState.report(param.getProductId(), param.did, param.getChannelId(), "online", AppContext.getAppContext());

        // Both callbacks are empty, so neither success nor failure of the query changes anything
        // in this handler.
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

/*
 * Opens a device page from a push. execute checks that the device is in the basic-info cache and
 * queries the account first when it is not; openRnHome then builds a StartRNHomeModule and its
 * extend parameters and dispatches the module URL. Failures pass a string resource to
 * SafeConfig.setLevelSafe.
 */
package app.push.handler;

import android.app.Activity;

import app.action.BaseAction;
import app.callback2.ResultHandler;
import app.account.AccountManager;
import app.ui.util.ActivityStack;
import app.ui.util.SafeConfig;

import com.common.view.R;
import com.tellaza.push.dispatch.param.PropertyChangedParam;
import com.tellaza.push.dispatch.param.StartRNExtendParam;
import com.tellaza.push.dispatch.param.StartRNHomeModule;
import com.lc.lib.dispatch.callback.Callback;
import com.lc.lib.dispatch.util.ActionHelper;
import com.lc.lib.http.iot.device.BasicInfoCacheManager;
import com.lc.lib.http.iot.device.IDeviceId;

@com.lc.annotation.Protocol(module = "push", group = "device", path = "open")
public class DeviceOpenHandler extends BaseAction<PropertyChangedParam> {

    /**
     * Static entry point used from the async query callback; it only forwards to openRnHome on the
     * given handler.
     */
    public static void jumpToDevice(DeviceOpenHandler handler, IDeviceId deviceId) {
        handler.openRnHome(deviceId);
    }

    @Override
    public void execute(Activity activity, ResultHandler resultHandler, PropertyChangedParam param) {
        super.execute(activity, resultHandler, param);
        if (param == null) {
            failUnsupported(resultHandler);
            return;
        }

        // With no cache entry, the page opens only after queryDevice succeeds. The early return
        // keeps openRnHome from running at once and then again from the callback.
        if (BasicInfoCacheManager.INSTANCE.getBasicDevice(param.getProductId(), param.getDeviceId()) == null) {
            AccountManager.getInstance().queryDevice(param.getProductId(), param.getDeviceId(), new Callback<Object>() {
                @Override
                public void onSuccess(Object o) {
                    jumpToDevice(DeviceOpenHandler.this, param);
                }

                @Override
                public void onFail(String code, String msg) {
                    // A failed query reports that the device is not in the user's account, and no
                    // page is opened.
                    SafeConfig.setLevelSafe(R.string.device_not_in_your_account);
                }
            });
            return;
        }
        openRnHome(param);
    }

    public final void openRnHome(IDeviceId deviceId) {
        StartRNHomeModule module = new StartRNHomeModule();
        module.setModuleKey(deviceId.getProductId());
        module.setProductId(deviceId.getProductId());

        module.setUnpack(true);
        module.setDebug(false);
        StartRNExtendParam extendParam = new StartRNExtendParam();
        extendParam.setDeviceId(deviceId.getDeviceId());
        extendParam.setProductId(deviceId.getProductId());
        // Share status is the cached channel role for this product, device and channel, with the
        // channel id turned into a string.
        String shareStatus = BasicInfoCacheManager.INSTANCE.getChannelRole(deviceId.getProductId(), deviceId.getDeviceId(), String.valueOf(deviceId.getChannelId()));

        extendParam.setLanguage(AccountManager.getSettings().getLanguage());
        extendParam.setShareStatus(shareStatus);
        extendParam.setAccount(AccountManager.getSettings().getAccount());
        module.setExtendParam(extendParam);

        // openRnHome has no activity parameter, so the action starts from the activity on top of
        // the stack when it runs. After an async query, that may not be the activity given to
        // execute.
        ActionHelper.doAction(ActivityStack.getTopActivity(), module.getUrl(), new Callback<Object>() {
            @Override
            public void onSuccess(Object o) {
            }

            @Override
            public void onFail(String code, String msg) {
                SafeConfig.setLevelSafe(R.string.device_manager_load_failed);
            }
        });
    }
}

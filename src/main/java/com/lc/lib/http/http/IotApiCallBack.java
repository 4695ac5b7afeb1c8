/*
 * Task base class whose global failure handling is resolved through ARouter at the moment of
 * failure. Each failed response is handed to whatever provider is registered at the
 * global-fail-handler path, if one is found.
 */
package com.lc.lib.http.http;

import app.task.ApiCallback;
import app.task.InterceptableTask;
import app.http.ApiResponse;
import app.iot.service.GlobalFailHandlerProvider;

import com.alibaba.android.arouter.launcher.ARouter;

public class IotApiCallBack<Result> extends InterceptableTask<Result> {

    {
        setInterceptor(new ApiCallback<Result>() {
        });
    }

    @Override
    public void doGlobalFailHandler(ApiResponse apiResponse) {
        // navigation() can return null when nothing is registered at the path, so the handler is
        // skipped instead of being dereferenced.
        GlobalFailHandlerProvider globalFailHandlerProvider = (GlobalFailHandlerProvider) ARouter.getInstance().build("/lchttp/IGlobalFailHandler").navigation();
        if (globalFailHandlerProvider != null) {
            globalFailHandlerProvider.doGlobalFailHandler(apiResponse);
        }
    }

    @Override
    public ApiResponse<Result> onBackground() throws Exception {
        return null;
    }
}

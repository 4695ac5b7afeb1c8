/*
 * HTTP scheduler registered with ARouter under the scheduler-provider path. It turns each
 * ApiRequest into an LCCall and executes a call by invoking its execute method directly, with no
 * queueing or setup in init.
 */
package com.lc.lib.http.http;

import android.content.Context;

import app.core.framework.http.api.CallExecutor;
import app.core.lib.request.ApiRequest;
import app.core.lib.request.HttpCall;
import app.core.lib.request.HttpResponse;
import app.core.lib.request.HttpScheduler;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lc.stl.exception.BusinessException;

@Route(path = "/Btl/provider/IHttpSchedulerProvider")
public class lCHttpScheduler extends HttpScheduler implements CallExecutor {
    public lCHttpScheduler() {
    }

    @Override
    public HttpScheduler getHttpScheduler() {
        // Returns a new scheduler on each call rather than this instance.
        return new lCHttpScheduler();
    }

    @Override
    public void init(Context context) {

    }

    @Override
    public HttpResponse doExecute(HttpCall call) throws BusinessException {
        return call.execute();
    }

    @Override
    public HttpCall newCall(ApiRequest request) {
        // LCCall calls setReady in its own constructor, so no further setup is done here.
        return new LCCall(request);
    }
}

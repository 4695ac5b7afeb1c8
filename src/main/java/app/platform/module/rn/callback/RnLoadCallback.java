/*
 * Adds onResult, which receives an RnAppInfo and an int, to the inherited success and failure
 * callbacks.
 */
package app.platform.module.rn.callback;

import app.platform.module.rn.host.RnAppInfo;

import com.lc.lib.dispatch.callback.Callback;

/**
 * @Description 此回调用于加载前的工作
 */
public interface RnLoadCallback<T> extends Callback<T> {
    void onResult(RnAppInfo rnApp, int oldRnApp);
}

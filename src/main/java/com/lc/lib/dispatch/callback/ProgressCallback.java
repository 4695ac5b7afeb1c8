package com.lc.lib.dispatch.callback;

/**
 * A Callback that also receives progress updates (ActionResult code 101) before the final result.
 */
public interface ProgressCallback<T> extends Callback<T> {

    void progress(int progress, Object result);
}

package com.lc.lib.dispatch.callback;

/**
 * Result of a dispatched action or of an asynchronous call.
 */
public interface Callback<T> {

    void onSuccess(T data);

    /**
     * @param code error code as a decimal string
     */
    void onFail(String code, String msg);
}

package common.callback.account;

/**
 * Result of an account call: exactly one of the two methods is called, on the caller's thread of
 * choice (the account services call back on the main thread).
 */
public interface AccountCallback {

    void onSuccess(Object result);

    void onFailure(Exception e);
}

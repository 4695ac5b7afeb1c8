package core.ui.verify.callback;

/**
 * Result of a verification (a code request or the code screen): exactly one method is called.
 */
public interface VerifyCodeCallback {

    void onSuccess();

    void onFail();
}

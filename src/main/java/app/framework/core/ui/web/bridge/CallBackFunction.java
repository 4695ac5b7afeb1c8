package app.framework.core.ui.web.bridge;

/**
 * Sends the answer of a bridge call back to the page.
 */
public interface CallBackFunction {
    void onCallBack(String data);
}

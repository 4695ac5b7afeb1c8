package app.web.jsbridge;

/**
 * Sends the answer of a bridge call back to the page.
 */
public interface JsCallback {

    void onResult(String data);
}

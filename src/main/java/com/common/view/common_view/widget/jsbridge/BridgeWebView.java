package com.common.view.common_view.widget.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import app.framework.core.ui.web.bridge.BridgeHandler;

/**
 * WebView with a JavaScript bridge: the page calls
 * window.WebViewJavascriptBridge.callHandler(name, data, callback); the handler registered under
 * that name answers, and the answer reaches the page's callback.
 */
public class BridgeWebView extends WebView {

    private static final String SCRIPT = "javascript:(function(){if(window.WebViewJavascriptBridge)return;"
            + "var cbs={},n=0;window.WebViewJavascriptBridge={callHandler:function(name,data,cb){var id='cb'+(n++);"
            + "if(cb)cbs[id]=cb;NativeBridge.call(name,typeof data==='string'?data:JSON.stringify(data||{}),id);},"
            + "_answer:function(id,data){var cb=cbs[id];delete cbs[id];if(cb)cb(data);}};})()";

    private final Map<String, BridgeHandler> handlers = new HashMap<>();

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(this, "NativeBridge");
    }

    public void registerHandler(String name, BridgeHandler handler) {
        handlers.put(name, handler);
    }

    /** Adds the page side of the bridge; BridgeWebViewClient calls it when a page has loaded. */
    public void installBridge() {
        loadUrl(SCRIPT);
    }

    /** Entry from the page: runs the named handler on the main thread and answers its callback. */
    @JavascriptInterface
    public void call(final String name, final String data, final String callbackId) {
        post(() -> {
            BridgeHandler handler = handlers.get(name);
            if (handler != null) {
                handler.handle(data, answer -> loadUrl("javascript:window.WebViewJavascriptBridge._answer("
                        + JSONObject.quote(callbackId) + "," + JSONObject.quote(answer == null ? "" : answer) + ")"));
            }
        });
    }
}

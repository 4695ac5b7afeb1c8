package app.framework.core.ui.web.bridge;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.common.view.common_view.widget.jsbridge.BridgeWebView;

/**
 * Page client of a BridgeWebView: loads every page inside the view and installs the bridge's
 * script once a page has loaded.
 */
public class BridgeWebViewClient extends WebViewClient {

    private final BridgeWebView webView;
    protected final Context context;

    public BridgeWebViewClient(BridgeWebView webView, Context context) {
        this.webView = webView;
        this.context = context;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        webView.installBridge();
    }
}

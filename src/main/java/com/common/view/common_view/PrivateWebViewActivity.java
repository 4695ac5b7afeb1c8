package com.common.view.common_view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentActivity;

import app.dialog.DefaultDialogCallback;
import app.dialog.PermissionHelper;
import app.framework.core.ui.web.bridge.BridgeHandler;
import app.framework.core.ui.web.bridge.BridgeWebViewClient;
import app.framework.core.ui.web.bridge.CallBackFunction;
import app.toast.ToastUtils;
import app.fileutil.Logger;

import com.common.view.R;
import com.common.view.common_view.widget.CommonTitle;
import com.common.view.common_view.widget.jsbridge.BridgeWebView;

import java.net.URISyntaxException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The non-final methods shouldInterceptUrl, onBeforeRelease, releaseWebView and
 * registerNoticeHandler are the points a subclass can override. The final methods fix the setup
 * and navigation flow.
 */
public class PrivateWebViewActivity extends FragmentActivity implements CommonTitle.OnTitleClickListener {

    /**
     * Stays null until initWebView runs and becomes null again after releaseWebView, which is why
     * the lifecycle callbacks and goBackOrFinish check it first.
     */
    public BridgeWebView webView;
    public CommonTitle titleBar;
    /**
     * Null when the launching intent had no extras; initViews then returns early and leaves the
     * title bar, web view and progress bar unset.
     */
    public Bundle extras;
    public String url;
    public ProgressBar progressBar;
    public PermissionHelper permissionHelper;

    /**
     * Packs the keys that initTitleBar and initWebView read back: WEBTITLE, url, isTitleFollowHTML
     * and webview_textsize. The Boolean flag is stored boxed, so a null value later reads as false
     * through getBoolean(key, false).
     */
    public static Intent createIntent(Context context, String title, String url,
                                      int textSize, Boolean isTitleFollowHTML) {
        Intent intent = new Intent();
        intent.putExtra("WEBTITLE", title);
        intent.putExtra("url", url);
        intent.putExtra("isTitleFollowHTML", isTitleFollowHTML);
        intent.putExtra("webview_textsize", textSize);
        intent.setClass(context, PrivateWebViewActivity.class);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        extras = getIntent().getExtras();
        permissionHelper = new PermissionHelper(this);
        // The layout must be set before initViews, because initViews looks up the title bar, web
        // view and progress bar by id.
        setContentView(R.layout.mobile_common_webview);
        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseWebView();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back goes to the previous page if there is one, otherwise it finishes the activity.
        // Returning true for every key marks each key-up as handled here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBackOrFinish();
        }
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
            // pauseTimers pauses JavaScript timers for every web view in the process, not only
            // this one, so onResume must call resumeTimers to restart them.
            webView.pauseTimers();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
            webView.resumeTimers();
        }
    }

    /**
     * Runs the onBeforeRelease hook first, while the web view is still alive, then stops loading,
     * clears its cache including disk files, hides it and destroys it. A second call returns at
     * once because the field has been cleared.
     */
    public void releaseWebView() {
        if (webView == null) {
            return;
        }
        //在释放之前可以做一些处理
        onBeforeRelease(webView);
        webView.stopLoading();
        webView.clearCache(true);
        webView.setVisibility(View.GONE);
        webView.destroy();

        webView.setWebChromeClient(null);
        webView.setWebViewClient(null);
        // Clearing the field turns later goBackOrFinish, onPause and onResume calls into no-ops.
        webView = null;
    }

    @Override
    public void onTitleClick(int order) {
        // Index 0 (back) steps through history or closes, 2 closes outright, and 3 opens the help
        // page. Any other index, such as 1, is ignored.
        switch (order) {
            case 0:
                goBackOrFinish();
                break;
            case 2:
                finish();
                break;
            case 3:
                Intent intent = new Intent();
                // Opens a fresh instance of this activity on the HELP_URL extra with
                // title-following switched off. No WEBTITLE is passed, so that instance starts
                // with an empty title.
                intent.putExtra("url", extras.getString("HELP_URL"));
                intent.putExtra("isTitleFollowHTML", false);
                intent.setClass(this, PrivateWebViewActivity.class);
                startActivity(intent);
                break;
        }

    }

    // ---------------------------------------
    // 方法重写接口

    /**
     * 可以后退时显示关闭图标
     */
    public final void updateCloseIcon() {
        // Called when a page reaches 100% progress. With back history the right slot shows the
        // close drawable; otherwise its text is set to an empty string.
        if (webView.canGoBack()) {
            titleBar.setTitleRight(R.drawable.mobile_common_title_close);
        } else {
            titleBar.setTitleTextRight("");
        }
    }

    /**
     * Hook for subclasses. Returning true makes shouldOverrideUrlLoading swallow the URL before
     * the bridge client sees it.
     */
    public boolean shouldInterceptUrl(String url) {
        return false;
    }

    /**
     * 在webView释放前处理
     *
     */
    public void onBeforeRelease(BridgeWebView webView) {

    }

    /**
     * 返回上一页或关闭当前页
     **/
    public final void goBackOrFinish() {
        // Does nothing when the web view was never created or has been released.
        if (webView != null) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        }
    }

    // ---------------------------------------
    // 初始化

    /**
     * titleBar
     */
    public final void initTitleBar() {
        titleBar = findViewById(R.id.common_webview_title);
        // A missing WEBTITLE key gives an empty centre title, which page titles may replace later.
        String title = extras.containsKey("WEBTITLE") ? extras
                .getString("WEBTITLE") : "";
        titleBar.setTitleTextCenter(title);
        titleBar.setIconLeft(R.drawable.common_nav_back);
        titleBar.setOnTitleClickListener(this);

        // The second right icon is shown only when the HELP extra is true; tapping it reaches case
        // 3 of onTitleClick.
        boolean showHelp = extras.getBoolean("HELP", false);
        if (showHelp) {
            titleBar.setVisibleRight2(View.VISIBLE);
            titleBar.setIconRight2(R.drawable.common_nav_doubt);
        }

    }

    public final void initViews() {
        // Without extras there is nothing to configure, so every view stays unbound.
        if (extras == null) {
            return;
        }
        // The title bar is set up first so titleBar is assigned before initWebView starts the page
        // load whose callbacks write to it.
        initTitleBar();
        initWebView();
        progressBar = findViewById(R.id.myProgressBar);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public final void initWebView() {
        webView = findViewById(R.id.common_webview);
        // Falls back to an empty string when no url extra was given. loadUrl is still called with
        // that empty value at the end.
        url = extras.containsKey("url") ? extras.getString("url") : "";

        // Percentage passed to setTextZoom below; the default 100 leaves text at normal size, and
        // 150 would enlarge it to one and a half times.
        int textSize = extras.containsKey("webview_textsize") ? extras.getInt("webview_textsize") : 100;

        WebSettings webSettings = webView.getSettings();
        webSettings.setBuiltInZoomControls(false);
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSavePassword(false);
        webSettings.setGeolocationEnabled(true);
        // LOAD_NO_CACHE makes every load go to the network instead of reusing cached responses.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // Appends the application name string to the default user agent so servers can tell
        // requests from this app.
        webSettings.setUserAgentString(webSettings.getUserAgentString() + " " + getString(R.string.application_name));
        webSettings.setTextZoom(textSize);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(final String origin,
                                                           final GeolocationPermissions.Callback callback) {

                // Asks for coarse location through PermissionHelper. Granting calls back with
                // allow and retain both true. If the helper skips its dialog, the origin is denied
                // without being remembered, and returning true tells the helper not to show it.
                permissionHelper.requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, new DefaultDialogCallback() {
                    @Override
                    public void onGranted() {
                        callback.invoke(origin, true, true);
                    }

                    @Override
                    public boolean shouldSkipDialog() {
                        callback.invoke(origin, false, false);
                        return true;
                    }
                });

                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden and the close icon refreshed. Any lower value, for
                // example 40, makes a hidden bar visible again and sets it to 40.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);// 加载完网页进度条消失
                    updateCloseIcon();
                } else {
                    if (View.GONE == progressBar.getVisibility()
                            || View.INVISIBLE == progressBar.getVisibility()) {
                        progressBar.setVisibility(View.VISIBLE);// 开始加载网页时显示进度条
                    }
                    progressBar.setProgress(newProgress);// 设置进度值
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if ((extras.getBoolean("isTitleFollowHTML", false)
                        || extras.getString("url").contains("agreementCenter"))
                        && !TextUtils.isEmpty(title)
                        && !view.getUrl().equals(title)
                        && !title.startsWith("http")) {
                    titleBar.setTitleTextCenter(title);
                }
            }

        });
        webView.setWebViewClient(new BridgeWebViewClient(webView, this) {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                String title = view.getTitle();
                // With title-following on, this runs after onReceivedTitle and overwrites its
                // result. A null title, or one starting with http, clears the centre title instead
                // of leaving the previous one.
                if (extras.getBoolean("isTitleFollowHTML", false)) {
                    if (!(title == null || title.startsWith("http"))) {
                        titleBar.setTitleTextCenter(title);
                    } else {
                        titleBar.setTitleTextCenter("");
                    }
                }
            }

            @Override
            public void onReceivedSslError(WebView view,
                                           SslErrorHandler handler, SslError error) {
                // Leaves the decision on the error to BridgeWebViewClient, then logs the failing
                // URL and its primary error code.
                super.onReceivedSslError(view, handler, error);
                Logger.log("29217", "onReceivedSslError(CommonWebViewFragment.java:157)------->>Url=" + error.getUrl() + "error = " + error.getPrimaryError());
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //判断Url, 跳转Activity
                if (url.startsWith("intent://")) {
                    try {
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        intent.addCategory("android.intent.category.BROWSABLE");
                        // Dropping any component, and below any selector, forces the system to
                        // resolve the launch from action, data and the BROWSABLE category. A page
                        // cannot name an exact component to start.
                        intent.setComponent(null);
                        // setSelector exists only from API 15 on, hence the guard.
                        if (Build.VERSION.SDK_INT >= 15) {
                            intent.setSelector(null);
                        }
                        // From Android 11 on, resolveActivity decides whether a handler exists;
                        // older versions count matches from queryIntentActivities. In both paths
                        // the intent is started only when some activity matches.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            PackageManager packageManager = getPackageManager();

                            if (intent.resolveActivity(packageManager) != null) {
                                startActivity(intent);
                            }
                        } else {
                            List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(intent, 0);

                            if (resInfo.size() > 0) {
                                startActivity(intent);
                            }
                        }
                        return true;
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                } else if (url.startsWith("momo://")) {
                    // 判断是否安装momo，未安装则提示
                    boolean isInstall = isMomoInstalled(PrivateWebViewActivity.this);
                    if (isInstall) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } else {
                        ToastUtils.show(R.string.momopay_not_install);
                    }
                    return true;
                } else if (shouldInterceptUrl(url)) {
                    return true;
                }
                // Every remaining URL is left to BridgeWebViewClient.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        // 注册js桥接器句柄
        registerVersionHandler(webView);
        // Both handlers are registered before loadUrl below, so they are already in place when the
        // page starts loading.
        registerNoticeHandler(webView);

        if (!TextUtils.isEmpty(url)) {
            Logger.log("CommonWebViewFragment", "url:" + url);
        }

        // Runs even when url is empty; the log above is skipped in that case.
        webView.loadUrl(url);
    }

    /**
     * 注册获取App版本的句柄
     */
    public final void registerVersionHandler(BridgeWebView webView) {

        // The getAppVersion handler ignores its data argument and replies with the installed
        // versionName.
        webView.registerHandler("getAppVersion", new BridgeHandler() {

            @Override
            public void handle(String data, CallBackFunction function) {
                // Fallback reply, sent when the package lookup throws.
                String version = "5.0.0";
                try {
                    version = getPackageManager()
                            .getPackageInfo(getPackageName(), 0).versionName;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                function.onCallBack(version);
            }

        });
    }

    /**
     * 注册获取推送消息内容的句柄
     */
    public void registerNoticeHandler(BridgeWebView webView) {

        // The noticeNative handler expects a JSON object with action and param. Input that does
        // not parse gets no callback at all.
        webView.registerHandler("noticeNative", new BridgeHandler() {

            @Override
            public void handle(String data, CallBackFunction function) {
                String[] params = parseActionParams(data);
                if (params == null || params.length < 2) {
                    return;
                }
                String action = params[0];
                String param = params[1];

                // Every parsed call is acknowledged with app receive: followed by the action. For
                // getUserPushMessageDetail a second callback follows, carrying the PARAM string
                // extra of the launching intent, which may be null.
                function.onCallBack("app receive:" + action);
                if ("getUserPushMessageDetail".equals(action)) {
                    function.onCallBack(getIntent().getStringExtra("PARAM"));
                }
            }
        });
    }


    /**
     * Returns a two-element array of action and param, or null when data is not valid JSON.
     * optString yields an empty string for a missing key, so input of {} gives two empty strings.
     */
    public final String[] parseActionParams(String data) {
        try {
            JSONObject paramsJson = new JSONObject(data);
            String action = paramsJson.optString("action");
            String param = paramsJson.optString("param");
            return new String[]{action, param};
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 判断是否安装momo
     */
    public static boolean isMomoInstalled(Context context) {
        // Builds a VIEW intent for the bare scheme and reports true only if the package manager
        // resolves an activity for it.
        Uri uri = Uri.parse("momo://");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        return componentName != null;
    }

}

/*
 * Launches CommonWebViewActivity and PrivateWebViewActivity from intents built by their
 * createIntent helpers, then inspects the WebView through its Robolectric shadow, which records
 * the last URL loaded. The page HTML is fetched over HTTP from a local server started once for the
 * class. Bridge calls are made with BridgeWebView.call, and each answer is read back as the
 * javascript: URL the bridge loads. Further tests check that the title follows the page, that
 * intent: links go to an installed activity or are swallowed, and that plain links are left to the
 * WebView.
 */
package uikit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.common.view.common_view.CommonWebViewActivity;
import com.common.view.common_view.PrivateWebViewActivity;
import com.common.view.common_view.widget.jsbridge.BridgeWebView;

import host.AppHost;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The web activities: a page of the cloud stand-in opens with its title, and the page's bridge
 * calls (as the page's script makes them) are answered by the app.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebPageTest {

    /**
     * Runs once before any test, so the page URLs built below have a server to answer them.
     */
    @BeforeClass
    public static void startCloud() {
        AppHost.cloud();
    }

    private static String pageUrl(String path) {
        // The host is read from the server.host system property on each call.
        return "http://" + System.getProperty("server.host") + "/web/" + path;
    }

    private static String get(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // Any status other than 200 fails the test before the body is read; the body is decoded as
        // UTF-8.
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString("UTF-8");
        }
    }

    @Test
    public void pageOpensWithItsTitleAndTheVersionCallIsAnswered() throws Exception {
        String url = pageUrl("help/app-version");
        // The title passed here is what the screen shows, and the URL is what the WebView loads.
        Intent intent = CommonWebViewActivity.createIntent(RuntimeEnvironment.getApplication(), "About this app", url, 100, false);
        CommonWebViewActivity activity = AppHost.launch(CommonWebViewActivity.class, intent);
        BridgeWebView web = activity.webView;
        assertEquals(url, shadowOf((WebView) web).getLastLoadedUrl());
        String screen = AppHost.show("web-page");
        assertTrue(screen, screen.contains("About this app"));

        // what the engine would load: the page served by the cloud stand-in, which asks the bridge
        String html = get(url);
        assertTrue(html, html.contains("<title>About this app</title>") && html.contains("callHandler('getAppVersion'"));
        // Robolectric runs no page script, so onPageFinished is called by hand. After it the last
        // loaded URL is a javascript: URL that defines WebViewJavascriptBridge.callHandler.
        shadowOf((WebView) web).getWebViewClient().onPageFinished(web, url);
        assertTrue(shadowOf((WebView) web).getLastLoadedUrl().contains("window.WebViewJavascriptBridge={callHandler"));

        // getAppVersion with callback id cb0 is answered by loading _answer with that id and the
        // version text.
        web.call("getAppVersion", "{}", "cb0");
        AppHost.settle();
        assertEquals("javascript:window.WebViewJavascriptBridge._answer(\"cb0\",\"1.0.0\")", shadowOf((WebView) web).getLastLoadedUrl());

        // back on the first page closes the activity
        activity.onTitleClick(0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void titleFollowsThePageAndTheNoticeCallAnswersWithTheMessage() throws Exception {
        // The title passed in is empty, so the title shown later comes from onReceivedTitle; the
        // PARAM extra carries the message JSON that the notice call returns.
        String url = pageUrl("notice/detail");
        Intent intent = CommonWebViewActivity.createIntent(RuntimeEnvironment.getApplication(), "", url, 100, true)
                .putExtra("PARAM", "{\"msgId\":42}");
        CommonWebViewActivity activity = AppHost.launch(CommonWebViewActivity.class, intent);
        BridgeWebView web = activity.webView;
        shadowOf((WebView) web).getWebChromeClient().onReceivedTitle(web, "Message detail");
        AppHost.settle();
        assertTrue(AppHost.describe(), AppHost.describe().contains("Message detail"));

        // The action getUserPushMessageDetail is answered with the PARAM extra as a JSON string,
        // so its quotes arrive escaped inside _answer.
        web.call("noticeNative", "{\"action\":\"getUserPushMessageDetail\",\"param\":\"\"}", "cb1");
        AppHost.settle();
        assertEquals("javascript:window.WebViewJavascriptBridge._answer(\"cb1\",\"{\\\"msgId\\\":42}\")",
                shadowOf((WebView) web).getLastLoadedUrl());

        // a malformed call gets no answer
        web.call("noticeNative", "not json", "cb2");
        AppHost.settle();
        // Checking only that cb2 never appears allows other loads while still requiring that no
        // answer is given.
        assertTrue(!shadowOf((WebView) web).getLastLoadedUrl().contains("cb2"));
    }

    @Test
    public void intentLinksOpenAnInstalledAppAndOtherLinksStayInThePage() {
        // A component with a VIEW filter for the viewer scheme and the DEFAULT and BROWSABLE
        // categories is registered so the intent: link can resolve to it.
        ComponentName handler = new ComponentName("com.example.viewer", "com.example.viewer.Open");
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addActivityIfNotPresent(handler);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addDataScheme("viewer");
        pm.addIntentFilterForActivity(handler, filter);

        Intent intent = CommonWebViewActivity.createIntent(RuntimeEnvironment.getApplication(), "Links", pageUrl("help/app-version"), 100, false);
        CommonWebViewActivity activity = AppHost.launch(CommonWebViewActivity.class, intent);
        WebViewClient client = shadowOf((WebView) activity.webView).getWebViewClient();
        // Activities started earlier are cleared so the next check sees only the launch the link
        // causes.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        assertTrue(client.shouldOverrideUrlLoading(activity.webView,
                "intent://item/7#Intent;scheme=viewer;action=android.intent.action.VIEW;end"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("viewer://item/7", started.getDataString());

        // no app for the scheme: the link is swallowed, nothing starts
        assertTrue(client.shouldOverrideUrlLoading(activity.webView,
                "intent://item/7#Intent;scheme=nothing;action=android.intent.action.VIEW;end"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // a plain link loads in the page
        assertFalse(client.shouldOverrideUrlLoading(activity.webView, pageUrl("padPrivacyPolicy")));
    }

    @Test
    public void privacyPageOpensTheSameWay() {
        String url = pageUrl("padPrivacyPolicy");
        Intent intent = PrivateWebViewActivity.createIntent(RuntimeEnvironment.getApplication(), "Privacy policy", url, 100, false);
        Activity activity = AppHost.launch(PrivateWebViewActivity.class, intent);
        // The WebView is found by the common_webview id and must hold the URL given to
        // createIntent.
        assertEquals(url, shadowOf((WebView) activity.findViewById(com.common.view.R.id.common_webview)).getLastLoadedUrl());
        assertTrue(AppHost.show("privacy-page").contains("Privacy policy"));
    }
}

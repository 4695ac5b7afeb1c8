package login;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonObject;
import com.lc.pad.SplashActivity;
import com.tellaza.pad.db.utils.MMKVHelper;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.account.AccountManager;
import app.cynovik.ApiClient;
import cloud.stub.CloudState;
import host.AppHost;

/**
 * What the login tests share: the start up to the login screen, the cloud stand-in's log and
 * accounts, the main screen's route, and the clean-up after a test.
 */
final class LoginSupport {

    static final String DEMO = "demo@example.com";
    static final String DEMO_PASSWORD = "Demo1234";
    static final String MAIN = "/main/activity/MainActivity";

    private static int accounts;

    private LoginSupport() {
    }

    /** Starts the app from its launcher (terms already accepted): no token, so the login screen. */
    static Activity startAtLogin() {
        AppHost.cloud();
        routerOnThisApp();
        MMKVHelper.getInstance().putBoolean("IS_NEED_DECLARE_TIP", false);
        MMKVHelper.getInstance().putBoolean("HAS_SHOW_APPLY_PERMISSION_KEY", true);
        AppHost.launch(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        return AppHost.follow();
    }

    /** Lets the app's timers run for this long, then settles. */
    static void waitFor(long millis) {
        org.robolectric.shadows.ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
        AppHost.settle();
    }

    /**
     * ARouter is set up once per JVM, with the first test's application: its navigation without
     * a context starts activities there. Each test has its own application, so it is pointed at it.
     */
    static void routerOnThisApp() {
        try {
            java.lang.reflect.Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter")
                    .getDeclaredField("mContext");
            context.setAccessible(true);
            context.set(null, org.robolectric.RuntimeEnvironment.getApplication());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Settles and follows new screens until the condition holds (at most about five seconds). */
    static boolean waitUntil(java.util.function.BooleanSupplier condition) {
        for (int i = 0; i < 10 && !condition.getAsBoolean(); i++) {
            AppHost.settle();
            AppHost.follow();
        }
        return condition.getAsBoolean();
    }

    static CloudState cloud() {
        return AppHost.cloud().state();
    }

    /** A new account in the cloud: {name}@example.com with the password. */
    static JsonObject newAccount(String password) {
        String name = "user" + (++accounts) + "-" + System.nanoTime() % 100000 + "@example.com";
        JsonObject account = new JsonObject();
        account.addProperty("userId", cloud().nextId());
        account.addProperty("account", name);
        account.addProperty("email", name);
        account.addProperty("phone", "");
        account.addProperty("password", password);
        account.addProperty("nickname", name);
        account.addProperty("country", "US");
        account.addProperty("areaCode", "1");
        cloud().list("accounts").add(account);
        return account;
    }

    /** The last code the cloud sent to the account (from its log). */
    static String sentCode(String account) {
        return last(Pattern.compile("code (\\d{6}) sent to " + Pattern.quote(account) + " "));
    }

    /** The last image code the cloud made (from its log). */
    static String imageCode() {
        return last(Pattern.compile("image code (\\d{4}) "));
    }

    private static String last(Pattern pattern) {
        List<String> log = AppHost.cloud().log();
        for (int i = log.size() - 1; i >= 0; i--) {
            Matcher m = pattern.matcher(log.get(i));
            if (m.find()) {
                return m.group(1);
            }
        }
        throw new AssertionError("nothing like " + pattern + " in the cloud's log");
    }

    /** The class the main screen's route opens. */
    static Class<?> mainScreen() {
        Postcard postcard = ARouter.getInstance().build(MAIN);
        LogisticsCenter.completion(postcard);
        return postcard.getDestination();
    }

    /** Whether the screen on top is the one the main screen's route opens. */
    static boolean onMainScreen() {
        Activity top = AppHost.top();
        return top != null && top.getClass() == mainScreen();
    }

    static boolean signedIn() {
        String token = AccountManager.getService().getAccessToken();
        return token != null && !token.isEmpty();
    }

    /** Leaves the app signed out, its screens closed and the cloud client without a session. */
    static void cleanUp() {
        AppHost.closeAll();
        if (signedIn()) {
            AccountManager.getService().logout();
        }
        ApiClient.getInstance().setSessionId(null);
    }
}

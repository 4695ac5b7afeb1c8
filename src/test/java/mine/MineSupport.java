package mine;

import android.content.Intent;

import app.account.AccountManager;
import app.cynovik.ApiClient;
import app.main.MainActivity;
import cloud.stub.CloudServer;
import cloud.stub.CloudState;
import com.google.gson.JsonObject;
import com.lc.pad.SplashActivity;
import com.tellaza.pad.db.utils.MMKVHelper;

import host.AppHost;

import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * What the mine tests share: signing in from the start on the login screen and opening the mine
 * tab, the cloud stand-in's state and log, waiting for background work, and signing out after a
 * test.
 */
final class MineSupport {

    static final String DEMO = "demo@example.com";
    static final String DEMO_PASSWORD = "Demo1234";
    /** The seeded account of a country whose phone numbers the app takes (Thailand). */
    static final String MIA = "mia@example.com";
    static final String MIA_PASSWORD = "Mine1234";

    private static String serverHost;

    private MineSupport() {
    }

    static CloudServer cloud() {
        return AppHost.cloud();
    }

    static CloudState state() {
        return cloud().state();
    }

    /** Starts the app from its launcher (terms accepted before) and signs in: the main screen. */
    static MainActivity signIn(String account, String password) {
        serverHost = System.getProperty("server.host");
        System.setProperty("server.host", cloud().address());
        try {
            // ARouter keeps the application of the first test: it is pointed at this test's
            Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
            context.setAccessible(true);
            context.set(null, org.robolectric.RuntimeEnvironment.getApplication());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        MMKVHelper.getInstance().putBoolean("IS_NEED_DECLARE_TIP", false);
        MMKVHelper.getInstance().putBoolean("HAS_SHOW_APPLY_PERMISSION_KEY", true);
        AppHost.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        AppHost.follow();
        AppHost.type("#et_account", account);
        AppHost.type("#et_pwd", password);
        AppHost.tap("Log in");
        waitUntil(() -> AppHost.top() instanceof MainActivity);
        return (MainActivity) AppHost.top();
    }

    /** Starts the app again from its launcher, still signed in: the main screen. */
    static MainActivity relaunch() {
        AppHost.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        waitUntil(() -> AppHost.top() instanceof MainActivity);
        return (MainActivity) AppHost.top();
    }

    /** Signs in and opens the mine tab. */
    static MainActivity openMine(String account, String password) {
        MainActivity main = signIn(account, password);
        AppHost.tap("#main_tab_mine");
        return main;
    }

    /** Settles and follows new screens until the condition holds (at most about ten seconds). */
    static boolean waitUntil(BooleanSupplier condition) {
        for (int i = 0; i < 20 && !condition.getAsBoolean(); i++) {
            AppHost.settle();
            AppHost.follow();
        }
        return condition.getAsBoolean();
    }

    /** The last code the cloud sent to the account (from its log). */
    static String sentCode(String account) {
        Pattern pattern = Pattern.compile("code (\\d{6}) sent to " + Pattern.quote(account) + " ");
        List<String> log = cloud().log();
        for (int i = log.size() - 1; i >= 0; i--) {
            Matcher m = pattern.matcher(log.get(i));
            if (m.find()) {
                return m.group(1);
            }
        }
        throw new AssertionError("no code sent to " + account);
    }

    static JsonObject account(String name) {
        return state().account(name);
    }

    /** Signs out as a test ends: screens closed, the session dropped, the server setting back. */
    static void signOut() {
        try {
            Field last = app.fileutil.DeviceUtils.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0L);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        AppHost.closeAll();
        String token = AccountManager.getService().getAccessToken();
        if (token != null && !token.isEmpty()) {
            AccountManager.getService().logout();
        }
        ApiClient.getInstance().setSessionId(null);
        MMKVHelper.getInstance().putString("APP_VERSION_INFO", "");
        if (serverHost != null) {
            System.setProperty("server.host", serverHost);
        }
    }
}

package mine;

import android.content.Intent;

import app.main.MainActivity;
import cloud.stub.CloudServer;
import cloud.stub.CloudState;
import com.google.gson.JsonObject;
import com.lc.pad.SplashActivity;
import com.tellaza.pad.db.utils.MMKVHelper;

import host.AppHost;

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
        return AppHost.signIn(account, password);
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
        AppHost.signOut();
        MMKVHelper.getInstance().putString("APP_VERSION_INFO", "");
    }
}

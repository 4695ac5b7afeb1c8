package playback;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.account.AccountManager;
import app.cynovik.ApiClient;
import app.event.ActionEvent;
import app.main.MainActivity;

import cloud.stub.CloudServer;

import com.callevex.module.fragment.LCMediaLivePreviewFragment;
import com.callevex.module.fragment.playback.plugin.PlaybackPlugin;
import com.lc.pad.SplashActivity;
import com.tellaza.pad.db.utils.MMKVHelper;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Field;
import java.util.Map;

import host.AppHost;

/** Signs the seeded account in from the start and out again; opens a channel's playback menu. */
final class PlaybackSupport {

    private static String serverHost;

    private PlaybackSupport() {
    }

    /** A tablet with a mounted card and room on it, on Wi-Fi, that lets the app write to it. */
    static void device() {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 100000, 90000, 90000);
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        org.robolectric.Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        org.robolectric.Shadows.shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true,
                android.net.NetworkInfo.State.CONNECTED));
    }

    static CloudServer cloud() {
        return AppHost.cloud();
    }

    /** From the launcher (terms accepted earlier) through the login screen to the main screen. */
    static MainActivity signIn() {
        serverHost = System.getProperty("server.host");
        System.setProperty("server.host", cloud().address());
        try {
            Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
            context.setAccessible(true);
            context.set(null, org.robolectric.RuntimeEnvironment.getApplication());
            Field logistics = Class.forName("com.alibaba.android.arouter.core.LogisticsCenter").getDeclaredField("mContext");
            logistics.setAccessible(true);
            logistics.set(null, org.robolectric.RuntimeEnvironment.getApplication());
            Field providers = Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredField("providers");
            providers.setAccessible(true);
            ((Map<?, ?>) providers.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        MMKVHelper.getInstance().putBoolean("IS_NEED_DECLARE_TIP", false);
        MMKVHelper.getInstance().putBoolean("HAS_SHOW_APPLY_PERMISSION_KEY", true);
        AppHost.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        AppHost.follow();
        AppHost.type("#et_account", "demo@example.com");
        AppHost.type("#et_pwd", "Demo1234");
        AppHost.tap("Log in");
        for (int i = 0; i < 10 && !(AppHost.top() instanceof MainActivity); i++) {
            AppHost.settle();
            AppHost.follow();
        }
        return (MainActivity) AppHost.top();
    }

    static void forgetLastTap() {
        try {
            Field last = app.fileutil.DeviceUtils.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0L);
            Field click = app.fileutil.ClickUtils.class.getDeclaredField("lastClick");
            click.setAccessible(true);
            click.setLong(null, 0L);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static void signOut() {
        forgetLastTap();
        AppHost.closeAll();
        EventBus.getDefault().post(new ActionEvent(ActionEvent.logoutAction));
        String token = AccountManager.getService().getAccessToken();
        if (token != null && !token.isEmpty()) {
            AccountManager.getService().logout();
        }
        ApiClient.getInstance().setSessionId(null);
        if (serverHost != null) {
            System.setProperty("server.host", serverHost);
        }
    }

    /** Signed in: taps the channel on home (mobile data allowed), then the play screen's menu. */
    static Activity openMenu(String channel) {
        signIn();
        forgetLastTap();
        AppHost.tap(channel);
        AppHost.follow();
        if (shown("Always")) {
            AppHost.tap("Always");
        }
        AppHost.settle();
        AppHost.tap("#btn_menu");
        return AppHost.top();
    }

    /** Taps and lets the answers (cloud, player) arrive. */
    static void tap(String label) {
        forgetLastTap();
        AppHost.tap(label);
        settle();
    }

    static void settle() {
        for (int i = 0; i < 3; i++) {
            AppHost.settle();
        }
    }

    /** The playback part of a play screen. */
    @SuppressWarnings("unchecked")
    static PlaybackPlugin plugin(Activity activity) {
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (f instanceof LCMediaLivePreviewFragment) {
                try {
                    Field plugins = LCMediaLivePreviewFragment.class.getDeclaredField("plugins");
                    plugins.setAccessible(true);
                    return (PlaybackPlugin) ((Map<String, Object>) plugins.get(f)).get("Playback_TYPE");
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        throw new AssertionError("no play screen on " + activity);
    }

    /** Shows the playback bars (a tap on the window shows or hides them; they hide after 3 s). */
    static void showBars() {
        for (int i = 0; i < 2 && !shown("Back to live"); i++) {
            tap("#playback_window");
        }
    }

    /** Settles until the condition holds (answers come from other threads); fails after 15 s. */
    static void waitFor(java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("waited in vain on\n" + AppHost.describe());
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            AppHost.settle();
        }
    }

    static boolean shown(String label) {
        try {
            return AppHost.find(label).isShown();
        } catch (AssertionError e) {
            return false;
        }
    }

    /** The text of a view found by #id on the screen. */
    static String text(String id) {
        View v = AppHost.find(id);
        return v instanceof TextView ? ((TextView) v).getText().toString() : null;
    }
}

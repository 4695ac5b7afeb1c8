package playback;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.main.MainActivity;

import cloud.stub.CloudServer;

import com.callevex.module.fragment.LCMediaLivePreviewFragment;
import com.callevex.module.fragment.playback.plugin.PlaybackPlugin;

import java.lang.reflect.Field;
import java.util.Map;

import host.AppHost;

/** Signs the seeded account in from the start and out again; opens a channel's playback menu. */
final class PlaybackSupport {

    private PlaybackSupport() {
    }

    /** A tablet (its card mounted with room by the host's start) on Wi-Fi that lets the app write to it. */
    static void device() {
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
        return AppHost.signIn("demo@example.com", "Demo1234");
    }

    static void forgetLastTap() {
        AppHost.forgetLastTap();
    }

    static void signOut() {
        AppHost.signOut();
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
    static PlaybackPlugin plugin(Activity activity) {
        return (PlaybackPlugin) part(activity, "Playback_TYPE");
    }

    /** The state of the live part's window under the playback part. */
    static String liveState(Activity activity) {
        return ((com.callevex.module.fragment.live.LivePreviewPlugin) part(activity, "LivePreview_TYPE")).getVideoPlugin().getPlayState(0);
    }

    @SuppressWarnings("unchecked")
    private static Object part(Activity activity, String type) {
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (f instanceof LCMediaLivePreviewFragment) {
                try {
                    Field plugins = LCMediaLivePreviewFragment.class.getDeclaredField("plugins");
                    plugins.setAccessible(true);
                    return ((Map<String, Object>) plugins.get(f)).get(type);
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

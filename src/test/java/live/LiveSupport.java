package live;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.main.MainActivity;

import cloud.stub.CloudServer;

import com.callevex.module.fragment.LCMediaLivePreviewFragment;
import com.callevex.module.fragment.live.LivePreviewPlugin;
import com.lc.media.components.ui.live.LCVideoView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import host.AppHost;

/** Signs the seeded account in from the start and out again; finds the live screens' parts. */
final class LiveSupport {

    private LiveSupport() {
    }

    static CloudServer cloud() {
        return AppHost.cloud();
    }

    /** From the launcher (terms accepted earlier) through the login screen to the main screen. */
    static MainActivity signIn() {
        return AppHost.signIn("demo@example.com", "Demo1234");
    }

    /** Forgets the last tap (its time is on the clock of the test that made it). */
    static void forgetLastTap() {
        AppHost.forgetLastTap();
    }

    static void signOut() {
        AppHost.signOut();
    }

    /** Taps a channel card on home and always allows mobile data; returns the play screen. */
    static Activity openChannel(String name) {
        return openChannel(name, "Always");
    }

    /** Taps a channel card on home and answers the mobile-data question; returns the play screen. */
    static Activity openChannel(String name, String mobileData) {
        forgetLastTap();
        AppHost.tap(name);
        AppHost.follow();
        AppHost.tap(mobileData);
        AppHost.settle();
        return AppHost.top();
    }

    /** The live part of a play screen. */
    @SuppressWarnings("unchecked")
    static LivePreviewPlugin livePlugin(Activity activity) {
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (f instanceof LCMediaLivePreviewFragment) {
                try {
                    Field plugins = LCMediaLivePreviewFragment.class.getDeclaredField("plugins");
                    plugins.setAccessible(true);
                    return (LivePreviewPlugin) ((Map<String, Object>) plugins.get(f)).get("LivePreview_TYPE");
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        throw new AssertionError("no live play on " + activity);
    }

    /** The video views shown on a screen (one a tile in the grid). */
    static List<LCVideoView> videoViews(View root) {
        List<LCVideoView> found = new ArrayList<>();
        collect(root, found);
        return found;
    }

    private static void collect(View view, List<LCVideoView> found) {
        if (view instanceof LCVideoView) {
            found.add((LCVideoView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }
}

package live;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.account.AccountManager;
import app.cynovik.ApiClient;
import app.event.ActionEvent;
import app.main.MainActivity;

import cloud.stub.CloudServer;

import com.callevex.module.fragment.LCMediaLivePreviewFragment;
import com.callevex.module.fragment.live.LivePreviewPlugin;
import com.lc.media.components.ui.live.LCVideoView;
import com.lc.pad.SplashActivity;
import com.tellaza.pad.db.utils.MMKVHelper;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import host.AppHost;

/** Signs the seeded account in from the start and out again; finds the live screens' parts. */
final class LiveSupport {

    private static String serverHost;

    private LiveSupport() {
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
            // providers keep the context of the test that made them: made anew for this one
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

    /** Forgets the last tap (its time is on the clock of the test that made it). */
    static void forgetLastTap() {
        try {
            Field last = app.fileutil.DeviceUtils.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0L);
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

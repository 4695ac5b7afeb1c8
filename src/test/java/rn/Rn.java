package rn;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactContext;
import com.google.gson.JsonObject;
import com.lc.lib.dispatch.callback.Callback;
import com.lc.lib.dispatch.util.ActionHelper;
import com.lc.lib.rn.react.DHBridgeNative;
import com.lc.lib.rn.react.RNBaseActivity;
import com.lc.lib.rn.react.unpack.AsyncReactActivity;
import com.lc.pad.SplashActivity;

import java.util.ArrayList;
import java.util.List;

import app.cynovik.ApiClient;
import app.rn.bundle.BundleLoader;
import cloud.stub.CloudServer;
import host.AppHost;

/**
 * What the RN tests share: the signed-in start, and running an action url as the app does.
 */
final class Rn {

    private Rn() {
    }

    /** The answer an action url got. */
    static final class Answer implements Callback<Object> {
        int calls;
        boolean success;
        Object result;
        String code;
        String msg;

        @Override
        public void onSuccess(Object o) {
            calls++;
            success = true;
            result = o;
        }

        @Override
        public void onFail(String code, String msg) {
            calls++;
            success = false;
            this.code = code;
            this.msg = msg;
        }
    }

    /**
     * The app started from its launcher, signed in as the seeded account on the cloud stand-in.
     * The page the action urls run from is the start page, its first-launch dialog put away.
     */
    static Activity startSignedIn() {
        CloudServer cloud = AppHost.cloud();
        Activity splash = AppHost.launch(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        if (AppHost.dialog() != null) {
            AppHost.dialog().dismiss();
            AppHost.settle();
        }
        // the app's init tasks run once per JVM: the bundle store follows this test's app
        BundleLoader.init(splash.getApplication());
        ApiClient.getInstance().setHost(cloud.address(), 0);
        JsonObject account = cloud.state().account("demo@example.com");
        ApiClient.getInstance().setSessionId(cloud.state().newSession(account));
        return splash;
    }

    static void signOut() {
        ApiClient.getInstance().setSessionId(null);
    }

    /** Runs the url from the activity, lets the app settle and opens what it started. */
    static Answer dispatch(Activity from, String url) {
        Answer answer = new Answer();
        ActionHelper.doAction(from, url, answer);
        AppHost.settle();
        AppHost.follow();
        return answer;
    }

    /** The React context of an open page. */
    static ReactContext context(Activity page) {
        if (page instanceof RNBaseActivity) {
            return ((RNBaseActivity) page).reactInstanceManager.getCurrentReactContext();
        }
        return ((AsyncReactActivity) page).getReactNativeHost().getReactInstanceManager().getCurrentReactContext();
    }

    /** The JS-to-native bridge module of an open page. */
    static DHBridgeNative bridge(Activity page) {
        for (NativeModule module : context(page).getCatalystInstance().getNativeModules()) {
            if (module instanceof DHBridgeNative) {
                return (DHBridgeNative) module;
            }
        }
        throw new AssertionError("no bridge module");
    }

    /** Calls the bridge as JS does; returns what the promise was resolved with, in order. */
    static List<Object> postNative(Activity page, String url) {
        List<Object> resolved = new ArrayList<>();
        bridge(page).postNative(url, resolved::add);
        AppHost.settle();
        AppHost.follow();
        return resolved;
    }

    /** How often the cloud served the file at path. */
    static long downloads(String path) {
        return AppHost.cloud().log().stream().filter(line -> line.equals("GET " + path)).count();
    }
}

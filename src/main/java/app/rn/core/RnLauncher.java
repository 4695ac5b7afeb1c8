package app.rn.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lc.lib.rn.dispatch.protocol.param.StartModuleParams;
import com.lc.lib.rn.dispatch.protocol.param.SyncBundleJsParams;
import com.lc.lib.rn.download.RNConstants;
import com.lc.lib.rn.react.bean.BundleJsInfo;
import com.lc.stl.exception.BusinessException;
import com.telberen.client.TelberenRequest;
import com.telberen.client.TelberenResponse;

import app.concurrent.BackgroundExecutor;
import app.cynovik.ApiClient;
import app.platform.module.rn.callback.RnLoadCallback;
import app.platform.module.rn.core.container.FullRnActivity;
import app.platform.module.rn.core.container.SplitRnActivity;
import app.platform.module.rn.core.container.SplitRnDebugActivity;
import app.platform.module.rn.core.load.LoadListener;
import app.platform.module.rn.core.load.task.RnLoadTask;
import app.platform.module.rn.core.registry.RnLoaderRegistry;
import app.platform.module.rn.host.RnAppInfo;
import app.rn.bundle.BundleLoader;
import app.rn.bundle.PrefsStore;
import core.platform.lib.rn.dispatch.BundleParams;

/**
 * Opens RN modules: asks the cloud for the module's bundle, has BundleLoader fetch, check and
 * keep it, then starts the container for it (split bundles on the shared host, full bundles in
 * their own instance), telling the LoadListener each step.
 */
public final class RnLauncher {

    /** Cloud timeout of the bundle info request, in milliseconds. */
    private static final int TIMEOUT = 15000;

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private RnLauncher() {
    }

    /**
     * Opens the module; nobody hears the steps.
     */
    public static void startModule(Activity activity, StartModuleParams params) {
        launch(activity, params, (LoadListener) null);
    }

    public static void launch(Activity activity, StartModuleParams params, LoadListener listener) {
        // the listener gives the answer on this route; the task kept for it is not needed
        RnLoaderRegistry.take(Integer.toString(params.hashCode()));
        load(activity, RNConstants.DownLoadBundleScene.downLoadAndStart, params, listener);
    }

    /**
     * Fetches the app's bundle and keeps it, opening nothing.
     */
    public static void syncBundleJs(Activity activity, SyncBundleJsParams params) {
        load(activity, RNConstants.DownLoadBundleScene.downLoad, params, null);
    }

    /**
     * Starts the container for a kept bundle: the split container when the app's bundle is a split
     * one, else the full one. The launch properties are the module's key, name and parameters.
     */
    public static void launch(Activity activity, RnAppInfo appInfo, String bundlePath, LoadListener listener) {
        boolean unpack = PrefsStore.getBoolean(BundleLoader.bundleRoot + "unpack" + appInfo.getAppId(),
                appInfo.isUnpack(), BundleLoader.getContext());
        Intent intent = containerIntent(activity, unpack ? SplitRnActivity.class : FullRnActivity.class, appInfo, bundlePath);
        start(activity, intent);
        if (listener != null) {
            listener.onRnStart();
        }
    }

    /**
     * Opens the module from a bundle the developer serves, in the debug container; the task kept
     * for the parameters gets the answer.
     */
    public static void launchDebug(Activity activity, StartModuleParams params, String path) {
        start(activity, containerIntent(activity, SplitRnDebugActivity.class, params, path));
        RnLoadTask task = RnLoaderRegistry.take(Integer.toString(params.hashCode()));
        if (task != null) {
            task.succeed();
        }
    }

    private static Intent containerIntent(Activity activity, Class<? extends Activity> container, RnAppInfo appInfo, String bundlePath) {
        Context context = activity != null ? activity : BundleLoader.getContext();
        Intent intent = new Intent(context, container);
        intent.putExtra("bundlePath", bundlePath);
        intent.putExtra("moduleKey", appInfo.getAppId());
        String moduleName = null;
        if (appInfo instanceof StartModuleParams) {
            StartModuleParams params = (StartModuleParams) appInfo;
            moduleName = params.getModuleName();
            intent.putExtra("extendParam", params.getExtendParam());
            intent.putExtra("init", params.init);
        }
        // the name the containers fall back to
        intent.putExtra("moduleName", TextUtils.isEmpty(moduleName) ? "rnapp" : moduleName);
        return intent;
    }

    private static void start(Activity activity, Intent intent) {
        if (activity != null) {
            activity.startActivity(intent);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            BundleLoader.getContext().startActivity(intent);
        }
    }

    private static void load(final Activity activity, final RNConstants.DownLoadBundleScene scene,
                             final BundleParams params, final LoadListener listener) {
        if (listener != null) {
            listener.onPrevLoader();
        }
        BackgroundExecutor.submitTask(new Runnable() {
            @Override
            public void run() {
                try {
                    final GetBundleJsInfo.Response response = (GetBundleJsInfo.Response)
                            ApiClient.getInstance().request(new GetBundleJsInfo(params), TIMEOUT);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onBundleInfo(activity, scene, params, response.data, listener);
                        }
                    });
                } catch (final BusinessException e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            fail(scene, listener, Integer.toString(e.errorCode), e.errorDescription);
                        }
                    });
                }
            }
        });
    }

    private static void onBundleInfo(Activity activity, final RNConstants.DownLoadBundleScene scene, BundleParams params,
                                     BundleJsInfo info, final LoadListener listener) {
        if (info == null || TextUtils.isEmpty(info.getBundleUrl()) || TextUtils.isEmpty(info.getHash())) {
            fail(scene, listener, "10020", "no bundle for " + params.getAppId());
            return;
        }
        if (listener != null) {
            listener.onSyncSuccess(scene, info);
        }
        BundleLoader.loadBundle(activity, scene, params, info, new RnLoadCallback<String>() {
            @Override
            public void onResult(RnAppInfo rnApp, int progress) {
            }

            @Override
            public void onSuccess(String path) {
            }

            @Override
            public void onFail(String code, String msg) {
                fail(scene, listener, code, msg);
            }
        }, listener);
    }

    private static void fail(RNConstants.DownLoadBundleScene scene, LoadListener listener, String code, String msg) {
        if (listener != null) {
            listener.onBundleReady(scene, code, msg);
        }
    }

    /**
     * Cloud request: the bundle of an RN app ({bundleUrl, hash, unpack}).
     */
    public static class GetBundleJsInfo extends TelberenRequest {

        public final Data data = new Data();

        GetBundleJsInfo(BundleParams params) {
            data.appId = params.getAppId();
            data.unpack = params.isUnpack();
        }

        public static class Data {
            public String appId;
            public boolean unpack;
        }

        public static class Response extends TelberenResponse {
            public BundleJsInfo data;
        }
    }
}

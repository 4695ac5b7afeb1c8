/*
 * Abstract FragmentActivity that mirrors AsyncReactActivity but goes through the Debug loader,
 * host provider and DebugActivityDelegate. onCreate reads moduleKey and moduleName from the
 * extras, queues only the 10 s 257 message, and loads the script at bundlePath. It then attaches
 * the script to the debug host's current React context and starts the delegate. Lifecycle, key,
 * back, permission and result callbacks are forwarded to the delegate, with pause, resume and
 * destroy held back until reactStarted is true. Results go through ResultStore under
 * extra_request_id and are posted on ResultEventBus by finish().
 */
package com.lc.lib.rn.react.unpack;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.platform.module.rn.ReactNativeConstants;
import core.platform.lib.rn.react.ResultActivity;
import core.platform.lib.rn.react.bean.ResultEvent;
import core.platform.lib.rn.react.handler.LoadingHandler;
import core.platform.lib.rn.react.host.BundleLoadListener;
import core.platform.lib.rn.react.host.DebugActivityDelegate;
import core.platform.lib.rn.react.host.DebugReactHostProvider;
import core.platform.lib.rn.react.host.DebugScriptLoader;
import core.platform.lib.rn.react.support.ErrorReporter;
import core.platform.lib.rn.react.support.ResultEventBus;
import core.platform.lib.rn.react.support.ResultStore;
import core.platform.ui.result.ActivityResultListener;

import com.facebook.react.ReactNativeHost;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.PermissionAwareActivity;
import com.facebook.react.modules.core.PermissionListener;
import com.lc.lib.rn.R;
import com.lc.stl.mvp.IActivityResultDispatch;

import java.util.List;

public abstract class AsyncReactDebugActivity extends FragmentActivity implements DefaultHardwareBackBtnHandler, PermissionAwareActivity, ResultActivity {

    /**
     * Filled from the moduleKey extra in readModuleArguments and passed to
     * DebugScriptLoader.loadScript. It is null when the extra is absent.
     */
    public String moduleKey;
    /**
     * Holds the listener's success flag. loadBundle here always reports true.
     */
    public boolean bundleLoaded = false;
    public String moduleName;
    /**
     * Set only after the delegate's onCreate. Until then pause, resume and destroy skip the
     * delegate.
     */
    public boolean reactStarted = false;
    /**
     * Dispatch in onActivityResult locks on this list, so changes made during dispatch should hold
     * the same lock.
     */
    public final List<ActivityResultListener> activityResultListeners = new IActivityResultDispatch.SafeList<>();
    /**
     * This is field initialization, before onCreate reads moduleName. So getReactComponentName()
     * returns null here; the delegate asks again when it starts.
     */
    public final DebugActivityDelegate reactDelegate = createDelegate();
    /**
     * Created in onCreate and set to null in onDestroy.
     */
    public Handler loadingHandler;

    @Nullable
    public final String getReactComponentName() {
        return getMainComponentName();
    }

    public final ReactNativeHost getReactNativeHost() {
        return reactDelegate.getReactNativeHost();
    }

    /**
     * Called by the field initializer, so an override runs before subclass field initializers.
     */
    public DebugActivityDelegate createDelegate() {
        return new DebugActivityDelegate(this, getReactComponentName());
    }

    @Override
    public String getBundlePath() {
        // Returns the bundlePath extra, or null when it is missing; that value reaches loadScript
        // unchanged.
        return getIntent().getStringExtra("bundlePath");
    }

    public String getModuleKey() {
        return moduleKey;
    }

    @Nullable
    public String getMainComponentName() {
        return moduleName;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * After finishing, posts whatever finishWithResult stored for the request id (null if nothing
     * was stored) as a ResultEvent, then removes the entry.
     */
    @Override
    public void finish() {
        super.finish();
        String requestId = getIntent().getStringExtra("extra_request_id");
        Bundle data = (Bundle) ResultStore.get(requestId);
        ResultEventBus.post(new ResultEvent(requestId, data));
        ResultStore.remove(requestId);
    }

    /**
     * Sets the result and keeps the Bundle in ResultStore for finish(). The activity keeps
     * running.
     */
    @Override
    public void finishWithResult(int resultCode, Bundle bundle) {
        setResult(resultCode, new Intent().putExtras(bundle));
        ResultStore.put(
                getIntent().getStringExtra("extra_request_id"),
                bundle
        );
    }

    @Override
    public void invokeDefaultOnBackPressed() {
        super.onBackPressed();
    }

    /**
     * Order of delivery: the delegate, then non-null listeners, then visible fragments. Hidden and
     * null fragments are only logged.
     */
    @Override
    @CallSuper
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        reactDelegate.onActivityResult(requestCode, resultCode, data);
        synchronized (activityResultListeners) {
            for (ActivityResultListener listener : activityResultListeners) {
                if (listener != null) {
                    listener.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment != null) {
                    if (fragment.isVisible()) {
                        fragment.onActivityResult(requestCode, resultCode, data);
                    } else {
                        ReactNativeConstants.logger.log("fragment is not visible ,tag=%s", fragment.getTag());
                    }
                } else {
                    ReactNativeConstants.logger.log("fragment is null");
                }
            }
        }
    }

    /**
     * The delegate handles back first. invokeDefaultOnBackPressed leads back to the platform
     * default.
     */
    @Override
    public void onBackPressed() {
        if (reactDelegate != null) {
            reactDelegate.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Added before getExtras is copied into the launch options, so containerKey reaches the
        // React side.
        getIntent().putExtra("containerKey", hashCode() + "");
        reactDelegate.setLaunchOptions(getIntent().getExtras());
        setContentView(R.layout.activity_react_native);
        // moduleName must be set before the delegate starts, because that is when it reads the
        // component name.
        readModuleArguments(getIntent().getExtras());
        loadingHandler = new LoadingHandler(this);
        // Only the 257 message is queued, after 10000 ms. onDestroy removes it.
        loadingHandler.sendEmptyMessageDelayed(257, 10000);
        // If attaching throws, the exception is reported with code 17 and the delegate stays
        // unstarted. This class has no dismiss step on that path.
        loadBundle(new BundleLoadListener() {
            @Override
            public void onLoaded(boolean success, String filePath) {
                bundleLoaded = success;
                if (success) {
                    try {
                        attachReactContext(filePath);
                    } catch (Exception ex) {
                        ErrorReporter.getInstance().report(17, ex);
                    }
                }
            }
        });
    }

    /**
     * Cancels the pending 257 message before super.onDestroy. The delegate is destroyed only if
     * reactStarted.
     */
    @Override
    public void onDestroy() {
        if (loadingHandler != null) {
            loadingHandler.removeMessages(257);
            loadingHandler = null;
        }
        super.onDestroy();
        if (reactStarted) {
            reactDelegate.onDestroy();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The delegate consumes the key first. The platform sees it only when the delegate returns
        // false. Long-press and key-up follow the same rule.
        return reactDelegate.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        return reactDelegate.onKeyLongPress(keyCode, event) || super.onKeyLongPress(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return reactDelegate.onKeyUp(keyCode, event) || super.onKeyUp(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Falls back to the platform only when the delegate declines the intent.
        if (!reactDelegate.onNewIntent(intent)) {
            super.onNewIntent(intent);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (reactStarted) {
            reactDelegate.onPause();
        }
    }

    @Override
    public void onRequestPermissionsResult(
            final int requestCode,
            final String[] permissions,
            final int[] grantResults) {
        reactDelegate.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (reactStarted) {
            reactDelegate.onResume();
        }
    }

    /**
     * A null extras bundle becomes an empty one, so moduleKey and moduleName turn null without an
     * exception.
     */
    public void readModuleArguments(Bundle bundle) {
        if (bundle == null) {
            bundle = new Bundle();
        }
        moduleKey = bundle.getString("moduleKey");
        moduleName = bundle.getString("moduleName");
    }

    /**
     * Uses the current React context of DebugReactHostProvider's host, then starts the delegate.
     */
    public void attachReactContext(String filePath) {
        DebugScriptLoader.attachBundle(
                DebugReactHostProvider.getHost().getReactNativeHost()
                        .getReactInstanceManager().getCurrentReactContext(),
                filePath
        );
        startReactInstance();
    }

    /**
     * Starts the delegate with no saved state and sets reactStarted. It then calls onResume
     * directly so the delegate's onResume runs as soon as it is started.
     */
    public void startReactInstance() {
        reactDelegate.onCreate(null);
        reactStarted = true;
        onResume();
    }

    /**
     * Loads the script into the catalyst instance of the delegate's host under the module key,
     * then reports success with the path straight away. Exceptions from loadScript go back to
     * onCreate.
     */
    public void loadBundle(BundleLoadListener listener) {
        String bundlePath = getBundlePath();
        DebugScriptLoader.loadScript(this, DebugScriptLoader.getCatalystInstance(getReactNativeHost()), getModuleKey(), bundlePath, false);
        listener.onLoaded(
                true,
                bundlePath
        );
    }

    @Override
    public void requestPermissions(String[] permissions, int requestCode, PermissionListener listener) {
        reactDelegate.requestPermissions(permissions, requestCode, listener);
    }
}

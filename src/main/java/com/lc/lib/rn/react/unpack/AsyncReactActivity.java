/*
 * Abstract FragmentActivity that shows one React Native module whose script is loaded into the
 * existing catalyst instance of a React Native host. onCreate reads moduleKey and moduleName from
 * the intent extras and schedules loading messages. It then loads the script at the bundlePath
 * extra, attaches it to the current React context and starts the UnpackActivityDelegate, which
 * sets reactStarted. Key, back, permission, new-intent and result callbacks go to the delegate.
 * Pause, resume and destroy reach the delegate only once reactStarted is true. Results are kept in
 * ResultStore under the extra_request_id extra, and finish() publishes them on ResultEventBus.
 */
package com.lc.lib.rn.react.unpack;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import core.platform.lib.rn.react.host.ReactHostProvider;
import core.platform.lib.rn.react.host.ScriptLoader;
import core.platform.lib.rn.react.host.UnpackActivityDelegate;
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

public abstract class AsyncReactActivity extends FragmentActivity implements DefaultHardwareBackBtnHandler, PermissionAwareActivity, ResultActivity {

    /**
     * Filled by readModuleArguments from the moduleKey extra, and null when that extra is absent.
     * It is passed to loadScript as the module key.
     */
    public String moduleKey;
    /**
     * Holds the success flag given to the load listener. loadBundle here always reports true.
     */
    public boolean bundleLoaded = false;
    public String moduleName;
    /**
     * Set only in startReactInstance, after the delegate's onCreate. Until then onResume, onPause
     * and onDestroy skip the delegate, so lifecycle calls that come before the bundle is attached
     * never reach a delegate that has not started.
     */
    public boolean reactStarted = false;
    /**
     * onActivityResult iterates this list inside a lock on the list itself, so code that changes
     * it during dispatch should hold the same lock.
     */
    public final List<ActivityResultListener> activityResultListeners = new IActivityResultDispatch.SafeList<>();
    /**
     * This runs during field initialization, before onCreate has read moduleName. So
     * getReactComponentName() yields null at this point; the delegate asks again when it starts.
     */
    public final UnpackActivityDelegate reactDelegate = createDelegate();
    /**
     * Assigned in startLoadingTimers and set to null in onDestroy. dismissLoading dereferences it,
     * so it is meant to run between those two points.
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
     * Puts two delayed messages on a new LoadingHandler: what=258 carrying a text payload after
     * 800 ms, and what=257 after 10000 ms. dismissLoading removes only 258, so if the load
     * finishes within 800 ms that message never arrives. 257 stays queued until onDestroy removes
     * it.
     */
    public final void startLoadingTimers() {
        Handler loadingHandler = this.loadingHandler = new LoadingHandler(this);
        Message startLoadingMsg = new Message();
        startLoadingMsg.what = 258;
        startLoadingMsg.obj = "加载中";
        loadingHandler.sendMessageDelayed(startLoadingMsg, 800);
        loadingHandler.sendEmptyMessageDelayed(257, 10000);
    }

    /**
     * Removes the pending 258 message first, so it cannot fire after hideLoading has run.
     */
    public final void dismissLoading() {
        loadingHandler.removeMessages(258);
        hideLoading();
    }

    /**
     * Runs from the field initializer. An override therefore executes before any subclass field
     * initializers have run.
     */
    public UnpackActivityDelegate createDelegate() {
        return new UnpackActivityDelegate(this, getReactComponentName());
    }

    /**
     * Returns the bundlePath extra. When the extra is missing this is null, and the null is passed
     * on to loadScript and to the listener.
     */
    @Override
    public String getBundlePath() {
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
     * After the normal finish, looks up whatever finishWithResult stored under the request id and
     * posts it as a ResultEvent, then removes the entry. An event is posted even when nothing was
     * stored, with null data.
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
     * Sets the activity result and also keeps the same Bundle in ResultStore for finish() to
     * publish. It does not finish the activity.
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
     * Passes the result out in a fixed order: first the delegate, then the registered listeners
     * (null entries skipped), then each fragment that is currently visible. Hidden fragments and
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
     * Back goes to the React delegate. invokeDefaultOnBackPressed is the way back to the
     * platform's default behaviour when the React side does not consume the press.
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
        // The containerKey extra must be set before getExtras is copied into the launch options,
        // or the React side would not receive it.
        getIntent().putExtra("containerKey", hashCode() + "");
        reactDelegate.setLaunchOptions(getIntent().getExtras());
        setContentView(R.layout.activity_react_native);
        // moduleName must be read before the delegate starts, because the delegate reads the
        // component name at that point.
        readModuleArguments(getIntent().getExtras());
        // Timers are scheduled before loading, so the 10 s message is already pending if loading
        // throws or fails.
        startLoadingTimers();
        // On success the script is attached and the delegate started. On failure, or if attaching
        // throws (reported with code 17), only the loading message is dismissed, and reactStarted
        // stays false.
        loadBundle(new BundleLoadListener() {
            @Override
            public void onLoaded(boolean success, String filePath) {
                bundleLoaded = success;
                if (success) {
                    try {
                        attachReactContext(filePath);
                    } catch (Exception ex) {
                        ErrorReporter.getInstance().report(17, ex);
                        dismissLoading();
                    }
                } else {
                    dismissLoading();
                }
            }
        });
    }

    /**
     * Drops the pending 257 message and the handler before super.onDestroy. The delegate is
     * destroyed only if it was started.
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
        // The delegate gets the first chance at the key. The platform handler runs only when the
        // delegate returns false. The same holds for the long-press and key-up handlers below.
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
        // The platform handles the intent only if the delegate does not.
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
     * A null extras bundle is replaced by an empty one, so both fields end up null instead of
     * throwing.
     */
    public void readModuleArguments(Bundle bundle) {
        if (bundle == null) {
            bundle = new Bundle();
        }
        moduleKey = bundle.getString("moduleKey");
        moduleName = bundle.getString("moduleName");
    }

    /**
     * Takes the current React context from ReactHostProvider's host, not from
     * getReactNativeHost(). It attaches the file there before starting the delegate.
     */
    public void attachReactContext(String filePath) {
        ScriptLoader.attachBundle(
                ReactHostProvider.getHost().getReactNativeHost()
                        .getReactInstanceManager().getCurrentReactContext(),
                filePath
        );
        startReactInstance();
    }

    /**
     * Starts the delegate with no saved state, marks reactStarted and hides loading. It then calls
     * onResume directly, which with reactStarted now true forwards to the delegate's onResume.
     */
    public void startReactInstance() {
        reactDelegate.onCreate(null);
        reactStarted = true;
        dismissLoading();
        onResume();
    }

    /**
     * Loads the script at getBundlePath() into the catalyst instance of the delegate's host, under
     * getModuleKey(). It then reports success with that path at once. There is no failure branch
     * here; anything loadScript throws goes back to onCreate.
     */
    public void loadBundle(BundleLoadListener listener) {
        String bundlePath = getBundlePath();
        ScriptLoader.loadScript(this, ScriptLoader.getCatalystInstance(getReactNativeHost()), getModuleKey(), bundlePath, false);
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

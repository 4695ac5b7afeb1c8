/*
 * Hosts a React Native bundle in an activity. onCreate reads bundlePath from the intent extras and
 * finishes at once if it is empty; otherwise it inflates the layout and runs beforeViewBind,
 * bindView and afterViewBind in that order, which create the instance manager and root view, find
 * the container and add the view to it. Lifecycle events, the back key, the menu key and activity
 * results are forwarded to the instance manager. Results given to setResultData are stored in
 * ResultStore under the intent's extra_request_id and posted on ResultEventBus when finish runs.
 */
package com.lc.lib.rn.react;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.platform.module.rn.ReactNativeConstants;
import core.platform.lib.rn.react.AppReactPackage;
import core.platform.lib.rn.react.ReactManagerProvider;
import core.platform.lib.rn.react.ResultActivity;
import core.platform.lib.rn.react.bean.ResultEvent;
import core.platform.lib.rn.react.support.ErrorReporter;
import core.platform.lib.rn.react.support.ResultEventBus;
import core.platform.lib.rn.react.support.ResultStore;
import core.platform.lib.rn.react.handler.LoadingHandler;
import core.platform.ui.result.ActivityResultListener;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.shell.MainReactPackage;
import com.lc.lib.rn.R;
import com.lc.stl.mvp.IActivityResultDispatch;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能：RN 基础容器Activity
 */
public abstract class RNBaseActivity extends FragmentActivity implements DefaultHardwareBackBtnHandler,ResultActivity {

	public ReactInstanceManager reactInstanceManager;
	public ReactRootView reactRootView;
	public FrameLayout container;
	public Handler handler;
	/**
	 * Extra receivers of activity results; onActivityResult walks this list while holding its
	 * monitor.
	 */
	public final List<ActivityResultListener> activityResultListeners = new IActivityResultDispatch.SafeList<>();

	/**
	 * Set only by readBundleArgs; an empty value makes onCreate finish before any view or React
	 * setup.
	 */
	public String bundlePath;

	@Override
	@CallSuper
	public List<ReactPackage> getReactPackages() {
		List<ReactPackage> reactPackages = new ArrayList<>();
		reactPackages.add(new MainReactPackage());
		reactPackages.add(new com.swmansion.gesturehandler.react.RNGestureHandlerPackage());
		reactPackages.add(new com.th3rdwave.safeareacontext.SafeAreaContextPackage());
		reactPackages.add(new com.swmansion.reanimated.ReanimatedPackage());
		reactPackages.add(new org.reactnative.maskedview.RNCMaskedViewPackage());
		reactPackages.add(new AppReactPackage());
		reactPackages.add(new com.swmansion.rnscreens.RNScreensPackage());
		return reactPackages;
	}

	/**
	 * 获取 bundle path
	 * @return bundle path
	 */
	@Override
	public String getBundlePath() {
		return bundlePath;
	}

	/**
	 * init bundle data, but has't render
	 *
	 * @param rootView root view
	 */
	public void beforeViewBind(View rootView) {
		String moduleName = this.getIntent().getStringExtra("moduleName");
		if (moduleName == null) {
			moduleName = "rnapp";
		}

		reactRootView = new ReactRootView(this);
		reactInstanceManager = ReactManagerProvider.getInstance().create(this);
		reactInstanceManager.addReactInstanceEventListener(new ReactInstanceListener(this));
		// The key is written into the intent before startReactApplication because
		// getIntent().getExtras() supplies the launch props passed to JS; here it is this
		// activity's int hash code.
		getIntent().putExtra("containerKey", hashCode());
		reactRootView.startReactApplication(reactInstanceManager, moduleName, getIntent().getExtras());

		handler = new LoadingHandler(this);
		// Posts message 257 to the LoadingHandler after 10000 ms; onDestroy removes it so that a
		// destroyed activity does not receive it.
		handler.sendEmptyMessageDelayed(257, 10000L);
	}

	public void bindView(View rootView) {
		container = findViewById(R.id.layout_content);
	}

	/**
	 * 接收参数初始化
	 * @param bundle 参数
	 */
	public void readBundleArgs(Bundle bundle) {
		bundlePath = bundle.getString("bundlePath");
	}

	/**
	 * ReactInstanceEventListener, called when instance created.
	 */
	public static class ReactInstanceListener implements ReactInstanceManager.ReactInstanceEventListener {

		/**
		 * Held weakly so that this listener, registered on the instance manager, does not keep the
		 * activity reachable; once the reference is cleared, the callback is skipped.
		 */
		public WeakReference<RNBaseActivity> activityRef;

		public ReactInstanceListener(RNBaseActivity activity) {
			activityRef = new WeakReference<>(activity);
		}

		@Override
		public void onReactContextInitialized(ReactContext context) {
			if (activityRef != null && activityRef.get() != null) {
				activityRef.get().onContextReady(context);
			}
		}
	}

	public void onContextReady(ReactContext context) {
	}

	// - - - - - - - - - - 生命周期相关 - - - - - - - - - -

	@Override
	@CallSuper
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Bundle extra = getIntent().getExtras();
		// Missing extras become an empty Bundle so readBundleArgs gets no null; bundlePath then
		// stays null and the activity finishes.
		readBundleArgs(extra == null ? new Bundle() : extra);
		if (TextUtils.isEmpty(bundlePath)) {
			// finish is overridden to post a ResultEvent, so this early exit also notifies
			// anything waiting on extra_request_id.
			finish();
			return;
		}
		View rootView = LayoutInflater.from(this).inflate(getRootLayoutId(), null, false);
		// keep real view
		setContentView(rootView);

		// A setup exception is reported with code 17 instead of crashing; the activity stays open
		// with whatever setup had completed.
		try {
			beforeViewBind(rootView);
			bindView(rootView);
			afterViewBind(rootView, savedInstanceState);
		} catch (Exception e) {
			ErrorReporter.getInstance().report(17,e);
		}
	}

	/**
	 * after view bind, addView to view group <code>container</code> default,
	 * you can override this to customize your own addView logic.
	 *
	 * @param rootView root `View` which setContentView with.
	 * @param savedInstanceState bundle status args
	 */
	public void afterViewBind(View rootView, Bundle savedInstanceState) {
		container.addView(reactRootView);
	}

	public int getRootLayoutId() {
		return R.layout.activity_react_native;
	}

	@Override
	@CallSuper
	public void onResume() {
		super.onResume();
		if (null != reactInstanceManager) {
			// Passing this as the back handler lets the manager call invokeDefaultOnBackPressed
			// when JS does not consume a back press.
			reactInstanceManager.onHostResume(this, this);
		}
	}

	@Override
	@CallSuper
	public void onPause() {
		super.onPause();
		if (null != reactInstanceManager) {
			reactInstanceManager.onHostPause(this);
		}
	}

	@Override
	@CallSuper
	public void onDestroy() {
		// The pending message is removed first so it cannot arrive during teardown. The React app
		// is then unmounted and the container emptied before the manager is told the host is
		// destroyed.
		if (handler != null) {
			handler.removeMessages(257);
			handler = null;
		}
		super.onDestroy();
		if (reactRootView != null) {
			reactRootView.unmountReactApplication();
			if (container != null) {
				container.removeAllViews();
			}
		}
		if (null != reactInstanceManager) {
			reactInstanceManager.onHostDestroy(this);
		}
		// Both fields are cleared so later callbacks such as onBackPressed skip React.
		reactInstanceManager = null;
		reactRootView = null;
	}

	@Override
	@CallSuper
	public void onBackPressed() {
		// With a manager, back presses go to React first; without one, for example after
		// onDestroy, the default behavior runs.
		if (reactInstanceManager != null) {
			reactInstanceManager.onBackPressed();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	@CallSuper
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU && reactInstanceManager != null) {
			reactInstanceManager.showDevOptionsDialog();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	@CallSuper
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results go first to React, then to each non-null listener, then to each visible
		// fragment; null or hidden fragments are only logged.
		super.onActivityResult(requestCode, resultCode, data);

		if (reactInstanceManager != null) {
			reactInstanceManager.onActivityResult(this, requestCode, resultCode, data);
		}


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
				if (fragment == null) {
					ReactNativeConstants.logger.debug("fragment is null");
					continue;
				}
				if (fragment.isVisible()) {
					fragment.onActivityResult(requestCode, resultCode, data);
				} else {
					ReactNativeConstants.logger.debug("fragment is not visible ,tag=%s", fragment.getTag());
				}
			}
		}
	}

	@Override
	public void setResultData(int resultCode, Bundle data) {
		// The bundle becomes the activity result and is also stored in ResultStore under
		// extra_request_id, where finish reads it; it is carried by the event only if this runs
		// before finish.
		Intent intent = new Intent().putExtras(data);
		this.setResult(resultCode, intent);
		ResultStore.put(
				getIntent().getStringExtra("extra_request_id"), data);
	}

	@Override
	public void invokeDefaultOnBackPressed() {
		// Calls the superclass directly, because this class's onBackPressed would route the press
		// back to React.
		super.onBackPressed();
	}

	@Override
	public void finish() {
		// Posts the stored bundle for the request id as a ResultEvent, then removes it from
		// ResultStore; the bundle is null when setResultData was never called.
		super.finish();
		final String requestId = getIntent().getStringExtra("extra_request_id");
		final Bundle bundle = (Bundle)ResultStore.get(requestId);
		ResultEventBus.post(new ResultEvent(requestId, bundle));
		ResultStore.remove(requestId);
	}

	@Override
	public Activity getActivity() {
		return this;
	}
}

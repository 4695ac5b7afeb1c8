/*
 * Hosts a React Native app inside a fragment. onAttach creates the ReactInstanceManager and a
 * FragmentReactHandler. onViewCreated then runs readArguments, beforeViewBind, bindView, setTitle
 * and handleArguments in that order, and schedules message 257, which calls onTimeout on this
 * fragment after 10 s unless onDestroy has removed it. bindView builds the ReactRootView, starts
 * the module (rnapp when getModuleName is empty) with the arguments plus containerKey, and adds
 * the view to the container. Lifecycle events and activity results are forwarded to the instance
 * manager.
 */
package com.lc.lib.rn.react;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import core.platform.lib.rn.react.AppReactPackage;
import core.platform.lib.rn.react.ReactManagerProvider;
import core.platform.lib.rn.react.ResultActivity;
import core.platform.lib.rn.react.support.ErrorReporter;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.ReactRootView;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.shell.MainReactPackage;
import com.lc.lib.rn.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能：RN fragment
 */
public abstract class RNBaseFragment extends Fragment implements DefaultHardwareBackBtnHandler,ResultActivity {

	//ReactInstanceManager
	public ReactInstanceManager reactInstanceManager;
	//ReactRootView
	public ReactRootView rootView;
	//容器
	public FrameLayout container;
	//处理超时消息
	public Handler handler;

	@Override
	@CallSuper
	public List<ReactPackage> getReactPackages() {
		// Builds a fresh list of seven packages; overrides must call super and extend the returned
		// list.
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
	 * RootView 挂载到 React 实例后回调
	 */
	public void onRootViewAttached(ReactRootView rootView) {
	}

	@CallSuper
	public void bindView(View rootView) {
		container = rootView.findViewById(R.id.layout_content);
		this.rootView = new ReactRootView(rootView.getContext());
		this.rootView.setEventListener(new ReactRootView.ReactRootViewEventListener() {
			@Override
			public void onAttachedToReactInstance(ReactRootView reactRootView) {
					onRootViewAttached(RNBaseFragment.this.rootView);
			}
		});
		String moduleName = TextUtils.isEmpty(getModuleName()) ? "rnapp" : getModuleName();
		// Relies on reactInstanceManager already existing, which onAttach provides because it runs
		// before onViewCreated.
		this.rootView.startReactApplication(reactInstanceManager, moduleName, getLaunchParams());
		container.addView(this.rootView);
	}

	@Override
	public void setResultData(int resultCode, Bundle data) {
		// Only the host activity's result is set, and nothing is stored for a later result event;
		// with no activity attached, the call does nothing.
		if (getActivity() != null) {
			getActivity().setResult(resultCode, new Intent().putExtras(data));
		}
	}

	@Override
	public void invokeDefaultOnBackPressed() {
		if (reactInstanceManager != null) {
			reactInstanceManager.onBackPressed();
		}
	}

	/**
	 * 获取容器key
	 * @return bundle
	 */
	public Bundle getLaunchParams() {
		// The arguments bundle itself is modified, so containerKey also shows up in getArguments
		// afterwards. The value is the activity's hash code as a string, e.g. 12345 becomes
		// "12345", whereas the activity container stores an int.
		Bundle bundle = getArguments();
		if (bundle == null) {
			bundle = new Bundle();
		}
		if (getActivity() != null) {
			bundle.putString("containerKey", "" + getActivity().hashCode());
		}
		return bundle;
	}

	@Override
	@CallSuper
	public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		if (reactInstanceManager != null) {
			reactInstanceManager.onActivityResult(getActivity(), requestCode, resultCode, data);
		}
	}

	@Override
	public void onAttach(@NonNull Context context) {
		super.onAttach(context);
		// Created here so that it exists before onViewCreated starts the app; the handler keeps
		// only a weak reference to this fragment.
		reactInstanceManager = ReactManagerProvider.getInstance().create(this);
		handler = new FragmentReactHandler(this);
	}

	@Nullable
	@Override
	public View onCreateView(
			@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_react_native, container, false);
	}

	@Override
	public void onDestroyView() {
		// Unmounts and clears rootView when the view goes away, so the unmount step in onDestroy
		// runs only if the view was not already destroyed.
		if (rootView != null) {
			rootView.unmountReactApplication();
			if (container != null) {
				container.removeAllViews();
			}
			rootView = null;
		}
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		if (handler != null) {
			// Removing message 257 first keeps onTimeout from firing after destruction.
			handler.removeMessages(257);
			handler = null;
		}
		super.onDestroy();
		if (rootView != null) {
			rootView.unmountReactApplication();
			if (container != null) {
				container.removeAllViews();
			}
		}
		if (null != reactInstanceManager) {
			reactInstanceManager.onHostDestroy(getActivity());
		}
		// Both fields are cleared so later lifecycle callbacks skip React.
		reactInstanceManager = null;
		rootView = null;
	}

	@Override
	public void onPause() {
		super.onPause();
		// The pause is forwarded only while an activity is attached; onResume passes getActivity
		// and this fragment as the back handler.
		if (null != reactInstanceManager && getActivity() != null) {
			reactInstanceManager.onHostPause(getActivity());
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (null != reactInstanceManager) {
			reactInstanceManager.onHostResume(getActivity(), this);
		}
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		try {
			readArguments(getArguments());
			beforeViewBind(view);
			bindView(view);
			setTitle("");
			handleArguments(getArguments());
		} catch (Exception e) {
			ErrorReporter.getInstance().report(17,e);
		}
		handler.sendEmptyMessageDelayed(257, 10000L);
	}

	/**
	 * 初始化 View-group
	 */
	public abstract void beforeViewBind(View rootView);

	/**
	 * 获取 模块名称
	 * @return 模块名称
	 */
	public abstract String getModuleName();

	/**
	 * 设置标题
	 * @param title title
	 */
	@Override
	public abstract void setTitle(String title);

	/**
	 * 处理业务参数
	 * @param arguments 参数
	 */
	public abstract void handleArguments(Bundle arguments);


	/**
	 * 读取 arguments 参数
	 */
	public abstract void readArguments(Bundle args);

	public static class FragmentReactHandler extends Handler {
		/**
		 * Weak so that a pending message does not keep a destroyed fragment reachable; when the
		 * reference is cleared, the message is ignored.
		 */
		public WeakReference<ResultActivity> listenerRef;

		public FragmentReactHandler(ResultActivity resultActivity) {
			listenerRef = new WeakReference<>(resultActivity);
		}

		@Override
		public void handleMessage(@NonNull Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				// Only message 257 is acted on; any other what value falls through with no effect.
				case 257:
					ResultActivity resultActivity = listenerRef.get();
					if (resultActivity != null) {
						resultActivity.onTimeout();
					}
					break;
			}
		}
	}
}

/*
 * Abstract Fragment that shows one React Native module inside its layout_content container.
 * onViewCreated clears the container and loads the module's script into ReactHostProvider's host,
 * first initializing that host when needed. On success it builds an UnpackReactDelegate, adds its
 * root view, sets reactViewReady and resumes. Pause and resume reach the delegate only while
 * reactViewReady is true. onDestroyView unmounts and removes the view and drops the delegate.
 * Subclasses supply the component name and bundle path, and the module key and launch arguments
 * come from the fragment arguments.
 */
package com.lc.lib.rn.react.unpack;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import core.platform.lib.rn.react.ResultActivity;
import core.platform.lib.rn.react.callback.InitCallback;
import core.platform.lib.rn.react.host.BundleLoadListener;
import core.platform.lib.rn.react.host.ReactHostProvider;
import core.platform.lib.rn.react.host.ScriptLoader;
import core.platform.lib.rn.react.host.UnpackReactDelegate;
import core.platform.lib.rn.react.support.ErrorReporter;

import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.CatalystInstance;
import com.lc.lib.rn.R;

public abstract class RNUnpackFragment extends Fragment implements ResultActivity {

    /**
     * Only sets the host activity's result. Nothing is stored for later delivery, nothing is
     * finished, and the call does nothing while the fragment is detached.
     */
    @Override
    public void finishWithResult(int resultCode, Bundle bundle) {
        if (getActivity() != null) {
            getActivity().setResult(resultCode, new Intent().putExtras(bundle));
        }
    }

    /**
     * @return moduleName react native 的组件名称
     */
    public abstract String getModuleName();

    /**
     * @return bundleUrl， react native js 文件路径
     */
    @Override
    public abstract String getBundlePath();

    /**
     * @return 模块名称，用于区分不同的rn模块
     */
    public String getModuleKey() {
        // Returns "" when there are no arguments or no moduleKey entry, so callers never get null.
        Bundle bundle = getArguments();
        if (bundle == null) {
            return "";
        }
        String moduleKey = getArguments().getString("moduleKey", "");
        return moduleKey == null ? "" : moduleKey;
    }

    /**
     * Works on the same Bundle that getArguments returns, or on a new one when there are none.
     * containerKey is written only while the fragment is attached to an activity.
     */
    public Bundle buildLaunchArguments() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            bundle = new Bundle();
        }
        if (getActivity() != null) {
            bundle.putString("containerKey", hashCode() + "");
        }
        return bundle;
    }

    /**
     * Created in createReactView and set to null in onDestroyView. It can be used only while
     * reactViewReady is true.
     */
    public UnpackReactDelegate reactDelegate;

    public boolean bundleLoaded = false;
    /**
     * Guards onPause, onResume and onDestroyView, so none of them touch the delegate before the
     * view exists or after it is torn down.
     */
    public boolean reactViewReady = false;
    public FrameLayout container;

    public void loadBundle(BundleLoadListener listener) {
        // When the host is not yet initialized, loading goes on once init is done.
        if (!ReactHostProvider.isInitialized()) {
            ReactHostProvider.init(new InitCallback() {
                @Override
                public void onInitialized() {
                    // Calls itself once init finishes, so the isInitialized check runs again
                    // before the script is loaded.
                    loadBundle(listener);
                }
            });
        } else {
            // The script goes to the host's catalyst instance under getModuleKey(). Success is
            // then reported at once with the path from getBundlePath().
            CatalystInstance instance = ScriptLoader.getCatalystInstance(ReactHostProvider.getHost().getReactNativeHost());
            ScriptLoader.loadScript(getActivity(), instance, getModuleKey(), getBundlePath(), false);
            listener.onLoaded(true, getBundlePath());
        }
    }

    /**
     * Overrides must call super. It re-runs onResume so that the view created just before receives
     * the host resume.
     */
    @CallSuper
    public void onBundleLoaded(boolean success, String filePath) {
        onResume();
    }

    public void createReactView() {
        String moduleName = getModuleName();
        // Falls back to "rnapp" when the subclass returns null or an empty name.
        if (TextUtils.isEmpty(moduleName)) {
            moduleName = "rnapp";
        }
        reactDelegate = new UnpackReactDelegate(getActivity(), ReactHostProvider.getHost().getReactNativeHost(), moduleName, buildLaunchArguments());
        reactDelegate.loadApp();
        ReactRootView contentView = reactDelegate.getReactRootView();
        if (container != null && contentView != null) {
            container.addView(contentView);
        }
        // Set even when no root view was added, so pause and resume still reach the delegate.
        reactViewReady = true;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_react_native, container, false);
    }

    @Override
    public void onDestroyView() {
        if (reactViewReady) {
            // The React application is unmounted before its root view is removed from the
            // container.
            ReactRootView rootView = reactDelegate.getReactRootView();
            if (rootView != null) {
                rootView.unmountReactApplication();
                container.removeView(rootView);
            }
            reactDelegate = null;
            reactViewReady = false;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (reactViewReady) {
            reactDelegate.onHostPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (reactViewReady) {
            // Resumes the host's instance manager with this activity before the delegate's own
            // onHostResume.
            ReactHostProvider.getHost().getReactNativeHost().getReactInstanceManager().onHostResume(getActivity());
            reactDelegate.onHostResume();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The container must be found here, because createReactView adds the root view to it and
        // onDestroyView removes it.
        container = view.findViewById(R.id.layout_content);
        container.removeAllViews();
        loadBundle(new BundleLoadListener() {
            @Override
            public void onLoaded(boolean success, String filePath) {
                bundleLoaded = success;
                if (success) {
                    try {
                        // The view must exist before onBundleLoaded, so the onResume it triggers
                        // sees reactViewReady as true. If either call throws, the error is
                        // reported with code 17 and bundleLoaded remains true.
                        createReactView();
                        onBundleLoaded(success, filePath);
                    } catch (Exception ex) {
                        ErrorReporter.getInstance().report(17, ex);
                    }
                }
            }
        });
    }
}

// Stand-in for the React Native runtime (native JS engine, not loadable on the JVM): only the members this app calls.
package com.facebook.react;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.ReactContext;

/**
 * The view a React app renders into. With no JS engine, it shows one TextView saying which
 * module it was started with and which bundle scripts its React context has loaded.
 */
public class ReactRootView extends FrameLayout {

    /**
     * Hears when the view is attached to a ready React context.
     */
    public interface ReactRootViewEventListener {
        void onAttachedToReactInstance(ReactRootView rootView);
    }

    private final TextView label;
    private ReactInstanceManager reactInstanceManager;
    private String moduleName;
    private ReactRootViewEventListener eventListener;

    public ReactRootView(Context context) {
        this(context, null);
    }

    public ReactRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        addView(label, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setEventListener(ReactRootViewEventListener eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * Runs the module on the manager: starts its React context if needed, then shows the module.
     * The initial properties would go to JS, which does not run here.
     */
    public void startReactApplication(ReactInstanceManager reactInstanceManager, String moduleName, Bundle initialProperties) {
        if (this.reactInstanceManager != null) {
            throw new IllegalStateException("This root view has already been attached to a catalyst instance manager");
        }
        this.reactInstanceManager = reactInstanceManager;
        this.moduleName = moduleName;
        label.setText("React Native module: " + moduleName + "\nbundle: (loading)");
        reactInstanceManager.attachRootView(this);
    }

    public void unmountReactApplication() {
        if (reactInstanceManager != null) {
            reactInstanceManager.detachRootView(this);
            reactInstanceManager = null;
        }
        label.setText("");
    }

    void onAttachedToReactInstance(ReactContext context) {
        CatalystInstance instance = context.getCatalystInstance();
        String bundle = instance == null || instance.getLoadedScripts().isEmpty()
                ? "(none)" : String.join(", ", instance.getLoadedScripts());
        label.setText("React Native module: " + moduleName + "\nbundle: " + bundle);
        if (eventListener != null) {
            eventListener.onAttachedToReactInstance(this);
        }
    }
}

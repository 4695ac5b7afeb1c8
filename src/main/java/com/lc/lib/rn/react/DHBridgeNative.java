/*
 * Exposes a React Native module named DHBridgeNative whose postNative method passes a raw request
 * string from JS to ActionHelper.doAction, along with an activity, and resolves the JS promise
 * with the result string from the callback.
 */
package com.lc.lib.rn.react;

import android.app.Activity;

import androidx.annotation.NonNull;

import app.util2.Logger;
import app.platform.module.rn.host.callback.ActionCallback;
import app.ui.util.ActivityStack;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.lc.lib.dispatch.util.ActionHelper;

/**
 * 功能：rn native 桥
 */
public class DHBridgeNative extends ReactContextBaseJavaModule {

    public DHBridgeNative(@NonNull ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @NonNull
    @Override
    public String getName() {
        return "DHBridgeNative";
    }

    @ReactMethod
    public void postNative(String param, final Promise promise) {
        Activity currentActivity = getCurrentActivity();
        // 没有当前 activity 时使用 ActivityStack 提供的页面
        ActionHelper.doAction(currentActivity == null ? ActivityStack.getTopActivity() : currentActivity, param, new ActionCallback() {
            @Override
            public void handleResult(String result) {
               Logger.of("lc-").error("callRectNative--->" + result);
                // The promise is settled only here, so the JS caller waits until ActionHelper
                // invokes this callback; the result string is returned unchanged.
                promise.resolve(result);
            }
        });
    }
}

package app.fileutil;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import app.context.AppContext;
import app.handler2.ErrorMessages;
import app.toast.ToastUtils;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * App-wide reactions to account errors and device state changes.
 */
public final class AppState {

    /** Store of the channels' camera switch state. */
    public static final String CAMERA_STATUS_STORE = "camera_status";

    private AppState() {
    }

    /**
     * Handles an error code that ends the session (auth error or expiry, frozen account, signed in
     * elsewhere; see {@link ErrorCodes#isMappedCode}): tells the user why and opens the login
     * screen in a new task.
     */
    public static void handleErrorCode(int code) {
        Context context = AppContext.getAppContext();
        if (context == null) {
            return;
        }
        ToastUtils.show(ErrorMessages.getErrorString(code, context));
        ARouter.getInstance().build("/login/activity/LoginActivity")
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .navigation(context);
    }

    /** The app's session state: -1 once the account signed out. */
    private static volatile int state;

    public static void setState(int newState) {
        state = newState;
    }

    /** Reports an error code (decimal text) that the app handles app-wide; see {@link #handleErrorCode}. */
    public static void reportErrorCode(String code) {
        handleErrorCode(Integer.parseInt(code));
    }

    /**
     * Stores a channel's camera switch state, keyed "deviceId$channelId".
     */
    public static void updateCameraStatus(String deviceId, int channelId, Boolean on, Application application) {
        application.getSharedPreferences(CAMERA_STATUS_STORE, Context.MODE_PRIVATE).edit()
                .putBoolean(deviceId + "$" + channelId, on == null || on)
                .apply();
    }

    /**
     * A device (cid < 0) or channel went to a state ("online", "offline"): the device cache holds
     * it, and the home list shows the device afresh.
     */
    public static void report(String productId, String deviceId, int channelId, String state, Context context) {
        if (channelId < 0) {
            com.lc.lib.http.iot.device.BasicInfoCacheManager.INSTANCE.updateDeviceStatus(productId, deviceId, state);
        } else {
            com.lc.lib.http.iot.device.BasicInfoCacheManager.INSTANCE.updateChannelStatus(productId, deviceId, String.valueOf(channelId), state);
        }
        android.os.Bundle bundle = new android.os.Bundle();
        bundle.putString("product_id", productId);
        bundle.putString("device_id", deviceId);
        org.greenrobot.eventbus.EventBus.getDefault().post(
                new app.event.ActionEvent(app.event.ActionEvent.refreshSingleDeviceByIdCacheAction, bundle));
    }
}

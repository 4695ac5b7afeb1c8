/*
 * Decides whether a call push is handled directly instead of shown as a notification. Only while
 * the keyguard is locked, it reads pid, did and cid from the skip query and checks video-monitor
 * permission against the basic info cache. If monitoring is allowed and an account is logged in,
 * it runs `CallEventHandler` and returns true; in every other case it returns false.
 */
package com.tellaza.push.interceptor;

import android.text.TextUtils;

import androidx.annotation.Keep;

import app.account.AccountManager;
import app.fileutil.DeviceUtils;
import shared.module.push.handler.call.CallEventHandler;
import push.interceptor.NotifyInterceptor;
import app.util2.UrlParser;

import com.blankj.utilcode.util.Utils;
import com.tellaza.push.bean.IPushMessage;
import com.tellaza.push.saas.entity.device.DHDevice;
import com.lc.lib.http.iot.device.BasicInfoCacheManager;

import java.util.Map;

@Keep
public class CallEventInterceptor implements NotifyInterceptor {
    private final IPushMessage message;

    public CallEventInterceptor(IPushMessage message) {
        this.message = message;
    }

    private boolean isShared(String deviceRole) {
        // Only the exact role "share" counts as shared; null or any other role does not.
        return TextUtils.equals(deviceRole, "share");
    }

    public boolean isHasVideoMonitor(String productId, String deviceId, String channelId) {
        String deviceRole = BasicInfoCacheManager.INSTANCE.getDeviceRole(productId, deviceId);
        String channelRules = BasicInfoCacheManager.INSTANCE.getChannelRules(productId, deviceId, channelId);
        String channelRole = BasicInfoCacheManager.INSTANCE.getChannelRole(productId, deviceId, channelId);

        // Allowed when the device is shared and the channel rules list `videoMonitor`, or when the
        // channel role is not "share". Example: channel role "owner" gives true. Device and
        // channel both "share" with rules lacking `videoMonitor` gives false.
        boolean hasSharePermission = isShared(deviceRole) && channelRules.contains(DHDevice.Function.videoMonitor.name());
        boolean hasVideoMonitor = hasSharePermission || !isShared(channelRole);
        return hasVideoMonitor;
    }

    @Override
    public boolean interceptNotifyMessage() {
        // With no message there is nothing to handle, so the notification is not consumed.
        if (message == null) return false;

        // 判断是否需要处理呼叫消息
        if (DeviceUtils.isKeyguardLocked(Utils.getApp())) {
            // The call is handled here only when the screen is locked, monitoring is allowed and
            // an account is logged in. Returning true consumes the notification.
            Map<String, String> map = UrlParser.parseQuery(message.skip());
            if (isHasVideoMonitor(map.get("pid"), map.get("did"), map.get("cid"))
                    && AccountManager.getInstance().isLoggedIn()) {
                new CallEventHandler(message).doHandler();
                return true;
            }
        }
        return false;
    }
}

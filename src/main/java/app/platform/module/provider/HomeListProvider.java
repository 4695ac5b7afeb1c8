/*
 * Serves home device and channel data from HomeDeviceCacheManager, mostly as JSON strings or key
 * lists, under the router path. getHomeDeviceByIdAsync reloads one device on a background task,
 * posts a refresh event through EventBus and hands the result to the caller's callback. The id -1L
 * returned by getDefaultId is also the home id that getHomeDeviceByIdAsync and getDeviceKeys pass
 * to the cache.
 */
package app.platform.module.provider;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import app.event.ActionEvent;
import app.fileutil.GsonUtil;
import app.response.ErrorFactory;
import app.platform.common.util.tool.TaskRunner;
import app.platform.module.base.task.BackgroundTask;
import app.http.ApiResponse;
import app.account.AccountManager;
import app.call.service.player.channel.ChannelPlayer;
import app.service.router.provider.HomeDeviceProvider;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.Gson;
import com.lc.lib.cache.HomeDeviceCacheManager;
import com.lc.lib.dispatch.callback.Callback;
import com.lc.lib.entity.HomeChannelInfo;
import com.lc.lib.entity.HomeDeviceInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * @Description 首页 provider ，用于 RN 公共服务
 */
@Route(path = "/HomeListModule/provider/HomeListProvider")
public class HomeListProvider implements HomeDeviceProvider {

    @Override
    public void init(Context context) {

    }

    @Override
    public long getDefaultId() {
        return -1L;
    }

    @Override
    public String getDeviceJson(String productId, String deviceId) {
        return GsonUtil.toJson2(HomeDeviceCacheManager.Companion.findDevice(productId, deviceId));
    }

    @Override
    public void getHomeDeviceByIdAsync(final String productId, final String deviceId, final Callback<Object> resultCallback) {
        TaskRunner.execute("getHomeDeviceByIdAsync", new BackgroundTask<HomeDeviceInfo>() {

            @Override
            public ApiResponse<HomeDeviceInfo> onBackground() throws Exception {
                HomeDeviceInfo deviceInfo = null;
                try {
                    // Any exception from the load or the event post is swallowed, so the task
                    // still reports success, with a null device when the load threw.
                    deviceInfo = HomeDeviceCacheManager.Companion.loadDevice(-1L, productId, deviceId, true);
                    // The refresh event is posted only after loadDevice returns without throwing.
                    sendDeviceEvent(ActionEvent.refreshSingleDeviceByIdCacheAction, productId, deviceId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return ErrorFactory.success(deviceInfo);
            }

            @Override
            public boolean onFailure(ApiResponse response) {
                // A null resultCallback is allowed, and the result is then dropped.
                if (resultCallback != null) {
                    // Concatenation turns the code into the String that onFail takes.
                    resultCallback.onFail(response.getCode() + "", response.desc());
                }
                return true;
            }

            @Override
            public void onSuccess(ApiResponse<HomeDeviceInfo> data) {
                if (resultCallback != null) {
                    resultCallback.onSuccess(data.data());
                }
            }
        }.build(false));
    }

    @Override
    public List<String> getChannelKeys(long homeId) {
        // Keys are built by the account's ChannelPlayer from the device, channel and product ids.
        // Null channels are skipped, so the list can be shorter than the cached channels.
        List<HomeChannelInfo> channels = HomeDeviceCacheManager.Companion.getChannels(homeId);
        List<String> keys = new ArrayList<>();
        ChannelPlayer player = AccountManager.getChannelPlayer();
        for (HomeChannelInfo channel : channels) {
            if (channel != null) {
                keys.add(player.getChannelKey(channel.getDeviceId(), channel.getChannelId(), channel.getProductId()));
            }
        }
        return keys;
    }

    @Override
    public String getDeviceListJson(long homeId) {
        List<HomeDeviceInfo> devices = HomeDeviceCacheManager.Companion.getDevices(homeId);
        Gson gson = new Gson();
        return gson.toJson(devices);
    }

    /**
     * 发送本地广播
     *
     * @param actionName actionName
     * @param productId  productId
     * @param deviceId   deviceId
     */
    public final void sendDeviceEvent(String actionName, String productId, String deviceId) {
        // Wraps the ids in a Bundle under the "device_id" and "product_id" keys on an ActionEvent,
        // and EventBus subscribers for ActionEvent read them from its extras.
        ActionEvent event = new ActionEvent(actionName);
        Bundle bundle = new Bundle();
        bundle.putString("device_id", deviceId);
        bundle.putString("product_id", productId);
        event.setExtras(bundle);
        EventBus.getDefault().post(event);
    }

    @NonNull
    @Override
    public List<String> getDeviceKeys() {
        // Uses home id -1L, like the async loader, and skips null devices.
        List<HomeDeviceInfo> deviceInfo = HomeDeviceCacheManager.Companion.getDevices(-1L);
        List<String> keys = new ArrayList<>();
        for (HomeDeviceInfo model : deviceInfo) {
            if (model != null) {
                // Keys join the product and device id with "$"; for example, product "p1" and
                // device "d7" give "p1$d7".
                keys.add(model.getProductId() + "$" + model.getDeviceId());
            }
        }
        return keys;
    }
}

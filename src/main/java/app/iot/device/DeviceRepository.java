/*
 * Queues device list and cache work on a scheduler and reports each result to an Android Handler.
 * Each operation wraps its work in a HandlerObserver subclass and hands it to a lazily created
 * DefaultRequestScheduler. It ends by sending a message with what 1 to the given handler. Cache
 * reads and writes go through the HomeDeviceCacheManager singleton and network calls through
 * DeviceApi. Property writes go through IotManager, which takes its own callback instead of the
 * handler.
 */
package app.iot.device;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import app.base.DefaultRequestScheduler;
import app.base.HandlerObserver;
import app.base.MmkvStore;
import app.base.RequestScheduler;
import app.context.AppContext;
import app.event.ActionEvent;
import app.fileutil.DateUtils;
import app.fileutil.Logger;
import app.ui.base.callback.ResultCallback;

import com.lc.lib.cache.HomeDeviceCacheManager;
import com.lc.lib.entity.BasicListResponse;
import com.lc.lib.entity.HomeChannelInfo;
import com.lc.lib.entity.HomeDeviceInfo;
import com.lc.lib.http.bean.IOTPropSetParam;
import com.lc.lib.http.bean.IotManager;
import com.lc.lib.http.iot.device.DeviceLite;
import com.lc.stl.exception.BusinessException;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DeviceRepository {

    public MmkvStore deviceManagerHolder;
    public Context context;
    public DeviceApi deviceApi;
    /**
     * volatile so the double-checked creation in getScheduler publishes a fully built scheduler to
     * other threads.
     */
    public volatile DefaultRequestScheduler scheduler;
    public IotManager iotManager;

    public DeviceRepository() {
        context = AppContext.getAppContext();
        deviceManagerHolder = MmkvStore.getInstance(context);
        deviceApi = new DeviceApi();
        iotManager = new IotManager();
    }


    /**
     * Writes the closeCamera property for one channel through IotManager with
     * setSyncLocalCache(true), so the result goes to callback, not to a Handler.
     */
    public void setCloseCamera(String deviceId, String productId, String channelId, boolean isClose, ResultCallback<Void> callback) {
        IOTPropSetParam propSetParam = new IOTPropSetParam.Builder(productId, deviceId)
                .channelId(channelId)
                .addProperty(HomeDeviceInfo.HomeDeviceProperty.closeCamera.name(), isClose)
                .setSyncLocalCache(true)
                .builder();
        iotManager.setProperties(propSetParam, callback);
    }


    /**
     * Group -1 locks the device cache before fetching and unlocks it after the full list is
     * saved, or when the fetch or save fails.
     */
    public void refreshBaseList(final long groupId, final Handler handler) {
        HandlerObserver handlerObserver = new HandlerObserver(handler) {
            @Override
            public void request() throws BusinessException {
                //刷新前缓存锁屏  
                if (groupId == -1) {
                    HomeDeviceCacheManager.INSTANCE.setCacheLocked(true);
                }
                // Pages are fetched 128 at a time and appended here. offset is the count fetched
                // so far, and transferStr starts empty and is replaced from each reply for the
                // next call.
                List<DeviceLite> deviceList = new ArrayList<>();
                long offset = 0;
                String transferStr = "";
                try {
                while (true) {
                    Logger.log("baseDeviceList--Tag", "获取轻量列表单次开始 : " + System.currentTimeMillis() + " " + DateUtils.formatMillis(System.currentTimeMillis(), "HH:mm:ss.SSS"));
                    BasicListResponse basicListResponse = deviceApi.getBasicList(groupId, offset, 128, transferStr, 40000);
                    transferStr = basicListResponse.getTransferStr();
                    Logger.log("baseDeviceList--Tag", "获取轻量列表单次结束 : " + System.currentTimeMillis() + " " + DateUtils.formatMillis(System.currentTimeMillis(), "HH:mm:ss.SSS"));
                    deviceList.addAll(basicListResponse.getDeviceList());
                    // A page with fewer than 128 entries ends the loop: for 300 devices the pages
                    // hold 128, 128 and 44 at offsets 0, 128 and 256. When the total is an exact
                    // multiple of 128, one more request is made and returns an empty page.
                    if (basicListResponse.getDeviceList() == null || basicListResponse.getDeviceList().size() != 128) {
                        break;
                    }

                    offset = deviceList.size();
                }

                Logger.log("baseDeviceList--Tag", "获取轻量列表全部结束: " + System.currentTimeMillis() + " " + DateUtils.formatMillis(System.currentTimeMillis(), "HH:mm:ss.SSS"));
                HomeDeviceCacheManager cacheManager = HomeDeviceCacheManager.INSTANCE;
                // saveLiteList gets the merged list only after every page succeeded. A
                // BusinessException from any page skips the save, the completion event and the
                // handler message, and propagates out of request.
                cacheManager.saveLiteList(groupId, deviceList);
                } finally {
                if (groupId == -1) {
                    //保存完列表后解锁  
                    HomeDeviceCacheManager.INSTANCE.setCacheLocked(false);
                }
                }
                // Posted after the unlock, so subscribers to refreshDeviceLiteListCompleteAction
                // find the cache already unlocked for group -1.
                EventBus.getDefault().post(new ActionEvent(ActionEvent.refreshDeviceLiteListCompleteAction));

                Logger.log("baseDeviceList--Tag", "轻量列表保存结束: " + System.currentTimeMillis() + " " + DateUtils.formatMillis(System.currentTimeMillis(), "HH:mm:ss.SSS"));
                Message message = handler.obtainMessage(1, deviceList);
                message.sendToTarget();
            }
        };
        getScheduler().subscribeOn(handlerObserver);
    }


    /**
     * Reads the cache directly on the calling thread, unlike the other cache methods, which go
     * through the scheduler.
     */
    public List<HomeChannelInfo> getChannels(long groupId) {
        HomeDeviceCacheManager cacheManager = HomeDeviceCacheManager.INSTANCE;
        return cacheManager.getChannelList(groupId);
    }

    public void clearDevices(final long groupId, final Handler handler) {
        HandlerObserver handlerObserver = new HandlerObserver(handler){
            @Override
            public void request() throws BusinessException {
                List<HomeDeviceInfo> devicesToReturn = new ArrayList<>();
                HomeDeviceCacheManager cacheManager = HomeDeviceCacheManager.INSTANCE;
                // Clearing any group other than -1 also clears group -1; clearing -1 itself calls
                // clear once. The handler then gets a new empty list as obj.
                cacheManager.clear(groupId);
                if (-1 != groupId) {
                    cacheManager.clear(-1);
                }
                Message message = handler.obtainMessage(1, devicesToReturn);
                message.sendToTarget();
            }
        };
        getScheduler().subscribeOn(handlerObserver);
    }

    public void loadDevices(final long groupId, final boolean ignoreCache, final Handler handler) {
        HandlerObserver handlerObserver = new HandlerObserver(handler){
            @Override
            public void request() throws BusinessException {
                HomeDeviceCacheManager cacheManager = HomeDeviceCacheManager.INSTANCE;
                // ignoreCache is passed straight to getDeviceList, and its result goes to the
                // handler unchanged.
                List<HomeDeviceInfo> devices = cacheManager.getDeviceList(groupId, ignoreCache);
                Message message = handler.obtainMessage(1, devices);
                message.sendToTarget();
            }
        };
        getScheduler().subscribeOn(handlerObserver);
    }

    /**
     * Each repository keeps its own scheduler, created on first use; the double-checked lock is
     * DeviceRepository.class, which all instances share.
     */
    public RequestScheduler getScheduler() {
        if (scheduler == null) {
            synchronized (DeviceRepository.class) {
                if (scheduler == null) {
                    scheduler = new DefaultRequestScheduler();
                }
            }
        }
        return scheduler;
    }

    public void deleteDevices(final long groupId, final List<String> ids, final Handler handler) {
        HandlerObserver handlerObserver = new HandlerObserver(handler){
            @Override
            public void request() throws BusinessException {
                HomeDeviceCacheManager cacheManager = HomeDeviceCacheManager.INSTANCE;
                cacheManager.removeDevices(groupId, ids);
                // This message carries only what 1 and no obj.
                Message message = handler.obtainMessage(1);
                message.sendToTarget();
            }
        };
        getScheduler().subscribeOn(handlerObserver);
    }

    public void changePassword(final String deviceId, final String username,
                               final String oldPassword, final String newPassword, final Handler handler) {
        HandlerObserver handlerObserver = new HandlerObserver(handler){
            @Override
            public void request() throws BusinessException {
                boolean success = deviceApi.modifyPassword(deviceId,
                        username, oldPassword, newPassword, 40000);

                Message message = handler.obtainMessage(1, success);
                message.sendToTarget();
            }
        };
        // Unlike the other operations, this one goes to subscribe rather than subscribeOn. The
        // handler gets what 1 with true, since modifyPassword throws on every other outcome.
        getScheduler().subscribe(handlerObserver);
    }
}

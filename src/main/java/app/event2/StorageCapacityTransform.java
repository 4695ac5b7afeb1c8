/*
 * Turns a storage-capacity payload map into a LocalStorageRecoverEvent on the default EventBus.
 * The map is written to JSON and read back as StorageCapacityInfo. The device's cached info then
 * supplies the starting SD card status, which the storage state may override. The device id and
 * the final status name go out in the extras.
 */
package app.event2;

import android.os.Bundle;

import com.lc.lib.entity.HomeDeviceInfo;
import com.tellaza.push.saas.entity.device.DHDevice;
import com.lc.lib.http.iot.bean.StorageCapacityInfo;
import com.lc.lib.http.iot.device.IDeviceId;
import com.lc.lib.http.iot.transform.IEventTransform;

import app.account.AccountManager;
import app.push.task.LocalStorageRecoverEvent;

import app.util2.JsonUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;

/**
 * Description: 存储容量状态改变，发出 LocalStorageRecoverEvent
 */
public class StorageCapacityTransform implements IEventTransform<Map<String, Object>> {
    @Override
    public void doTransform(IDeviceId idDeviceId, String event, Map<String, Object> stringObjectMap) {
        // The round trip through JSON lets the map's keys fill the StorageCapacityInfo fields; if
        // the result is null, nothing is posted.
        StorageCapacityInfo info = (StorageCapacityInfo) JsonUtils.parse(JsonUtils.toJson(stringObjectMap),StorageCapacityInfo.class);
        if(info == null){
            return;
        }

        String jsonStr = AccountManager.getInstance().getDeviceJson("",idDeviceId.getDeviceId());
        HomeDeviceInfo deviceInfo = (HomeDeviceInfo) JsonUtils.parseObject(jsonStr,HomeDeviceInfo.class);
        // Both the payload and the cached device info must parse, or the method returns without
        // posting.
        if(deviceInfo == null){
            return;
        }
        DHDevice.SdcardStatus status = null;
        // Exact, case-sensitive name match; a cached status that matches no constant leaves status
        // null, which is sent as "".
        for (DHDevice.SdcardStatus cached : DHDevice.SdcardStatus.values()) {
            if (cached.name().equals(deviceInfo.getSdcardStatus())) {
                status = cached;
            }
        }
        String eventSource = LocalStorageRecoverEvent.SUCCESS_EVENT;
        // Only states 1 and 3 change the values. Any other state leaves the cached status and
        // SUCCESS_EVENT as they are.
        switch (info.getStorageState()){
            // For example, state 1 posts EMPTY_EVENT with "empty" whatever the cache held, and
            // state 3 posts ABNORMAL_EVENT with "abnormal".
            case 1:
                status = DHDevice.SdcardStatus.empty;
                eventSource = LocalStorageRecoverEvent.EMPTY_EVENT;
                break;
            case 3:
                status = DHDevice.SdcardStatus.abnormal;
                eventSource = LocalStorageRecoverEvent.ABNORMAL_EVENT;
                break;
        }
        // Listeners get the device id and the new SD card state ("" when it is unknown).
        LocalStorageRecoverEvent recoverEvent = new LocalStorageRecoverEvent(eventSource);
        Bundle bundle = new Bundle();
        bundle.putString("device_id", idDeviceId.getDeviceId());
        bundle.putString("sdcard_status", status != null ? status.name() : "");
        recoverEvent.setExtras(bundle);
        EventBus.getDefault().post(recoverEvent);
    }
}

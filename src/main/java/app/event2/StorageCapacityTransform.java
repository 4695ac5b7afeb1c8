package app.event2;

import com.dh.device.data.bean.HomeDeviceInfo;
import com.tellaza.push.saas.entity.device.DHDevice;
import com.lc.lib.http.iot.bean.StorageCapacityInfo;
import com.lc.lib.http.iot.device.IDeviceId;
import com.lc.lib.http.iot.transform.IEventTransform;

import app.account.AccountManager;
import app.common.JsonHelper;
import app.push.task.LocalStorageRecoverEvent;

import app.util2.JsonUtils;

import java.util.Map;

/**
 * Description: 不产生消息
 */
public class StorageCapacityTransform implements IEventTransform<Map<String, Object>> {
    @Override
    public void doTransform(IDeviceId idDeviceId, String event, Map<String, Object> stringObjectMap) {
        // The map is round-tripped through JSON to bind it to StorageCapacityInfo. If that fails,
        // the method returns without effect.
        StorageCapacityInfo info = (StorageCapacityInfo) JsonUtils.parse(JsonUtils.toJson(stringObjectMap),StorageCapacityInfo.class);
        if(info == null){
            return;
        }

        String jsonStr = AccountManager.getInstance().getDeviceCache("",idDeviceId.getDeviceId());
        HomeDeviceInfo deviceInfo = (HomeDeviceInfo) JsonHelper.parseObject(jsonStr,HomeDeviceInfo.class);
        if(deviceInfo == null){
            return;
        }
        DHDevice.SdcardStatus status = deviceInfo.getSdcardStatus();
        String eventSource = LocalStorageRecoverEvent.SUCCESS_EVENT;
        // Only states 1 and 3 change the values, and state 1 keeps SUCCESS_EVENT. Any other state
        // leaves the cached status and SUCCESS_EVENT as they are.
        switch (info.getStorageState()){
            case 1:
                status = DHDevice.SdcardStatus.empty;
                break;
            case 3:
                status = DHDevice.SdcardStatus.abnormal;
                eventSource = LocalStorageRecoverEvent.ABNORMAL_EVENT;
                break;
        }
    }
}

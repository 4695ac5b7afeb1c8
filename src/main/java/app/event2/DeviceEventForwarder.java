/*
 * Asks listeners to refresh the cached entry for one device by posting a
 * refreshSingleDeviceByIdCacheAction ActionEvent with its id; the event name and Boolean are
 * ignored.
 */
package app.event2;

import android.os.Bundle;

import app.event.ActionEvent;

import com.lc.lib.http.iot.device.IDeviceId;
import com.lc.lib.http.iot.transform.IEventTransform;

import org.greenrobot.eventbus.EventBus;

/**
 * Description: 通知刷新单个设备缓存
 */
public class DeviceEventForwarder implements IEventTransform<Boolean> {
    @Override
    public void doTransform(IDeviceId idDeviceId, String sourceEvent, Boolean ab) {

        ActionEvent actionEvent3 = new ActionEvent(ActionEvent.refreshSingleDeviceByIdCacheAction);
        Bundle bundle3 = new Bundle();
        // Listeners read the id under "device_id", the same key SwitchStatusTransform uses for
        // this action.
        bundle3.putString("device_id", idDeviceId.getDeviceId());
        actionEvent3.setExtras(bundle3);
        EventBus.getDefault().post(actionEvent3);
    }
}

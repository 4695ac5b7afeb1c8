/*
 * On a camera switch change, stores the new on/off state through AppState with the application
 * context. It then asks listeners to refresh that device's cached entry by posting a
 * refreshSingleDeviceByIdCacheAction ActionEvent carrying the device id.
 */
package app.event2;

import android.os.Bundle;

import app.event.ActionEvent;
import app.fileutil.AppState;

import com.blankj.utilcode.util.Utils;
import com.tellaza.push.saas.entity.device.DHChannel;
import com.lc.lib.http.iot.device.IDeviceId;
import com.lc.lib.http.iot.transform.IEventTransform;

import org.greenrobot.eventbus.EventBus;

/**
 * Description: 开关状态改变
 */
public class SwitchStatusTransform implements IEventTransform<Boolean> {
    @Override
    public void doTransform(IDeviceId idDeviceId, String sourceEvent, Boolean ab) {

        // A null flag counts as on here, unlike AlarmSoundTransform, where null means off.
        boolean boolValue = ab == null || ab.booleanValue();
        DHChannel.CameraStatus cameraStatus = boolValue ? DHChannel.CameraStatus.on : DHChannel.CameraStatus.off;
        String cameraStatusStr = cameraStatus.name();
        // The update call finishes before the refresh request is posted.
        AppState.updateCameraStatus(idDeviceId.getDeviceId(), idDeviceId.getChannelId(), Boolean.valueOf(boolValue), Utils.getApp());
        ActionEvent actionEvent3 = new ActionEvent(ActionEvent.refreshSingleDeviceByIdCacheAction);
        Bundle bundle3 = new Bundle();
        bundle3.putString("device_id", idDeviceId.getDeviceId());
        actionEvent3.setExtras(bundle3);
        EventBus.getDefault().post(actionEvent3);
    }
}

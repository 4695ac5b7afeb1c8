/*
 * Turns an SD card storage event into a LocalStorageRecoverEvent on the default EventBus. It reads
 * the device's cached JSON from AccountManager and starts from the SD card status stored there.
 * The event name can then override both that status and the event kind. Listeners get the device
 * id and the resulting status name in the extras.
 */
package app.event2;

import android.os.Bundle;

import com.lc.lib.entity.HomeDeviceInfo;
import com.tellaza.push.saas.entity.UniAlarmMessageType;
import com.tellaza.push.saas.entity.device.DHDevice;
import com.lc.lib.http.iot.device.IDeviceId;
import com.lc.lib.http.iot.transform.IEventTransform;

import app.account.AccountManager;
import app.util2.JsonUtils;
import app.push.task.LocalStorageRecoverEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Description: SD 卡状态改变，发出 LocalStorageRecoverEvent
 */
public class SdcardStatusTransform implements IEventTransform<Object> {

    /**
     * Public and volatile: getInstance fills it once under double-checked locking, and any direct
     * assignment changes what later calls return.
     */
    public static volatile IEventTransform<Object> instance;

    public static IEventTransform<Object> getInstance() {
        if (instance == null) {
            synchronized (SdcardStatusTransform.class) {
                if (instance == null) {
                    instance = new SdcardStatusTransform();
                }
            }
        }
        return instance;
    }

    @Override
    public void doTransform(IDeviceId idDeviceId, String sourceEvent, Object o) {
        String jsonStr = AccountManager.getInstance().getDeviceJson("",idDeviceId.getDeviceId());
        HomeDeviceInfo info = (HomeDeviceInfo) JsonUtils.parseObject(jsonStr,HomeDeviceInfo.class);
        // When the cached JSON does not parse to a HomeDeviceInfo, nothing is posted, so the event
        // is dropped.
        if(info == null){
            return;
        }
        // replaceAll removes every "e_" in the name, not only a leading one.
        String eventSource = sourceEvent.replaceAll("e_","");
        DHDevice.SdcardStatus status = null;
        // Matches the cached status text against the enum names exactly and case-sensitively; with
        // no match, status stays null and is sent as "".
        for (DHDevice.SdcardStatus cached : DHDevice.SdcardStatus.values()) {
            if (cached.name().equals(info.getSdcardStatus())) {
                status = cached;
            }
        }
        // An unrecognised event name keeps SUCCESS_EVENT and the cached status; for example
        // "e_other" with a cached "normal" posts SUCCESS_EVENT with "normal".
        String event = LocalStorageRecoverEvent.SUCCESS_EVENT;
        // Comparisons ignore case, so "e_STORAGEEMPTY" becomes "STORAGEEMPTY" and maps to empty
        // with EMPTY_EVENT. Both storageAbnormal and storageRecoverFail give abnormal.
        if(UniAlarmMessageType.storageAbnormal.name().equalsIgnoreCase(eventSource)){
            status = DHDevice.SdcardStatus.abnormal;
            event = LocalStorageRecoverEvent.ABNORMAL_EVENT;
        }
        else if(UniAlarmMessageType.storageEmpty.name().equalsIgnoreCase(eventSource)){
            status = DHDevice.SdcardStatus.empty;
            event = LocalStorageRecoverEvent.EMPTY_EVENT;
        }else if(UniAlarmMessageType.storageRecoverOk.name().equalsIgnoreCase(eventSource)){
            status = DHDevice.SdcardStatus.normal;
            event = LocalStorageRecoverEvent.SUCCESS_EVENT;
        }else if(UniAlarmMessageType.storageRecoverFail.name().equalsIgnoreCase(eventSource)){
            status = DHDevice.SdcardStatus.abnormal;
            event = LocalStorageRecoverEvent.ABNORMAL_EVENT;
        }
        // Listeners get the device id and the new SD card state ("" when it is unknown).
        LocalStorageRecoverEvent recoverEvent = new LocalStorageRecoverEvent(event);
        Bundle bundle = new Bundle();
        bundle.putString("device_id", idDeviceId.getDeviceId());
        bundle.putString("sdcard_status", status != null ? status.name() : "");
        recoverEvent.setExtras(bundle);
        EventBus.getDefault().post(recoverEvent);
    }
}

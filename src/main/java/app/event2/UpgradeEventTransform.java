/*
 * Forwards firmware-upgrade results and other device events as a LocalStorageRecoverEvent named
 * after the incoming event with "e_" removed. Known upgrade names are rewritten in their canonical
 * casing, and any other name passes through unchanged. The extras carry the device id, plus the AP
 * id and channel id when they are present.
 */
package app.event2;

import android.os.Bundle;
import android.text.TextUtils;

import app.push.task.LocalStorageRecoverEvent;

import com.lc.lib.http.iot.device.IDeviceId;
import com.lc.lib.http.iot.transform.IEventTransform;

import org.greenrobot.eventbus.EventBus;

public class UpgradeEventTransform implements IEventTransform<Object> {

    public static volatile IEventTransform<Object> instance;

    public static IEventTransform<Object> getInstance() {
        if (instance == null) {
            synchronized (UpgradeEventTransform.class) {
                if (instance == null) {
                    instance = new UpgradeEventTransform();
                }
            }
        }
        return instance;
    }

    @Override
    public void doTransform(IDeviceId idDeviceId, String sourceEvent, Object o) {
        // replaceAll removes every "e_" occurrence, not only a leading one.
        String event = sourceEvent.replaceAll("e_", "");
        if(idDeviceId.getChannelId() < 0 && TextUtils.isEmpty(idDeviceId.getApId())){
            handleDeviceOffline(idDeviceId.getDeviceId());
        }
        String outEvent = "upgradeFail";
        // Matching ignores case, so "UPGRADESUCCESS" goes out as "upgradeSuccess". The initial
        // "upgradeFail" is always replaced by one of the branches.
        if("upgradeFail".equalsIgnoreCase(event)){
            outEvent = "upgradeFail";
        }else if("upgradeSuccess".equalsIgnoreCase(event)){
            outEvent = "upgradeSuccess";
        }else if("accessUpgradeSuccess".equalsIgnoreCase(event)){
            outEvent = "accessUpgradeSuccess";
        }else if("accessUpgradeFail".equalsIgnoreCase(event)){
            outEvent = "accessUpgradeFail";
        }else if("apUpgradeSuccess".equalsIgnoreCase(event)){
            outEvent = "apUpgradeSuccess";
        }else if("apUpgradeFail".equalsIgnoreCase(event)){
            outEvent = "apUpgradeFail";
        }else{
            // 其他事件（如 powerModeSwitch）按原事件名发出
            outEvent = event;
        }
        LocalStorageRecoverEvent upgradeEvent = new LocalStorageRecoverEvent(outEvent);
        Bundle bundle = new Bundle();
        bundle.putString("device_id", idDeviceId.getDeviceId());
        // ap_id is added only when non-empty and channel_id only when the channel id is zero or
        // more, so listeners must handle either key being absent; channel 0 is included as "0".
        if(!TextUtils.isEmpty(idDeviceId.getApId())){
            bundle.putString("ap_id", idDeviceId.getApId());
        }
        if(idDeviceId.getChannelId() >= 0){
            bundle.putString("channel_id", idDeviceId.getChannelId() + "");
        }
        upgradeEvent.setExtras(bundle);
        EventBus.getDefault().post(upgradeEvent);
    }

    public final void handleDeviceOffline(String deviceId) {
    }
}

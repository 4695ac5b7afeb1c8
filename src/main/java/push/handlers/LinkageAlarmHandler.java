/*
 * Turns a linkage alarm push into a general alarm message and passes it to a device-level or
 * child-level handler. execute fills in the message fields from the push. It then checks the
 * basic-info cache and fetches the device if it is missing. Once the device is known, a non-empty
 * apid chooses the child path and an empty apid chooses the device path. The same message object
 * is passed on either way.
 */
package push.handlers;

import android.app.Activity;
import android.text.TextUtils;

import app.account.AccountManager;
import app.action.BaseAction;
import app.callback2.ResultHandler;
import app.push.iot.ForegroundUtils;

import com.tellaza.push.dispatch.param.LinkageParam;
import com.tellaza.push.saas.entity.UniMessageInfo;
import com.tellaza.pad.playback.bean.UniAlarmMessageInfo;
import com.lc.lib.dispatch.callback.Callback;
import com.lc.lib.http.iot.device.BasicDeviceInfo;
import com.lc.lib.http.iot.device.BasicInfoCacheManager;

@com.lc.annotation.Protocol(module = "push", group = "alarm", path = "linkage")
public class LinkageAlarmHandler extends BaseAction<LinkageParam> {

    @Override
    public void execute(Activity activity, ResultHandler resultHandler, LinkageParam param) {
        super.execute(activity, resultHandler, param);
        UniAlarmMessageInfo alarmMessageInfo = new UniAlarmMessageInfo();
        alarmMessageInfo.setDeviceId(param.did);
        // A non-empty apid takes priority over cid as the child id. For example, apid "7" with cid
        // "2" gives child id "7", while an empty apid gives "2".
        alarmMessageInfo.setChildId(TextUtils.isEmpty(param.apid) ? param.cid : param.apid);
        // ForegroundUtils picks the alarm time from dtime or time.
        alarmMessageInfo.setTime(ForegroundUtils.resolveTime(param.dtime, param.time));
        // alarmId must be a decimal int string. A null or non-numeric value throws
        // NumberFormatException here, before any dispatch happens.
        alarmMessageInfo.setId(Integer.parseInt(param.alarmId));
        alarmMessageInfo.setName(param.name);
        // The child type is "ap" exactly when the apid is used as the child id above, and ""
        // otherwise.
        alarmMessageInfo.setChildType(TextUtils.isEmpty(param.apid) ? "" : "ap");
        alarmMessageInfo.setTitle(param.title);
        alarmMessageInfo.setHasLinkage(param.hasLinkage);
        alarmMessageInfo.setSubType(param.subType);
        alarmMessageInfo.mMsgType = UniMessageInfo.MsgType.GeneralAlarmMessage;
        BasicDeviceInfo deviceInfo = BasicInfoCacheManager.INSTANCE.getBasicDevice(param.getProductId(), param.getDeviceId());
        if (deviceInfo == null) {
            // If the fetch fails, the callback does nothing, so the alarm goes to neither handler.
            AccountManager.getDeviceService().fetchDevice(param.getProductId(), param.getDeviceId(), new Callback<Object>() {
                @Override
                public void onSuccess(Object data) {
                    if (!TextUtils.isEmpty(param.apid)) {
                        handleChildAlarm(alarmMessageInfo);
                    } else {
                        handleDeviceAlarm(alarmMessageInfo);
                    }
                }

                @Override
                public void onFail(String code, String msg) {
                }
            });
        } else {
            if (!TextUtils.isEmpty(param.apid)) {
                handleChildAlarm(alarmMessageInfo);
            } else {
                handleDeviceAlarm(alarmMessageInfo);
            }
        }
    }

    public final void handleDeviceAlarm(UniAlarmMessageInfo alarmMessageInfo) {
    }

    public final void handleChildAlarm(UniAlarmMessageInfo alarmMessageInfo) {
    }
}

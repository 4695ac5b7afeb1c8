/*
 * Handles a video message push. execute first reports the message and sets the current message
 * type. It then builds a video message info and a Bundle with playback flags. Last, it makes sure
 * the device is in the basic-info cache, calling onLeaveReady once the device is known. The report
 * step runs before the cache check, so it happens even when the fetch later fails.
 */
package push.handlers;

import android.app.Activity;
import android.os.Bundle;

import app.account.AccountManager;
import app.context.AppContext;
import app.action.BaseAction;
import app.callback2.ResultHandler;
import app.module.push.iot.IotPushHelper;
import app.toast.ToastUtils;

import com.tellaza.push.dispatch.param.VideoLeaveParam;
import com.tellaza.push.saas.entity.UniMessageInfo;
import com.tellaza.pad.playback.bean.UniAlarmMessageInfo;
import com.lc.lib.dispatch.callback.Callback;
import com.lc.lib.http.iot.device.BasicDeviceInfo;
import com.lc.lib.http.iot.device.BasicInfoCacheManager;

@com.lc.annotation.Protocol(module = "push", group = "alarm", path = "videoLeave")
public class VideoLeaveHandler extends BaseAction<VideoLeaveParam> {

    @Override
    public void execute(Activity activity, ResultHandler resultHandler, VideoLeaveParam param) {
        super.execute(activity, resultHandler, param);
        // The message is reported with the VideoMessage type name, the push id and the application
        // context.
        IotPushHelper.reportMessage(UniMessageInfo.MsgType.VideoMessage.name(),
                param.id, AppContext.getAppContext());
        IotPushHelper.updateMessageType(UniMessageInfo.MsgType.VideoMessage);

        // The Bundle carries message_id and the message info. It disables
        // is_message_switch_support, which PicViewHandler sets to true.
        Bundle bundle = new Bundle();
        bundle.putLong("message_id", param.id);
        UniAlarmMessageInfo uniAlarmMessageInfo = new UniAlarmMessageInfo();
        uniAlarmMessageInfo.setDeviceId(param.did);
        uniAlarmMessageInfo.setChildId(param.cid);
        // The time is copied straight from the push, with no dtime or unit conversion.
        uniAlarmMessageInfo.setTime(param.time);
        uniAlarmMessageInfo.setId(param.id);
        uniAlarmMessageInfo.setRegion(param.region);
        uniAlarmMessageInfo.setRecordId(param.recordId);
        uniAlarmMessageInfo.setName(param.name);
        uniAlarmMessageInfo.mMsgType = UniMessageInfo.MsgType.VideoMessage;

        bundle.putSerializable("MESSAGE_INFO", uniAlarmMessageInfo);
        bundle.putBoolean("IS_MESSAGE_PLAY_BACK", true);
        bundle.putBoolean("is_message_switch_support", false);

        BasicDeviceInfo deviceInfo = BasicInfoCacheManager.INSTANCE.getBasicDevice(param.getProductId(), param.getDeviceId());
        // When the device is not cached it is fetched first. A fetch failure shows the server
        // message in a toast, and onLeaveReady is not called.
        if (deviceInfo == null) {
            AccountManager.getDeviceService().fetchDevice(param.getProductId(), param.getDeviceId(), new Callback<Object>() {
                @Override
                public void onSuccess(Object data) {
                    onLeaveReady();
                }

                @Override
                public void onFail(String code, String msg) {
                    ToastUtils.show(msg);
                }
            });
        } else {
            onLeaveReady();
        }
    }

    public void onLeaveReady(){

    }
}

/*
 * Sends alarm record details for an active call. execute builds a general alarm message from the
 * push, including the view action taken from the content's event. Once the device is known,
 * sendRecordInfo closes the call-play screens and sends the message as JSON to the channel player
 * under the call's key. The key is made from did, cid and pid, so it matches the one
 * CallPushHandler uses for the same push fields.
 */
package push.handlers;

import android.app.Activity;

import app.account.AccountManager;
import app.call.service.player.channel.ChannelPlayer;
import app.util2.JsonUtils;
import app.action.BaseAction;
import app.callback2.ResultHandler;
import app.ui.util.ActivityStack;
import app.push.iot.ForegroundUtils;
import app.toast.ToastUtils;

import com.google.gson.Gson;
import com.tellaza.push.handler.iml.PushRedDotHandler.Content;
import com.tellaza.push.dispatch.param.VideoRecordParam;
import com.tellaza.push.saas.entity.UniMessageInfo;
import com.tellaza.pad.playback.bean.UniAlarmMessageInfo;
import com.lc.lib.dispatch.callback.Callback;
import com.lc.lib.http.iot.device.BasicDeviceInfo;
import com.lc.lib.http.iot.device.BasicInfoCacheManager;

@com.lc.annotation.Protocol(module = "push", group = "alarm", path = "videoRecord")
public class VideoRecordHandler extends BaseAction<VideoRecordParam> {

    public final void sendRecordInfo(VideoRecordParam videoRecordParam,UniAlarmMessageInfo uniAlarmMessageInfo) {
        // Activities named "CallPlayActivity" are finished before the record is sent.
        ActivityStack.finishActivities("CallPlayActivity");
        ChannelPlayer callPlayer = AccountManager.getChannelPlayer();
        String callKey = callPlayer.buildCallKey(videoRecordParam.did, videoRecordParam.cid, videoRecordParam.pid);
        // The message is serialised with a fresh Gson instance, so every field it exposes goes
        // into the JSON sent with the call key.
        callPlayer.sendRecordJson(callKey, new Gson().toJson(uniAlarmMessageInfo));
    }

    @Override
    public void execute(Activity activity, ResultHandler resultHandler, VideoRecordParam param) {
        UniAlarmMessageInfo uniAlarmMessageInfo = new UniAlarmMessageInfo();
        uniAlarmMessageInfo.setDeviceId(param.did);
        uniAlarmMessageInfo.setChildId(param.cid);
        // ForegroundUtils picks the alarm time from dtime or time.
        uniAlarmMessageInfo.setTime(ForegroundUtils.resolveTime(param.dtime, param.time));
        // alarmId must parse as long; otherwise NumberFormatException stops execute before
        // anything is sent.
        uniAlarmMessageInfo.setId(Long.parseLong(param.alarmId));
        uniAlarmMessageInfo.setName(param.name);
        uniAlarmMessageInfo.setAlarmMessageType(param.msgType);
        uniAlarmMessageInfo.setChildType(param.apType);
        uniAlarmMessageInfo.setTitle(param.title);
        uniAlarmMessageInfo.setToken(param.token);
        uniAlarmMessageInfo.setLrecordStopTime(param.lRecordStopTime);
        uniAlarmMessageInfo.setSubType(param.subType);
        uniAlarmMessageInfo.mMsgType = UniMessageInfo.MsgType.GeneralAlarmMessage;
        // A parse failure leaves aleMessage null, so the default view action is kept.
        Content aleMessage = null;
        try {
            aleMessage = (Content) JsonUtils.parse(param.content, Content.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (aleMessage != null && aleMessage.event != null && aleMessage.event.equals("32500")) {
            uniAlarmMessageInfo.setViewAction(UniAlarmMessageInfo.ViewAction.subpageView.name());
        }
        // Built before the cache check so both paths send the same object. If the fetch fails, the
        // server's message is shown in a toast instead.
        BasicDeviceInfo deviceInfo = BasicInfoCacheManager.INSTANCE.getBasicDevice(param.getProductId(), param.getDeviceId());
        if (deviceInfo == null) {
            AccountManager.getDeviceService().fetchDevice(param.getProductId(), param.getDeviceId(), new Callback<Object>() {
                @Override
                public void onSuccess(Object data) {
                    sendRecordInfo(param,uniAlarmMessageInfo);
                }

                @Override
                public void onFail(String code, String msg) {
                    ToastUtils.show(msg);
                }
            });
        } else {
            sendRecordInfo(param,uniAlarmMessageInfo);
        }
    }
}

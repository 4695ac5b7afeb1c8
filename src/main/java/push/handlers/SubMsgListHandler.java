/*
 * Builds a general alarm message for a sub-message list push. execute makes sure the device is in
 * the basic-info cache, fetching it when missing. It then calls dispatchSubMsg, which builds the
 * message only for a channel id of 0 or more. A failed fetch ends handling silently.
 */
package push.handlers;

import android.app.Activity;

import app.account.AccountManager;
import app.util2.JsonUtils;
import app.action.BaseAction;
import app.callback2.ResultHandler;
import app.push.iot.ForegroundUtils;

import com.tellaza.push.handler.iml.PushRedDotHandler.Content;
import com.tellaza.push.dispatch.param.SubMsgListParam;
import com.tellaza.push.saas.entity.UniMessageInfo;
import com.tellaza.pad.playback.bean.UniAlarmMessageInfo;
import com.lc.lib.dispatch.callback.Callback;
import com.lc.lib.http.iot.device.BasicDeviceInfo;
import com.lc.lib.http.iot.device.BasicInfoCacheManager;

@com.lc.annotation.Protocol(module = "push", group = "alarm", path = "subMsgList")
public class SubMsgListHandler extends BaseAction<SubMsgListParam> {

    @Override
    public void execute(Activity activity, ResultHandler resultHandler, SubMsgListParam param) {
        super.execute(activity, resultHandler, param);
        BasicDeviceInfo deviceInfo = BasicInfoCacheManager.INSTANCE.getBasicDevice(param.getProductId(), param.getDeviceId());
        if (deviceInfo == null) {
            // The fetch callback has an empty failure branch, so a failed fetch leaves
            // dispatchSubMsg uncalled.
            AccountManager.getDeviceService().fetchDevice(param.getProductId(), param.getDeviceId(), new Callback<Object>() {
                @Override
                public void onSuccess(Object data) {
                    dispatchSubMsg(param);
                }

                @Override
                public void onFail(String code, String msg) {

                }
            });
        } else {
            dispatchSubMsg(param);
        }
    }

    public final void dispatchSubMsg(SubMsgListParam param) {
        // A negative channel id skips building entirely, so such pushes produce no message.
        if (param.getChannelId() >= 0) {
            buildSubMsgInfo(param);
        }
    }

    public void buildSubMsgInfo(SubMsgListParam param) {
        UniAlarmMessageInfo uniAlarmMessageInfo = new UniAlarmMessageInfo();
        uniAlarmMessageInfo.setDeviceId(param.did);
        uniAlarmMessageInfo.setChildId(param.cid);
        uniAlarmMessageInfo.setTime(ForegroundUtils.resolveTime(param.dtime, param.time));
        // alarmId must parse as long; otherwise NumberFormatException leaves this method before
        // content is read.
        uniAlarmMessageInfo.setId(Long.parseLong(param.alarmId));
        uniAlarmMessageInfo.setName(param.name);
        // apType is copied as is into the child type, with no "ap" derivation.
        uniAlarmMessageInfo.setChildType(param.apType);
        uniAlarmMessageInfo.setTitle(param.title);
        uniAlarmMessageInfo.mMsgType = UniMessageInfo.MsgType.GeneralAlarmMessage;
        Content aleMessage = null;
        // The try covers both parsing the content and resolving the alarm type. A failure in
        // either one leaves the alarm type unset, but building still continues.
        try {
            aleMessage = (Content) JsonUtils.parse(param.content, Content.class);
            uniAlarmMessageInfo.setAlarmMessageType(ForegroundUtils.resolveAlarmType(param.pid, aleMessage));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only an event equal to "32500" switches the view action to subpageView. A null message
        // or event keeps the default.
        if (aleMessage != null && aleMessage.event != null && aleMessage.event.equals("32500")) {
            uniAlarmMessageInfo.setViewAction(UniAlarmMessageInfo.ViewAction.subpageView.name());
        }
    }
}

/*
 * Opens a web detail page for an alarm push. execute copies the push fields into an Alarm and
 * serialises it to JSON. It encodes the UTF-8 bytes as Base64 and passes that single string to
 * openDetail.
 */
package push.handlers;

import android.app.Activity;

import app.utils.codec.Base64Encoder;
import app.action.BaseAction;
import app.callback2.ResultHandler;
import app.util2.JsonUtils;
import app.fileutil.DateFormatCache;
import app.fileutil.TextUtils2;

import com.tellaza.push.dispatch.param.Alarm;
import com.tellaza.push.dispatch.param.MsgWebDetailParam;

import java.nio.charset.StandardCharsets;

@com.lc.annotation.Protocol(module = "push", group = "alarm", path = "webDetail")
public class MsgWebDetailHandler extends BaseAction<MsgWebDetailParam> {

    @Override
    public void execute(Activity activity, ResultHandler resultHandler, MsgWebDetailParam param) {
        super.execute(activity, resultHandler, param);
        Alarm alarm = new Alarm();
        alarm.deviceId =    param.did;
        alarm.channelId =   param.cid;
        alarm.apId  =        param.apid;
        // alarmId and time must both parse as long. A null or non-numeric value throws
        // NumberFormatException and no page is opened.
        alarm.alarmId =      Long.parseLong(param.alarmId);
        alarm.type  =        param.msgType;
        // The timestamp becomes a "yyyy-MM-dd HH:mm:ss" string before it is serialised.
        alarm.time  =        DateFormatCache.formatTimestamp(Long.parseLong(param.time), "yyyy-MM-dd HH:mm:ss");
        // A null remark becomes a single space, so the field always carries a value in the JSON.
        alarm.remark =      param.remark == null ? " " : param.remark;
        alarm.pageTitle = param.name;
        String jsonString = JsonUtils.toJson(alarm);
        // Base64 turns the JSON into a single plain-text string that can be handed to openDetail.
        String data = Base64Encoder.encode(jsonString.getBytes(StandardCharsets.UTF_8));
        TextUtils2.openDetail(data);
    }
}

/*
 * Task that posts a refreshDND PayloadEvent on the default EventBus, with an empty Bundle as
 * extras. The event goes to the channel MessageChannelResolver returns for the user push message
 * type.
 */
package app.push.task;

import android.os.Bundle;

import app.event.PayloadEvent;
import app.push.iot.MessageChannelResolver;
import app.taskqueue.Task;

import com.tellaza.push.bean.IPushMessage;
import com.tellaza.push.saas.entity.UniMessageInfo;

import org.greenrobot.eventbus.EventBus;

public class RefreshDndTask implements Task {

    public RefreshDndTask(IPushMessage message) {
    }

    @Override
    public void execute() {
        PayloadEvent upe = new PayloadEvent(MessageChannelResolver.resolve(UniMessageInfo.MsgType.UserPushMessage.name()), "refreshDND");
        upe.setExtras(new Bundle());
        EventBus.getDefault().post(upe);
    }
}

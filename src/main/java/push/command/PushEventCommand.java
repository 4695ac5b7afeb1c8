/*
 * Task that forwards a push message to EventBus subscribers as a PayloadEvent. The message type is
 * mapped to a channel by MessageChannelResolver.
 */
package push.command;

import app.event.PayloadEvent;
import app.push.iot.MessageChannelResolver;

import com.tellaza.push.bean.IPushMessage;

import org.greenrobot.eventbus.EventBus;

import app.taskqueue.Task;

public final class PushEventCommand implements Task {

    public final IPushMessage message;

    public PushEventCommand(IPushMessage message) {
        this.message = message;
    }


    @Override
    public void execute() {
        EventBus.getDefault().post(new PayloadEvent(MessageChannelResolver.resolve(message.msgType()), message.msg()));
    }
}

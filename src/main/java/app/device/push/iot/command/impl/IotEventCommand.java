package app.device.push.iot.command.impl;

import app.taskqueue.Task;

import com.tellaza.push.bean.IPushMessage;
import com.tellaza.push.handler.iml.PushRedDotHandler;

/**
 * An IoT event push: its event is typed (from the product's thing model) and posted as an alarm.
 */
public final class IotEventCommand implements Task {
    private final IPushMessage message;

    public IotEventCommand(IPushMessage message) {
        this.message = message;
    }

    @Override
    public void execute() {
        new PushRedDotHandler(message).doHandler();
    }
}

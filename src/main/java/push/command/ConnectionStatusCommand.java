/*
 * Queued task for a connection status push. On the default EventBus it first posts an ActionEvent
 * carrying refreshAllDeviceList, then posts the message body wrapped for local storage recovery.
 */
package push.command;

import app.event.ActionEvent;
import app.push.task.LocalStorageRecoverMessageEvent;

import com.tellaza.push.bean.IPushMessage;

import org.greenrobot.eventbus.EventBus;

import app.taskqueue.Task;

public final class ConnectionStatusCommand implements Task {

    public IPushMessage message;

    public ConnectionStatusCommand(IPushMessage message) {
        this.message = message;
    }

    @Override
    public void execute() {

        ActionEvent actionEvent = new ActionEvent(ActionEvent.refreshAllDeviceList);
        EventBus.getDefault().post(actionEvent);

        // message is read here and not in the constructor, so it must be set before execute runs.
        LocalStorageRecoverMessageEvent localStorageRecoverMessageEvent = new LocalStorageRecoverMessageEvent(message.msg());
        EventBus.getDefault().post(localStorageRecoverMessageEvent);
    }
}

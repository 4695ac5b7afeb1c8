/*
 * Task that turns a group control push into a device property change dispatch. It parses the
 * message body into a GroupControlMessage and reparses its properties field into a
 * String-to-Object map. It then starts the fallback scheme's device/propertyChanged action, with
 * pid, did and the serialized content, from the top activity.
 */
package push.command;

import app.home.dispatch.DispatchConfig;
import push.keys.PushKeys;
import app.util2.JsonUtils;
import app.ui.util.ActivityStack;

import com.tellaza.push.bean.GroupControlMessage;
import com.tellaza.push.bean.IPushMessage;
import com.lc.lib.dispatch.util.ActionHelper;
import com.lc.lib.http.iot.device.PropertiesEvent;

import app.taskqueue.Task;

public final class GroupControlCommand implements Task {

    public IPushMessage message;

    public GroupControlCommand(IPushMessage message) {
        this.message = message;
    }

    @Override
    public void execute() {
        GroupControlMessage groupControlMessage = JsonUtils.parseObject(message.msg(), GroupControlMessage.class);
        // When parsing yields null, nothing is dispatched.
        if(groupControlMessage != null){
            PropertiesEvent.Content content = new PropertiesEvent.Content();
            // PropertiesMapType supplies the generic HashMap type, which a plain Class literal
            // cannot express.
            content.properties = JsonUtils.parseGenericObject(groupControlMessage.properties, new PropertiesMapType().getType());

            final ActionHelper.Builder callerBuilder = new ActionHelper.Builder();
            DispatchConfig dispatchConfig = DispatchConfig.getInstance();
            DispatchConfig.UrlSchemeProvider urlSchemeProvider = dispatchConfig.getSchemeProvider();
            // content is serialized back to JSON, so the action carries the properties as one
            // string parameter next to pid and did.
            callerBuilder.setAction(urlSchemeProvider.getFallbackScheme() + "device/propertyChanged")
                    .putParam(PushKeys.PID_KEY, groupControlMessage.pid)
                    .putParam(PushKeys.DID_KEY, groupControlMessage.did)
                    .putParam(PushKeys.CONTENT_KEY, JsonUtils.toJson(content))
                    .start(ActivityStack.getTopActivity());
        }

    }
}

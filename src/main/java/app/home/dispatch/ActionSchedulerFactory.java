package app.home.dispatch;

import android.app.Activity;

import app.action.Action;
import app.action.BaseAction;
import app.callback2.ResultHandler;
import app.protocol.model.ProtocolInfo;

/**
 * Creates the Action a protocol names: a new instance of its class for each run.
 */
public class ActionSchedulerFactory {

    private static final ActionSchedulerFactory instance = new ActionSchedulerFactory();

    public static ActionSchedulerFactory getInstance() {
        return instance;
    }

    /**
     * Never null: a class that is no Action or cannot be built yields an action that reports
     * failure code -997 (unsupported).
     */
    @SuppressWarnings("unchecked")
    public Action<Object> createAction(ProtocolInfo protocolInfo) {
        Class<?> clazz = protocolInfo == null ? null : protocolInfo.getClazz();
        if (clazz != null && Action.class.isAssignableFrom(clazz)) {
            try {
                return (Action<Object>) clazz.getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                AppLog.logger.errorFormat("create action failed: %s", clazz.getName());
            }
        }
        return new BaseAction<Object>() {
            @Override
            public void execute(Activity activity, ResultHandler handler, Object param) {
                failUnsupported(handler);
            }
        };
    }
}

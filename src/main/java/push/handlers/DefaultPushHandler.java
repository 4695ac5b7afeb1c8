/*
 * Handles a push with an untyped parameter by running only the base-class behaviour, with no
 * routing annotation and no added steps.
 */
package push.handlers;

import android.app.Activity;

import app.action.BaseAction;
import app.callback2.ResultHandler;

public class DefaultPushHandler extends BaseAction<Object> {

    @Override
    public void execute(Activity activity, ResultHandler resultHandler, Object param) {
        super.execute(activity, resultHandler, param);
    }
}

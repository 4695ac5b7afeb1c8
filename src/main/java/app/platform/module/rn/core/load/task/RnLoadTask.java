package app.platform.module.rn.core.load.task;

import app.callback2.ResultHandler;

import com.lc.lib.dispatch.bean.ActionResult;

/**
 * A pending "open module" answer, kept under its key until the page is started.
 */
public class RnLoadTask {

    public final String key;
    public final ResultHandler handler;

    public RnLoadTask(String key, ResultHandler handler) {
        this.key = key;
        this.handler = handler;
    }

    /**
     * Answers the caller: the page started.
     */
    public void succeed() {
        if (handler != null) {
            handler.invoke(ActionResult.success(null));
        }
    }
}

/*
 * Base class for actions that do nothing by default: execute ignores its input and
 * getPermissionCodes returns null, so subclasses override only what they need. Each helper wraps a
 * value in an ActionResult and passes it to the handler, skips a null handler, and returns null so
 * an action can end with "return succeed(handler, x);".
 */
package app.action;

import android.app.Activity;

import app.callback2.ResultHandler;

import com.lc.lib.dispatch.bean.ActionResult;

/**
 * 可以使用此Action作为父类简化Action实现
 * 此类提供了一些辅助方法进行数据传递
 */
public abstract class BaseAction<P> implements Action<P> {

    @Override
    public int[] getPermissionCodes() {
        return null;
    }

    @Override
    public void execute(Activity activity, ResultHandler handler, P param) {
        // do nothing
    }

    // >>> below is utility method for convenience

    public void deliver(ResultHandler handler, Object ret) {
        if (handler != null) {
            handler.invoke(ret);
        }
    }

    /**
     * Integer.valueOf throws NumberFormatException when code is not a decimal integer, and then
     * nothing is delivered.
     */
    public Object failWithCode(ResultHandler handler, String code, String msg) {
        deliver(handler, ActionResult.failure(Integer.valueOf(code), msg));
        return null;
    }

    public Object failUnsupported(ResultHandler handler) {
        deliver(handler, ActionResult.failure(-997));
        return null;
    }

    /** 返回value为null的success结果 */
    public Object succeedEmpty(ResultHandler handler) {
        deliver(handler, ActionResult.success(null));
        return null;
    }

    public Object succeed(ResultHandler handler, Object result) {
        deliver(handler, ActionResult.success(result));
        return null;
    }

}

/*
 * Adapts a Callback to the ResultHandler interface that actions report through. invoke reacts only
 * to ActionResult values and ignores anything else. A success goes to onSuccess, and code 101 goes
 * to progress when the callback is a ProgressCallback. Any other failure goes to onFail, with the
 * code passed as a string.
 */
package app.callback.wrap;

import app.callback2.ResultHandler;
import app.home.dispatch.AppLog;

import com.lc.lib.dispatch.bean.ActionResult;
import com.lc.lib.dispatch.callback.Callback;
import com.lc.lib.dispatch.callback.ProgressCallback;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 将Callback包装为ResultHandler
 */
public class CallbackResultHandler<T> implements ResultHandler {

    public Callback<T> callback;

    public CallbackResultHandler(Callback<T> callback) {
        this.callback = callback;
    }

    /**
     * 获取真实泛型类型
     */
    public Type getResultType() {
        // Reads the first type argument of the first parameterized interface that the callback's
        // own class declares directly; a callback whose interface comes through a superclass, or
        // is raw, yields null.
        Type[] genericInterfaces = callback.getClass().getGenericInterfaces();
        for (Type types : genericInterfaces) {
            if (types == null) {
                continue;
            }
            System.out.println(types.toString());
            if (types instanceof ParameterizedType) {
                ParameterizedType parameterizedType = (ParameterizedType) types;
                return parameterizedType.getActualTypeArguments()[0];
            }
        }
        return null;
    }

    @Override
    public void invoke(Object ret) {
        if (ret instanceof ActionResult) {
            ActionResult actionResult = (ActionResult) ret;
            if (actionResult.isSuccess()) {
                if (callback != null) {
                    // Exceptions from the cast or from onSuccess itself are logged here and not
                    // passed on.
                    try {
                        Object result = ((ActionResult) ret).getResult();
                        callback.onSuccess((T) result);
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppLog.logger.error("callBack 类型转换异常！");
                    }
                }
            } else {
                // A 101 result with a plain Callback falls through to onFail like any other
                // failure.
                if (actionResult.getCode() == 101 && callback instanceof ProgressCallback) {
                    ((ProgressCallback) callback).progress(actionResult.getProgress(), actionResult.getResult());
                } else {
                    if (callback != null) {
                        callback.onFail(actionResult.getCode() + "", actionResult.getMsg());
                    }
                }
            }
        }
    }
}

/*
 * Turns Callback results into ActionResult JSON and hands that string to the subclass's
 * handleResult.
 */
package app.platform.module.rn.host.callback;

import app.util2.JsonUtils;

import com.lc.lib.dispatch.bean.ActionResult;
import com.lc.lib.dispatch.callback.Callback;

/**
 * @Description 映射回调
 */
public abstract class ActionCallback implements Callback {

    @Override
    public void onFail(String code, String msg) {
        ActionResult<Object> result = new ActionResult<>();
        // The code must be a decimal integer string; "E1" would throw NumberFormatException before
        // handleResult runs.
        result.setCode(Integer.valueOf(code));
        result.setMsg(msg);
        result.setSuccess(false);
        handleResult(JsonUtils.toJson(result));
    }

    @Override
    public void onSuccess(Object data) {
        // Success always uses code 100 and an empty message.
        handleResult(JsonUtils.toJson(new ActionResult<>(100, "", data)));
    }

    public abstract void handleResult(String json);
}

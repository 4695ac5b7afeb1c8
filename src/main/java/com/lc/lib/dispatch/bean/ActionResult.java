/*
 * Carries an action's outcome: a code, a message, an optional result and a progress value, with
 * success derived from the code.
 */
package com.lc.lib.dispatch.bean;

/**
 * What an action delivers to its ResultHandler. Code 100 is success, 101 a progress update;
 * anything else is a failure.
 */
public class ActionResult<T> {

    public static final int CODE_SUCCESS = 100;
    public static final int CODE_PROGRESS = 101;

    private int code;
    private String msg;
    private boolean success;
    private T result;
    private int progress;

    public ActionResult() {
    }

    public ActionResult(int code, String msg, T result) {
        this.code = code;
        this.msg = msg;
        this.result = result;
        // Only 100 counts as success; a result built with 101 for progress reports isSuccess
        // false.
        this.success = code == CODE_SUCCESS;
    }

    public static <T> ActionResult<T> success(T result) {
        return new ActionResult<>(CODE_SUCCESS, "", result);
    }

    public static <T> ActionResult<T> failure(int code) {
        // Empty message rather than null.
        return failure(code, "");
    }

    public static <T> ActionResult<T> failure(int code, String msg) {
        ActionResult<T> ret = new ActionResult<>(code, msg, null);
        // Forces false whatever the code, so failure(100) keeps code 100 yet isSuccess returns
        // false.
        ret.success = false;
        return ret;
    }

    public boolean isSuccess() {
        return success;
    }

    /**
     * Success and code are set independently; changing one does not update the other.
     */
    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getResult() {
        return result;
    }

    public int getProgress() {
        return progress;
    }
}

package app.action;

import android.app.Activity;

import app.callback2.ResultHandler;

/**
 * SDK内执行动作的通用接口
 */
public interface Action<P> {

    /**
     * 执行动作
     *
     * @param activity 宿主Activity
     * @param handler  回调处理方法
     * @param param    执行动作所需要参数
     */
    void execute(Activity activity, ResultHandler handler, P param);

    /**
     * 获取权限码
     *
     * @return 权限码
     */
    int[] getPermissionCodes();
}

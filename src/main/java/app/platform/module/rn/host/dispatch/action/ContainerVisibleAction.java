/*
 * Answers whether a container key, parsed as an integer status, matches the visible
 * ContainerStatus, and reports that boolean as a success.
 */
package app.platform.module.rn.host.dispatch.action;

import android.app.Activity;
import android.text.TextUtils;

import app.action.BaseAction;
import app.callback2.ResultHandler;
import app.platform.module.rn.core.container.ContainerStatus;

import com.lc.lib.rn.dispatch.protocol.param.IsVisibleContainerParam;

/**
 * @Description 获取容器是否显示
 */
@com.lc.annotation.Protocol(module = "librn", group = "rn", path = "containerVisible")
public class ContainerVisibleAction extends BaseAction<IsVisibleContainerParam> {

    @Override
    public void execute(Activity context, ResultHandler handler, IsVisibleContainerParam param) {
        // A null param or an empty key is rejected as unsupported before any parsing.
        if (param == null || TextUtils.isEmpty(param.containerKey)) {
            failUnsupported(handler);
            return;
        }

        // A non-numeric key such as "abc" makes Integer.valueOf throw, and the catch reports
        // unsupported instead of letting the exception escape.
        try {
            ContainerStatus containerStatus = ContainerStatus.of(Integer.valueOf(param.containerKey));
            boolean isVisible = containerStatus == ContainerStatus.visible();
            succeed(handler, isVisible);
        } catch (Exception e) {
            failUnsupported(handler);
        }

    }
}

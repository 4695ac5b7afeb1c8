/*
 * Routes parsed request URIs to registered protocols. register keys each ProtocolInfo by its group
 * and path joined with no separator, and execute builds the same key from the UriBean's module and
 * method. When the key is found, execute can parse the query into the protocol's parameter type,
 * then runs the action the factory creates. setParamParser must be called before execute for any
 * parameter to reach an action.
 */
package app.dispatch;

import android.app.Activity;
import android.text.TextUtils;

import app.callback.wrap.CallbackResultHandler;
import app.callback2.ResultHandler;
import app.home.dispatch.ActionSchedulerFactory;
import app.home.dispatch.AppLog;
import app.protocol.model.ProtocolInfo;
import app.util2.TypeResolver;

import com.alibaba.fastjson.JSON;
import com.lc.lib.dispatch.bean.UriBean;
import com.lc.lib.dispatch.callback.Callback;
import com.lc.lib.dispatch.parser.IParamParser;

import java.lang.reflect.Type;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * 动作执行调度器，可将参数url和业务执行绑定在一起
 */
public class ActionScheduler {

    /**
     * Keyed as group+path, e.g. group "user" and path "init" give "userinit"; a later protocol
     * with the same key replaces the earlier one.
     */
    public Map<String, ProtocolInfo> actions = new HashMap<>();

    public ActionSchedulerFactory scheduler;

    public IParamParser paramParser;

    public ActionScheduler(Collection<ProtocolInfo> protocols) {
        this.scheduler = ActionSchedulerFactory.getInstance();
        register(protocols);
    }

    public ActionScheduler register(Collection<ProtocolInfo> protocols) {
        AppLog.logger.error("do ActionScheduler  protocols" + protocols + "xxx");
        if (protocols != null) {
            for (ProtocolInfo protocolInfo : protocols) {
                StringBuilder builder = new StringBuilder();
                if (!TextUtils.isEmpty(protocolInfo.getGroup())) {
                    builder.append(protocolInfo.getGroup());
                    AppLog.logger.errorFormat("do ActionScheduler loadExecutes ", protocolInfo.getGroup());
                }
                // An empty or null group adds nothing, so the key is the path alone.
                actions.put(builder.append(protocolInfo.getPath()).toString(), protocolInfo);
            }
        }
        return this;
    }

    /**
     * 执行动作
     *
     * @param activity 宿主
     * @param uriBean  解析完毕后的请求对象
     * @return 成功时返回true, 失败时返回false
     */
    public <T> boolean execute(Activity activity, UriBean uriBean, Callback<T> callback) {

        AppLog.logger.error("doExecute：uriBean-->" + JSON.toJSONString(uriBean));
        boolean ret = false;

        String group = uriBean.getModule();
        String path = uriBean.getMethod();
        String query = uriBean.getParams();

        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(group)) {
            builder.append(group);
        }
        builder.append(path);

        ProtocolInfo protocolInfo = actions.get(builder.toString());
        if (protocolInfo != null) {
            Object param = null;
            if (paramParser != null) {
                //将json中的参数解析出来
                Type resolve = TypeResolver.resolve(protocolInfo.getClazz());
                // With no parser set, param stays null and the action receives null.
                param = paramParser.getParam(resolve, query);
            }
            scheduler.createAction(protocolInfo)
                    .execute(activity, callback == null ? ResultHandler.EMPTY : new CallbackResultHandler<T>(callback), param);
            // True only means a protocol was found and started; the action's own outcome arrives
            // through the handler.
            ret = true;
        }
        if (!ret) {
            AppLog.logger.errorFormat("do ActionScheduler execute fail module: %s method: %s params: %s", group, path, query);
            AppLog.logger.errorFormat("do ActionScheduler execute fail ", builder.toString());
        }
        return ret;
    }

    public void setParamParser(IParamParser paramsParse) {
        this.paramParser = paramsParse;
    }
}

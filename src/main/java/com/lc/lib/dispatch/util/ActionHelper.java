package com.lc.lib.dispatch.util;

import android.app.Activity;
import android.text.TextUtils;

import app.dispatch.ActionScheduler;
import app.home.dispatch.ParamTransformer;
import app.init2.ProtocolManager;
import app.util2.UrlParser;

import com.alibaba.fastjson.JSON;
import com.lc.lib.dispatch.bean.UriBean;
import com.lc.lib.dispatch.callback.Callback;
import com.lc.lib.dispatch.parser.IParamParser;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Runs the action an url names ({@code scheme://module/method?key=value&...}) through the
 * protocols that ProtocolManager loaded.
 */
public final class ActionHelper {

    /** Failure code for an url that names no known action. */
    public static final String CODE_UNSUPPORTED = "-997";

    private static ActionScheduler scheduler;
    private static int registeredCount = -1;

    private ActionHelper() {
    }

    public static boolean doAction(Activity activity, String url) {
        return doAction(activity, url, null);
    }

    /**
     * @return true when an action was found and started; its outcome reaches the callback
     */
    public static <T> boolean doAction(Activity activity, String url, Callback<T> callback) {
        int schemeEnd = url == null ? -1 : url.indexOf("://");
        UriBean uriBean = schemeEnd > 0 ? UrlParser.parseUriBean(url, url.substring(0, schemeEnd + 3)) : null;
        boolean started = uriBean != null && getScheduler(activity).execute(activity, uriBean, callback);
        if (!started && callback != null) {
            callback.onFail(CODE_UNSUPPORTED, "unsupported action: " + url);
        }
        return started;
    }

    /**
     * The scheduler is built again whenever the loaded protocols changed.
     */
    private static synchronized ActionScheduler getScheduler(Activity activity) {
        ProtocolManager manager = ProtocolManager.getInstance();
        if (manager.protocols == null && activity != null) {
            manager.init(activity.getApplication());
        }
        int count = manager.protocols == null ? 0 : manager.protocols.size();
        if (scheduler == null || count != registeredCount) {
            scheduler = new ActionScheduler(manager.protocols);
            scheduler.setParamParser(new QueryParamParser());
            registeredCount = count;
        }
        return scheduler;
    }

    /**
     * Builds an action url from a base and parameters, then runs it.
     */
    public static class Builder {

        private String action;
        private final Map<String, String> params = new LinkedHashMap<>();

        public Builder setAction(String action) {
            this.action = action;
            return this;
        }

        public Builder putParam(String key, String value) {
            params.put(key, value);
            return this;
        }

        public boolean start(Activity activity) {
            return doAction(activity, params.isEmpty() ? action : UrlParser.appendParams(action, params));
        }
    }

    /**
     * Reads the query as key/value pairs (short names expanded) and converts them to the action's
     * parameter type.
     */
    static class QueryParamParser implements IParamParser {

        @Override
        public Object getParam(Type type, String query) {
            if (TextUtils.isEmpty(query)) {
                return null;
            }
            Map<String, String> values = new LinkedHashMap<>();
            // Short names (e.g. "mn") become the full parameter names (e.g. "moduleName").
            for (Map.Entry<String, String> entry : UrlParser.parseQuery("?" + query).entrySet()) {
                values.put(ParamTransformer.applyTransform(entry.getKey()), entry.getValue());
            }
            if (type == String.class) {
                return query;
            }
            if (type == null || type == Object.class) {
                return values;
            }
            return JSON.parseObject(JSON.toJSONString(values), type);
        }
    }
}

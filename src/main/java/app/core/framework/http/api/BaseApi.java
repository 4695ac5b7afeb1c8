package app.core.framework.http.api;

import app.common.base.utils.MapUtils;
import app.core.lib.request.ApiCall;
import app.core.lib.request.ParamBuilder;
import app.core.lib.request.RequestBuilder;
import app.core.lib.request.ResultParser;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * An API described by its method name, param type, request method, result type and parser. Its
 * plain param builder turns the first parameter object into a map of its fields.
 */
public abstract class BaseApi implements ApiCall {

    public int paramType = 1;
    public int requestMethod = 2;
    public Type resultType;
    public ResultParser resultParse;
    private String api;

    public void setApi(String api) {
        this.api = api;
    }

    @Override
    public String getApi() {
        return api;
    }

    @Override
    public int getParamType() {
        return paramType;
    }

    @Override
    public int getRequestMethod() {
        return requestMethod;
    }

    /** The type the answer's data is parsed into. */
    public Type getResultType() {
        return resultType;
    }

    @Override
    public ParamBuilder getParamBuilder() {
        return new ParamBuilder() {
            @Override
            public Map<String, Object> convertParams(Object... datas) {
                return datas == null || datas.length == 0 ? new HashMap<String, Object>() : MapUtils.toMap(datas[0]);
            }
        };
    }

    @Override
    public ResultParser getResultParser() {
        return resultParse;
    }

    public abstract RequestBuilder getRequestBuilder();
}

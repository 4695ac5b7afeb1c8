package com.lc.lib.http.parser;

import app.core.framework.http.api.BaseApi;
import app.core.lib.request.ApiCall;
import app.core.lib.request.ApiRequest;
import app.core.lib.request.HttpResponse;
import app.core.lib.request.ResultParser;
import app.http.ApiResponse;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.Type;

/**
 * Parses an answer {"code", "desc", "data"} (or a bare data object, as MQTT answers carry) into an
 * ApiResponse whose data has the API's result type.
 */
public class ResponseParser implements ResultParser {

    @Override
    @SuppressWarnings("unchecked")
    public <T> ApiResponse<T> parseResult(HttpResponse response, ApiRequest request) {
        String body = response == null ? null : response.getBody();
        if (body == null || body.isEmpty()) {
            return new ApiResponse<>(0, "", null, body);
        }
        JSONObject json = JSON.parseObject(body);
        int code = 0;
        String desc = "";
        Object data = json;
        if (json.containsKey("code")) {
            code = json.getIntValue("code");
            desc = json.getString("desc");
            data = json.get("data");
        }
        return new ApiResponse<>(code, desc, (T) convert(request, data), body);
    }

    /** The data in the API's result type (as it is when the API names none). */
    protected Object convert(ApiRequest request, Object data) {
        ApiCall api = request == null ? null : request.getApi();
        Type type = api instanceof BaseApi ? ((BaseApi) api).getResultType() : null;
        if (data == null || type == null || type == Object.class) {
            return data;
        }
        return JSON.parseObject(JSON.toJSONString(data), type);
    }
}

/*
 * Builds BaseApi descriptions for the HTTP layer. Static factories fix a request method code (1
 * for GET, 2 for POST, 5 for MQTT), a param type and a result type, then set the endpoint path. At
 * request time, param type 4 switches both the param builder and the result parser to the IOT
 * variants, while other types use the base builder and ResponseParser. LCCall later reads method
 * code 5 and param type 4 to choose MQTT and longer timeouts.
 */
package com.lc.lib.http.http;

import androidx.annotation.NonNull;

import app.core.framework.http.api.BaseApi;
import app.core.framework.http.api.DefaultRequestBuilder;
import app.core.lib.request.ParamBuilder;
import app.core.lib.request.RequestBuilder;
import app.core.lib.request.ResultParser;
import app.iot.convert.ThingPropertyConverter;

import com.lc.lib.http.parser.IOTResponseParser;
import com.lc.lib.http.parser.ResponseParser;

import java.lang.reflect.Type;

public class LCApi extends BaseApi {

    public LCApi() {
    }

    /**
     * Param type defaults to 1 and the result type is left null, unlike the POST factories, which
     * default to Object.class.
     */
    public static BaseApi GET(String url) {
        BaseApi api = new LCApi(1, 1, null);
        api.setApi(url);
        return api;
    }

    public static BaseApi GET(String url, Type type) {
        BaseApi api = new LCApi(1, 1, type);
        api.setApi(url);
        return api;
    }

    public static BaseApi POST(String url) {
        BaseApi api = new LCApi(2, 1, Object.class);
        api.setApi(url);
        return api;
    }

    public static BaseApi POST(String url, Type type) {
        BaseApi api = new LCApi(2, 1, type);
        api.setApi(url);
        return api;
    }

    /**
     * formType is passed through as the param type, so passing 4 selects the thing-property
     * converter and the IOT parser.
     */
    public static BaseApi POST(String url, int formType) {
        BaseApi api = new LCApi(2, formType, Object.class);
        api.setApi(url);
        return api;
    }


    public static BaseApi POST(String url, Type type, int formType) {
        BaseApi api = new LCApi(2, formType, type);
        api.setApi(url);
        return api;
    }

    public static BaseApi MQTT(String url, Type type) {
        BaseApi api = new LCApi(5, 1, type);
        api.setApi(url);
        return api;
    }

    /**
     * The parser stored here is the IOT one, but getResultParser below builds a new parser from
     * the param type on each call.
     */
    public LCApi(int requestMethod, int paramType, Type resultType) {
        this.paramType = paramType;
        this.requestMethod = requestMethod;
        this.resultType = resultType;
        resultParse = new IOTResponseParser();
    }

    @Override
    @NonNull
    public ParamBuilder getParamBuilder() {
        return getParamType() == 4 ? new ThingPropertyConverter() : super.getParamBuilder();
    }

    @Override
    public RequestBuilder getRequestBuilder() {
        // The anonymous Builder only supplies how DefaultRequestBuilder instances are created, and
        // the param builder chosen above is then attached to it.
        RequestBuilder requestBuilder = new DefaultRequestBuilder.Builder<DefaultRequestBuilder>(this) {
            @Override
            public DefaultRequestBuilder makeInstance() {
                return new DefaultRequestBuilder();
            }
        }.setParamBuilder(getParamBuilder());
        return requestBuilder;
    }

    @Override
    public ResultParser getResultParser() {
        return getParamType() == 4 ? new IOTResponseParser() : new ResponseParser();
    }
}

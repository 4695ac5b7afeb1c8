/*
 * Adapts an ApiRequest to the Telberen SaaS request type so LCCall can send it through the civil
 * clients. An instance either wraps another ApiRequest, whose api, params, headers, cache flag and
 * default params take priority, or is created from an api and param map. In the second case,
 * keep-alive, host and timeout are derived from the params once, in the constructor. build
 * converts the params with the api's param builder and serialises them as JSON for buildSaasApi,
 * and createResponse yields an LCResponse that parses results through the api.
 */
package com.lc.lib.http.http;

import android.text.TextUtils;

import app.core.lib.request.ApiCall;
import app.core.lib.request.ApiRequest;
import app.util2.JsonUtils;

import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.lc.lib.http.iot.IOTIdentifyManager;

import java.util.HashMap;
import java.util.Map;

public class LCRequest extends SaasApiRequest implements ApiRequest {

    private ApiCall api;
    private Map<String, Object> param;
    /**
     * Wrapped request; when it is set, the getters below prefer its values over api and param.
     */
    private ApiRequest request;

    private boolean keepAlive = false;
    private String host;
    /**
     * Computed by createTimeOut only in the api-and-params constructor; the other constructors
     * keep 10000.
     */
    private int timeOut = 10000;

    public String getHost() {
        return host;
    }

    /**
     * This wrapping constructor skips keep-alive and timeout processing, so needKeepLive is false
     * and timeOut stays 10000.
     */
    public LCRequest(ApiRequest request) {
        this.request = request;
    }

    private LCRequest() {
    }

    private LCRequest(ApiCall api, Map<String, Object> param) {
        this.api = api;
        this.param = param;
        // Only the local variable is replaced, so the helpers see an empty map, while the field
        // stays null and getParams then returns a new empty map.
        if (param == null) {
            param = new HashMap<>();
        }
        keepAliveParamProcess(param);
        createTimeOut(param);
    }

    private void createTimeOut(Map<String, Object> param) {
        String productId = param.containsKey("productId") ? (String) param.get("productId") : "";
        // The service value is parsed from its string form, so a non-numeric service throws
        // NumberFormatException out of the constructor.
        int serviceId = param.containsKey("service") ? Integer.parseInt("" + param.get("service")) : 0;
        boolean isNotPlatformFun = false;
        if (param.containsKey("service")) {
            isNotPlatformFun = !IOTIdentifyManager.getInstance().isPlatformFun(productId, serviceId);
        }

        if(isNotPlatformFun && api.getParamType() == 4){
            timeOut = 45000;
        } else timeOut = 10000;

        // A timeout param only raises the base, and only when it is stored as a Long. A Long 60000
        // over a base of 10000 gives 60000, while an Integer fails the cast and its stack trace is
        // just printed.
        if (param.containsKey("timeout")) {
            try {
                Long paramTimeout = (Long) param.get("timeout");
                if (paramTimeout > timeOut) {
                    timeOut = paramTimeout.intValue();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Creates a request whose params are converted by the api's param builder.
     */
    public static LCRequest instance(ApiCall api, Object param) {
        return new LCRequest(api, api.getParamBuilder().convertParams(param));
    }

    public static LCRequest instance(ApiRequest api) {
        return new LCRequest(api.getApi(), api.getParams());
    }

    public static LCRequest instance() {
        return new LCRequest();
    }

    private void keepAliveParamProcess(Map<String, Object> param) {
        Object keepAlive = param.get("keepAlive");
        // Any value whose string form equals true, ignoring case, enables keep-alive. The host
        // falls back to an empty string so that needKeepLive can test it.
        this.keepAlive = keepAlive != null && "true".equalsIgnoreCase(keepAlive.toString());
        this.host = param.get("host") == null ? "" : param.get("host").toString();
        if (this.keepAlive) {
            setKeepAlive(1);
        }
    }

    /**
     * Keep-alive needs both the flag and a non-empty host, because LCCall sets that host on the
     * keep-alive client.
     */
    public boolean needKeepLive() {
        return keepAlive && !TextUtils.isEmpty(host);
    }

    public int timeOut() {
        return timeOut;
    }

    @Override
    public boolean build() {
        Map<String, Object> params = getApi().getParamBuilder().convertParams(getParams());
        // An empty map gets a placeholder entry so the JSON body sent is never an empty object.
        if (params.isEmpty()) {
            params.put("_nouse", 0);
        }
        return buildSaasApi(getApi().getApi(), JsonUtils.toJson(params), "56906");
    }

    @Override
    public Map<String, Object> getParams() {
        // Params come from the wrapped request when this one has no map of its own, otherwise from
        // its own map, and failing both a new empty map is returned each call.
        if (param == null && request != null) {
            return request.getParams();
        }
        if (param == null) {
            return new HashMap<>();
        }
        return param;
    }

    @Override
    public TelberenResponse createResponse() {
        // LCResponse keeps only the request; its constructor does not store the param map passed
        // here.
        return new LCResponse<>(this, this.param);
    }

    @Override
    public boolean enableCache() {
        if (request == null) {
            return false;
        }
        return request.enableCache();
    }

    @Override
    public String getDefaultParams() {
        if (request != null) {
            return request.getDefaultParams();
        }
        return null;
    }

    @Override
    public ApiCall getApi() {
        if (request != null && request.getApi() != null)
            return request.getApi();
        return api;
    }

    @Override
    public Map<String, String> getHeaders() {
        if (request != null)
            return request.getHeaders();
        return null;
    }
}

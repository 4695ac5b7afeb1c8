/*
 * Executes one API request, choosing between a synchronous MQTT send and an HTTP send through a
 * client looked up via ARouter. doExecute uses MQTT when the sender reports a connection and the
 * request qualifies. Otherwise it wraps the request in an LCRequest, which derives keep-alive,
 * host and timeout from the params, and sends it over HTTP. Timeouts default to 10000, rise to
 * 45000 for non-platform services with param type 4, and can be raised further by a larger timeout
 * param.
 */
package com.lc.lib.http.http;

import android.text.TextUtils;

import app.core.framework.http.tag.TagUtils;
import app.core.lib.request.ApiCallBase;
import app.core.lib.request.ApiRequest;
import app.core.lib.request.HttpResponse;
import app.core.lib.task.TaskRegistry;
import app.iot.service.CivilClientProvider;
import app.mqtt.error.SyncRequestSender;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lc.lib.http.iot.IOTIdentifyManager;
import com.lc.stl.exception.BusinessException;

import java.util.Map;

public class LCCall extends ApiCallBase {


    public LCCall(ApiRequest apiRequest) {
        super(apiRequest);
        setReady();
    }

    public LCRequest getTelberenRequest() {
        return LCRequest.instance(getRequest());
    }


    private HttpResponse doHttpRequest() throws BusinessException {

        System.currentTimeMillis();
        LCRequest telberenRequest = getTelberenRequest();
        HttpResponse response;

        // The provider is looked up on every request. The keep-alive client is reused with the
        // request's host and its own request id, while other requests use the plain client with
        // only the timeout.
        CivilClientProvider provider = (CivilClientProvider) ARouter.getInstance().build("/lchttp/CivilClientProvider").navigation();

        if (telberenRequest.needKeepLive()) {
            ICivilClient client = provider.getKeepAliveCivilClient();
            client.setHost(telberenRequest.getHost());
            response = client.requestWithTimeOut(telberenRequest, client.getRequestId(), telberenRequest.timeOut());
        } else {
            response = provider.getCivilClient().requestWithTimeOut(telberenRequest, telberenRequest.timeOut());
        }

        // A response without a body is treated like no response, so callers get either a response
        // with a body or an exception.
        if (response == null || response.getBody() == null) {
            throw new BusinessException(9);
        }

        return response;
    }

    @Override
    public HttpResponse doExecute() throws BusinessException {
        HttpResponse response;

        if (useMqtt()) {
            try {
                response = new SyncRequestSender().sendRequest(this.getRequest(), getTimeout(getRequest()));
            } catch (BusinessException businessException) {
                // The MQTT error is rethrown as a new BusinessException carrying the same code,
                // description and reminder.
                throw new BusinessException(businessException.errorCode, businessException.errorDescription, businessException.errorReminder);
            }
        } else {
            response = doHttpRequest();
        }

        return response;
    }

    /**
     * An LCRequest keeps the timeout it computed when built, while for any other request the rule
     * is recomputed from its params. For example, a timeout param of 30000 gives 30000, while 5000
     * leaves the 10000 default.
     */
    private int getTimeout(ApiRequest api) {
        int timeout = 10000;
        if (api instanceof LCRequest) {
            timeout = ((LCRequest) api).timeOut();
        } else {
            Map<String, Object> params = api.getParams();
            String productId = params.containsKey("productId") ? (String) params.get("productId") : "";
            // the longer timeout only applies to non-platform services of IOT-form calls
            boolean isNotPlatformFun = params.containsKey("service")
                    && !IOTIdentifyManager.getInstance().isPlatformFun(productId, Integer.parseInt("" + params.get("service")));
            // Param type 4 is the form that LCApi routes to the thing-property converter and IOT
            // parser.
            boolean isZigbeeScene = getRequest().getApi().getParamType() == 4;
            if (isNotPlatformFun && isZigbeeScene) {
                timeout = 45000;
            } else if (params.containsKey("timeout")) {
                try {
                    // The value is parsed from its string form, so both numbers and numeric
                    // strings work, and an unparseable value keeps the current timeout.
                    int paramTimeout = Integer.parseInt(params.get("timeout") + "");
                    if (paramTimeout > 10000) {
                        timeout = paramTimeout;
                    }
                } catch (Exception ignored) {
                }
            }
        }
        return timeout;
    }

    /**
     * MQTT is chosen only while the sync sender reports a connection. Then requests built with
     * method 5 always qualify, and SetService, SetProperties or GetProperties calls qualify when a
     * productId is present.
     */
    private boolean useMqtt() {
        if (!SyncRequestSender.isConnected()) return false;
        String target = getRequest().getApi().getApi();
        if (getRequest().getApi().getRequestMethod() == 5) return true;
        if (target.contains("SetService") || target.contains("SetProperties")
                || target.contains("GetProperties")) {
            String productId = (String) getRequest().getParams().get("productId");
            String serviceId = (String) getRequest().getParams().get("service");
            if (!TextUtils.isEmpty(productId)) {
                // A service id that parses to zero or below keeps the call on HTTP, while a parse
                // failure is ignored and the call goes over MQTT.
                try {
                    int sid = Integer.parseInt(serviceId);
                    if (serviceId == null || sid <= 0)
                        return false;
                } catch (Exception e) {//ignore
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void doCancel() {
        // Cancellation uses the tag and id from TaskRegistry.getInfo() rather than anything stored
        // on this call.
        TaskRegistry.TaskInfo info = TaskRegistry.getInfo();
        TagUtils.cancel(info.tag, info.id);
    }
}

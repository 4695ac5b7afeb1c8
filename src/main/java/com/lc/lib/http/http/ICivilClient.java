/*
 * Contract for the client that LCCall sends requests through. The keep-alive path sets a host and
 * passes the client's own request id, while the plain path sends with only a timeout.
 */
package com.lc.lib.http.http;

import app.core.lib.request.ApiRequest;
import app.core.lib.request.HttpResponse;

import com.lc.stl.exception.BusinessException;

public interface ICivilClient {
    String getRequestId();

    void setHost(String host);

    HttpResponse requestWithTimeOut(ApiRequest apiRequest, String requestId, int timeOut) throws BusinessException;

    HttpResponse requestWithTimeOut(ApiRequest apiRequest, int timeOut) throws BusinessException;
}

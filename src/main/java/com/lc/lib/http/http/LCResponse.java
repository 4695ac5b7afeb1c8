/*
 * Response type returned from a SaaS call for an LCRequest. It turns the received data into an
 * ApiResponse using the result parser of the request's api. parseData parses eagerly and logs on
 * failure, leaving result unchanged. getResult parses lazily on first access and caches the value
 * in the public result field.
 */
package com.lc.lib.http.http;

import app.core.lib.request.ApiCall;
import app.core.lib.request.ApiRequest;
import app.http.ApiResponse;
import app.core.lib.request.HttpResponse;

import com.telberen.client.BaseLogger;
import com.telberen.client.TelberenClientEnvironment;
import com.telberen.client.SaasApiResponse;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

public class LCResponse<T> extends SaasApiResponse implements HttpResponse {

    private ApiRequest request;
    private BaseLogger logger;
    public ApiResponse<T> result;


    public LCResponse(ApiRequest request, Object object) {
        this.logger = TelberenClientEnvironment.getLogger();
        this.request = request;
    }

    public LCResponse(ApiRequest request) {
        this.logger = TelberenClientEnvironment.getLogger();
        this.request = request;
    }


    @Override
    public String getDateHeader() {
        return "x-pcs-date";
    }

    @Override
    public InputStream getInputStream() throws IOException {
        return null;
    }

    public ApiCall getApi() {
        return request.getApi();
    }


    /**
     * A null result, whether never parsed or left null by a failed parseData, triggers a new parse
     * here, and any exception from it propagates to the caller.
     */
    public ApiResponse<T> getResult() {
        if (result == null) {
            result = request.getApi().getResultParser().parseResult(this, request);
        }
        return result;
    }

    @Override
    public void parseData(JSONObject jsonObject) {

        try {
            // The JSON object is not used directly; the parser works from this response and the
            // request.
            result = request.getApi().getResultParser().parseResult(this, request);
        } catch (Exception exception) {
            exception.printStackTrace();
            logger.e("SaasApiResponse parse fail.");
        }

    }
}

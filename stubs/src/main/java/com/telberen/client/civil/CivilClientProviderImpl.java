// Stand-in for the device maker's HTTP client module (the "/lchttp" provider, not in this repo or any
// registry): hands out the clients that send the app's generic ("SaaS") requests. They go to the
// app's own cloud client (app.cynovik.ApiClient), i.e. to the cloud host the app is configured with;
// the keep-alive client does the same (the host it is given names a stream, never an address to call).
package com.telberen.client.civil;

import android.content.Context;

import app.core.lib.request.ApiRequest;
import app.core.lib.request.HttpResponse;
import app.cynovik.ApiClient;
import app.iot.service.CivilClientProvider;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lc.lib.http.http.ICivilClient;
import com.lc.stl.exception.BusinessException;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.atomic.AtomicLong;

@Route(path = "/lchttp/CivilClientProvider")
public class CivilClientProviderImpl implements CivilClientProvider {

    private static final AtomicLong REQUEST_IDS = new AtomicLong();

    private final ICivilClient client = new Client();
    private final ICivilClient keepAliveClient = new Client();

    @Override
    public void init(Context context) {
    }

    @Override
    public ICivilClient getCivilClient() {
        return client;
    }

    @Override
    public ICivilClient getKeepAliveCivilClient() {
        return keepAliveClient;
    }

    private static final class Client implements ICivilClient {

        @Override
        public String getRequestId() {
            return String.valueOf(REQUEST_IDS.incrementAndGet());
        }

        @Override
        public void setHost(String host) {
            // the host of a keep-alive request names the stream it belongs to: no address to call
        }

        @Override
        public HttpResponse requestWithTimeOut(ApiRequest apiRequest, String requestId, int timeOut) throws BusinessException {
            return requestWithTimeOut(apiRequest, timeOut);
        }

        @Override
        public HttpResponse requestWithTimeOut(ApiRequest apiRequest, int timeOut) throws BusinessException {
            SaasApiRequest request = (SaasApiRequest) apiRequest;
            if (!request.build()) {
                throw new BusinessException(9, "request not built");
            }
            TelberenResponse raw = (TelberenResponse) ApiClient.getInstance().request(request, timeOut);
            TelberenResponse response = request.createResponse();
            response.setResult(raw.getCode(), raw.getDesc(), raw.getBody());
            if (response instanceof SaasApiResponse) {
                try {
                    ((SaasApiResponse) response).parseData(new JSONObject(raw.getBody()));
                } catch (JSONException e) {
                    throw new BusinessException(9, "bad answer: " + raw.getBody());
                }
            }
            return (HttpResponse) response;
        }
    }
}

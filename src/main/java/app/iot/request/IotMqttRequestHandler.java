/*
 * Handles an IotMqttRequestParams action. After the base execute, missing params or a missing uri
 * end in failUnsupported. The callback built here reports through deliver either way: a failure as
 * a map of code, desc and data, with true returned from onFailure, and a success as the response
 * data.
 */
package app.iot.request;

import android.app.Activity;

import app.action.BaseAction;
import app.callback2.ResultHandler;
import app.http.ApiResponse;
import app.ui.base.callback.ResultCallback;
import app.utils.codec.Md5Utils;

import com.lc.lib.http.protocol.params.IotMqttRequestParams;

import java.util.HashMap;
import java.util.Map;

public class IotMqttRequestHandler extends BaseAction<IotMqttRequestParams> {


    @Override
    public void execute(final Activity activity, final ResultHandler resultHandler, IotMqttRequestParams mqttRequestParams) {
        super.execute(activity, resultHandler, mqttRequestParams);
        if (mqttRequestParams == null || mqttRequestParams.uri == null) {
            failUnsupported(resultHandler);
            return;
        }
        String cacheKey = buildCacheKey(mqttRequestParams);




        new ResultCallback<HashMap>(){

            @Override
            public boolean onFailure(ApiResponse response) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("code", response.getCode());
                map.put("desc", response.desc());
                map.put("data", response.data());
                IotMqttRequestHandler.this.deliver(resultHandler, map);
                return true;
            }

            @Override
            public void onSuccess(ApiResponse<HashMap> response) {
                super.onSuccess(response);
                IotMqttRequestHandler.this.deliver(resultHandler, response.data());
            }
        }.setShowToast(false);
        throw null;
    }

    /**
     * Joins the md5 result of params.toString() with the decimal hashCode, so two params with
     * equal text but different hash codes give different keys.
     */
    public final String buildCacheKey(IotMqttRequestParams params) {
        return Md5Utils.md5(params.toString()) + params.hashCode();
    }

}

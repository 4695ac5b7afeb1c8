/*
 * Declares the endpoint handles for device control, smart control and model queries as interface
 * constants, each built once by LCApi.POST. The control calls come in plain and slow pairs naming
 * the same endpoint, the slow ones passing an extra argument 4. Every call parses its reply into
 * JSONObject except queryModelInfo, which parses into ThingCache.
 */
package app.iot.api;

import app.core.lib.request.ApiCall;

import com.alibaba.fastjson.JSONObject;
import com.lc.lib.http.http.LCApi;
import com.lc.lib.http.iot.bean.ThingCache;

public interface IotApi {

    ApiCall setServiceSlow = LCApi.POST("iot.control.SetService", JSONObject.class, 4);
    ApiCall setPropertiesSlow = LCApi.POST("iot.control.SetProperties", JSONObject.class, 4);
    ApiCall getPropertiesSlow = LCApi.POST("iot.control.GetProperties", JSONObject.class, 4);
    ApiCall setService = LCApi.POST("iot.control.SetService", JSONObject.class);
    ApiCall setProperties = LCApi.POST("iot.control.SetProperties", JSONObject.class);
    ApiCall getProperties = LCApi.POST("iot.control.GetProperties", JSONObject.class);

    ApiCall smartSetService = LCApi.POST("iot.smart.SetService", JSONObject.class);
    ApiCall smartSetProperties = LCApi.POST("iot.smart.SetProperties", JSONObject.class);
    ApiCall smartGetProperties = LCApi.POST("iot.smart.GetProperties", JSONObject.class);
    ApiCall queryModelInfo = LCApi.POST("iot.manager.QueryModelInfo", ThingCache.class);
}

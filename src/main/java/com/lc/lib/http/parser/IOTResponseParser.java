package com.lc.lib.http.parser;

import app.core.lib.request.ApiRequest;

import com.alibaba.fastjson.JSONObject;
import com.lc.lib.http.iot.IOTIdentifyManager;

import java.util.Map;

/**
 * Parses the answer of a thing-model call: as ResponseParser, and the "properties" of the data,
 * keyed by ref, are given back keyed by identifier.
 */
public class IOTResponseParser extends ResponseParser {

    @Override
    @SuppressWarnings("unchecked")
    protected Object convert(ApiRequest request, Object data) {
        if (data instanceof JSONObject && ((JSONObject) data).get("properties") instanceof Map) {
            JSONObject json = (JSONObject) data;
            String productId = request == null ? null : (String) request.getParams().get("productId");
            json.put("properties", IOTIdentifyManager.getInstance()
                    .refProps2idProps(productId, (Map<String, Object>) json.get("properties")));
        }
        return super.convert(request, data);
    }
}

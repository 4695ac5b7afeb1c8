/*
 * Wraps fastjson to convert objects to JSON and JSON to objects. Null input, or any error thrown
 * during conversion, gives a null result; errors are first logged through LogHelper.PARSE.
 */
package app.json;

import app.log.LogHelper;
import app.serialization.JsonHandler;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.Type;

public class JsonConverter implements JsonHandler {
    @Override
    public String toJson(Object object) {
        String result = null;

        if (null != object) {
            try {
                result = JSON.toJSONString(object);
            } catch (Throwable e) {
                LogHelper.PARSE.logThrowable(e);
            }
        }

        return result;
    }

    @Override
    public <T> T parseJson(String jsonString, Type clz) {
        T result = null;

        if (null != jsonString) {
            try {
                // The Type parameter lets callers pass generic types; the result is cast unchecked
                // to the caller's T.
                result = JSON.parseObject(jsonString, clz);
            } catch (Throwable e) {
                LogHelper.PARSE.logFormat("parse json error ,json string=%s \n%s", jsonString, e);
            }
        }

        return result;
    }

}

// Stand-in for the device maker's cloud client SDK (not served by any registry): the base of its typed
// requests. Only the members this app calls. A request names its API by its simple class name
// ("Login" -> "/login"); its parameters are the public fields of its `data` object, sent as JSON.
package com.telberen.client;

import com.google.gson.Gson;

import java.lang.reflect.Field;

public abstract class TelberenRequest {

    private static final Gson GSON = new Gson();

    /** The path of this API on the cloud: "/" + the class name with a lower-case first letter. */
    public String getUri() {
        String name = getClass().getSimpleName();
        return "/" + Character.toLowerCase(name.charAt(0)) + name.substring(1);
    }

    /** The request's parameters as a JSON object: its `data` field, or {} when it has none. */
    public String getBody() {
        try {
            Field field = getClass().getField("data");
            Object data = field.get(this);
            return data == null ? "{}" : GSON.toJson(data);
        } catch (NoSuchFieldException e) {
            return "{}";
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The type of the reply: the nested class `Response` of the request. */
    public Class<? extends TelberenResponse> getResponseClass() {
        for (Class<?> nested : getClass().getClasses()) {
            if (nested.getSimpleName().equals("Response") && TelberenResponse.class.isAssignableFrom(nested)) {
                return nested.asSubclass(TelberenResponse.class);
            }
        }
        return TelberenResponse.class;
    }
}

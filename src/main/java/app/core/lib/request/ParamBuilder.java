package app.core.lib.request;

import java.util.Map;

/**
 * Turns a call's parameter object into the map that is sent.
 */
public interface ParamBuilder {

    Map<String, Object> convertParams(Object... datas);
}

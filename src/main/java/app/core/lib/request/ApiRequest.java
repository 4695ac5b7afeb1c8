package app.core.lib.request;

import java.util.Map;

/**
 * One call of an API: the API and the parameters to send.
 */
public interface ApiRequest {

    ApiCall getApi();

    Map<String, Object> getParams();

    boolean enableCache();

    String getDefaultParams();

    Map<String, String> getHeaders();
}

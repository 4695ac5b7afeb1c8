package app.core.lib.request;

/**
 * Describes one cloud API: its method name, how its parameters are built (param type 1 plain, 4 the
 * thing model's refs), how it is sent (request method 1 GET, 2 POST, 5 MQTT) and how its answer is
 * parsed.
 */
public interface ApiCall {

    String getApi();

    int getParamType();

    int getRequestMethod();

    ParamBuilder getParamBuilder();

    ResultParser getResultParser();
}

package app.core.lib.request;

import app.http.ApiResponse;

/**
 * Turns a call's raw answer into its result.
 */
public interface ResultParser {

    <T> ApiResponse<T> parseResult(HttpResponse response, ApiRequest request);
}

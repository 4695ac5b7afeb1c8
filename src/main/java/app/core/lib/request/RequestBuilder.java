package app.core.lib.request;

/**
 * Builds the request of one call of an API from its parameter object.
 */
public interface RequestBuilder {

    ApiRequest build(Object... params);
}

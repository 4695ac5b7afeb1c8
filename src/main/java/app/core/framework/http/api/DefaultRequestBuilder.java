/*
 * Turns parameter objects into requests of one API. A Builder subclass makes a fresh builder
 * through makeInstance and fills its api and paramBuilder fields. build then converts the
 * parameters with that param builder and wraps the map, together with the API, in an anonymous
 * request. That request never asks for caching and carries no default parameters or headers.
 */
package app.core.framework.http.api;

import app.core.lib.request.ApiCall;
import app.core.lib.request.ApiRequest;
import app.core.lib.request.ParamBuilder;
import app.core.lib.request.RequestBuilder;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds plain requests of one API, its parameters converted by the given param builder.
 */
public class DefaultRequestBuilder implements RequestBuilder {

    /**
     * Package-private, so that Builder.setParamBuilder can fill them. build reads both, so calling
     * build on an instance made without the Builder dereferences a null paramBuilder.
     */
    ApiCall api;
    ParamBuilder paramBuilder;

    @Override
    public ApiRequest build(Object... params) {
        final ApiCall call = api;
        // The map is converted once here, so every getParams call on the returned request sees
        // that same map.
        final Map<String, Object> map = paramBuilder.convertParams(params);
        return new ApiRequest() {
            @Override
            public ApiCall getApi() {
                return call;
            }

            @Override
            public Map<String, Object> getParams() {
                // A null conversion becomes an empty HashMap, so callers can iterate without a
                // null check. Each such call builds a new map, though, so entries put into it are
                // not kept.
                return map == null ? new HashMap<String, Object>() : map;
            }

            @Override
            public boolean enableCache() {
                return false;
            }

            @Override
            public String getDefaultParams() {
                return null;
            }

            @Override
            public Map<String, String> getHeaders() {
                return null;
            }
        };
    }

    /**
     * Makes builder instances (of a subclass, through makeInstance) bound to one API.
     */
    public abstract static class Builder<T extends DefaultRequestBuilder> {

        private final ApiCall api;

        public Builder(ApiCall api) {
            this.api = api;
        }

        public abstract T makeInstance();

        public T setParamBuilder(ParamBuilder paramBuilder) {
            // Each call yields a new builder, so one Builder can hand out builders with different
            // param builders for the same API.
            T builder = makeInstance();
            builder.api = api;
            builder.paramBuilder = paramBuilder;
            return builder;
        }
    }
}

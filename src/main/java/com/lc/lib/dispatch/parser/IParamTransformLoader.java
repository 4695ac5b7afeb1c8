package com.lc.lib.dispatch.parser;

import java.util.HashMap;
import java.util.Map;

/**
 * Supplies the map of short url parameter names to full names (e.g. "mn" to "moduleName").
 */
public interface IParamTransformLoader {

    /** Loader without aliases. */
    IParamTransformLoader DEFAULT_PARAM_TRANSFORM_LOADER = new IParamTransformLoader() {
        @Override
        public Map<String, String> getTransformMap() {
            return new HashMap<>();
        }
    };

    Map<String, String> getTransformMap();
}

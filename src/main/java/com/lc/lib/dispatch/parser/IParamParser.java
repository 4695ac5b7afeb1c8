package com.lc.lib.dispatch.parser;

import java.lang.reflect.Type;

/**
 * Turns the query part of an action url into the parameter object an action expects.
 */
public interface IParamParser {

    /**
     * @param type  the action's parameter type
     * @param query the url's query, without '?' (may be null)
     */
    Object getParam(Type type, String query);
}

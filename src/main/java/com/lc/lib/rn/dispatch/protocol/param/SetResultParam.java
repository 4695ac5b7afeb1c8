package com.lc.lib.rn.dispatch.protocol.param;

import java.io.Serializable;

/**
 * Action parameter, read from the action url's query.
 */
public class SetResultParam implements Serializable {

    /** the page's result, handed to its starter */
    public String result;
}

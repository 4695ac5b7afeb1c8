package com.lc.lib.rn.dispatch.protocol.param;

import java.io.Serializable;

/**
 * Action parameter, read from the action url's query.
 */
public class LoadingParam implements Serializable {

    /** the loading message to show */
    public String message;
}

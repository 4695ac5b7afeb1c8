package com.lc.lib.rn.dispatch.protocol.param;

import java.io.Serializable;

/**
 * Action parameter, read from the action url's query.
 */
public class IsVisibleContainerParam implements Serializable {

    /** the key of an RN container (its hash code, as a decimal string) */
    public String containerKey;
}

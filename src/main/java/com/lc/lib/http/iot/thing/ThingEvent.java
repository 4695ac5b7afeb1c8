/*
 * Holds one thing-model event as an identifier and a ref, fixed at construction and returned by
 * the IIotIdentity getters; either may be null.
 */
package com.lc.lib.http.iot.thing;

import com.lc.lib.http.iot.IIotIdentity;

/**
 * An event of the thing model.
 */
public class ThingEvent implements IIotIdentity {

    private final String identifier;
    private final Integer ref;

    public ThingEvent(String identifier, Integer ref) {
        this.identifier = identifier;
        this.ref = ref;
    }

    @Override
    public String getIdentifier() {
        return identifier;
    }

    @Override
    public Integer getRef() {
        return ref;
    }
}

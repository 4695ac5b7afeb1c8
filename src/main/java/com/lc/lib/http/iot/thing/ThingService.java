/*
 * Holds one thing-model service: its identifier and ref for the IIotIdentity getters, and the
 * Property list that describes its inputs.
 */
package com.lc.lib.http.iot.thing;

import com.lc.lib.http.iot.IIotIdentity;

import java.util.List;

/**
 * A service of the thing model and the inputs it takes.
 */
public class ThingService implements IIotIdentity {

    private final String identifier;
    private final Integer ref;
    private final List<Property> inputData;

    public ThingService(String identifier, Integer ref, List<Property> inputData) {
        this.identifier = identifier;
        this.ref = ref;
        // The caller's list itself is stored and returned, so later changes to it show through
        // getInputData.
        this.inputData = inputData;
    }

    @Override
    public String getIdentifier() {
        return identifier;
    }

    @Override
    public Integer getRef() {
        return ref;
    }

    public List<Property> getInputData() {
        return inputData;
    }
}
